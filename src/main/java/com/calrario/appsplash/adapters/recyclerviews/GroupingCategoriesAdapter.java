/*
 * Lists features by title and marks the one whose position equals the index given at construction.
 * That row's text and highlight bar use the link color. The other rows use the main text color
 * over a faint tint of the link color. Each holder forwards clicks to the adapter's listener with
 * the item it last bound.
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
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;

import java.util.List;

public class GroupingCategoriesAdapter extends AbstractListAdapter<Feature, GroupingCategoriesAdapter.ViewHolder> {
    /**
     * Compared with each bind position to pick the marked row.
     */
    int currentPos;

    public GroupingCategoriesAdapter(Context context, int resource, List<Feature> items, OnItemClickListener<Feature> onItemClickListener, int currentPos) {
        super(context, resource, items, onItemClickListener);
        this.currentPos = currentPos;
    }

    @Override
    public GroupingCategoriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Create a new view.
        View v = LayoutInflater.from(context).inflate(resourceID, parent, false);

        return new ViewHolder(v, context);
    }

    class ViewHolder extends AbstractViewHolder<Feature> {
        @BindView(R.id.textView)
        TextView textView;
        @BindView(R.id.highlight)
        View highlight;

        Feature item;
        Resources resources;

        ViewHolder(View view, Context context) {
            super(view, context);

            ButterKnife.bind(this, view);
            // One listener per holder; it reads item at click time, so it reports whatever item
            // bind stored last.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(item);
                    }
                }
            });

            resources = context.getResources();
        }

        @Override
        public void bind(Feature item, int position) {
            this.item = item;

            textView.setText(item.getTitle());
            textView.setTypeface(Utils.getTypeface(context, Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
            // Both branches set every color because a holder is reused for other positions.
            if (position == currentPos) {
                textView.setTextColor(Colors.buttonsLinksColor);
                highlight.setBackgroundColor(Colors.buttonsLinksColor);
            } else {
                textView.setTextColor(Colors.mainTextsColor);
                highlight.setBackgroundColor(Colors.buttonsLinksColor);
                // Drawable alpha runs from 0 to 255, so 26 leaves the bar about 10% opaque.
                highlight.getBackground().setAlpha(26);
            }
        }
    }
}
