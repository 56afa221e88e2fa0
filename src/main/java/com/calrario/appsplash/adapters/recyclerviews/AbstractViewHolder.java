/*
 * Base row holder that keeps the Context it was created with; subclasses fill their views from an
 * item and its position in bind.
 */
package com.calrario.appsplash.adapters.recyclerviews;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractViewHolder<V> extends RecyclerView.ViewHolder {
    public Context context;

    public AbstractViewHolder(View itemView, Context context) {
        super(itemView);

        this.context = context;
    }

    public abstract void bind(V item, int position);
}
