/*
 * Shows comments in a RecyclerView, one row each, with author handle, comment text and a date
 * string. onCreateViewHolder inflates each row from the adapter's layout id. The ViewHolder
 * constructor binds views, applies theme colors and sets a row click handler once per row view,
 * and bind only swaps the text for each comment.
 */
package com.calrario.appsplash.adapters.recyclerviews;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.model.Comment;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.DateUtils;

import java.util.List;

public class SimpleCommentsAdapter extends AbstractListAdapter<Comment, SimpleCommentsAdapter.ViewHolder> {

    class ViewHolder extends AbstractViewHolder<Comment> {

        /**
         * The comment last bound, read by the row click handler so a recycled row reports the
         * comment it currently shows.
         */
        Comment item;

        @BindView(R.id.nameTextView) TextView nameTextView;
        @BindView(R.id.commentTextView) TextView commentTextView;
        @BindView(R.id.dateTextView) TextView dateTextView;
        @BindView(R.id.divider) View divider;

        Resources resources;

        ViewHolder(View itemView, final Context context) {
            super(itemView, context);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(item);
                    }
                }
            });

            // Colors are global theme values rather than per comment, so they are applied once
            // here and not on every bind.
            nameTextView.setTextColor(Colors.mainTextsColor);
            commentTextView.setTextColor(Colors.mainTextsColor);
            dateTextView.setTextColor(Colors.mainTextsColor);
            divider.setBackgroundColor(Colors.bordersColor);

            this.resources = context.getResources();
        }

        @Override
        public void bind(Comment model, int position) {
            this.item = model;
            nameTextView.setText(model.getUserHandle());
            commentTextView.setText(model.getCommentText());
            // The date text is computed when the row is bound, so it stays as it was until the row
            // is bound again.
            dateTextView.setText(DateUtils.getDateDifference(model.getDate()));
        }

    }

    public SimpleCommentsAdapter(Context context, int resourceId, List<Comment> values, OnItemClickListener<Comment> onItemClickListener) {
        super(context, resourceId, values, onItemClickListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(resourceID, parent, false);
        return new ViewHolder(itemView, context);
    }

}
