/*
 * Shows the tags currently applied as filters, inflating item_applied_tag for each one. Each
 * holder finds its views once and colors them once with the header text color. A click anywhere on
 * the row goes to the adapter's listener with the tag that row last displayed, and
 * PagedVouchersFragment uses that click to remove the tag and reload.
 */
package com.calrario.appsplash.fragments.vouchers;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.adapters.recyclerviews.AbstractListAdapter;
import com.calrario.appsplash.adapters.recyclerviews.AbstractViewHolder;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.utility.Colors;

import java.util.List;

class AppliedTagsAdapter extends AbstractListAdapter<Tag, AppliedTagsAdapter.ViewHolder> {

    public AppliedTagsAdapter(Context context, List<Tag> items, OnItemClickListener<Tag> onItemClickListener) {
        super(context, R.layout.item_applied_tag, items, onItemClickListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(resourceID, parent, false);

        return new ViewHolder(itemView, context);
    }

    class ViewHolder extends AbstractViewHolder<Tag> {

        /**
         * Set by bind and read by the click handler, so a click reports the tag currently shown.
         * It is null until the first bind.
         */
        Tag item;

        @BindView(R.id.rootLayout)
        LinearLayout rootLayout;

        @BindView(R.id.nameTextView)
        TextView nameTextView;

        @BindView(R.id.iconTextView)
        TextView iconTextView;

        public ViewHolder(View itemView, Context context) {
            super(itemView, context);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(item);
                }
            });

            // Colors are read here rather than in bind, so a recycled holder keeps the colors it
            // was created with.
            applyTheme();
        }

        @Override
        public void bind(Tag item, int position) {
            this.item = item;
            nameTextView.setText(item.getName());
        }

        private void applyTheme() {
            nameTextView.setTextColor(Colors.headerTextColor);
            iconTextView.setTextColor(Colors.headerTextColor);
            // SRC_ATOP tints the visible pixels of the background drawable and leaves its
            // transparent areas transparent.
            rootLayout.getBackground().setColorFilter(Colors.headerTextColor, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
