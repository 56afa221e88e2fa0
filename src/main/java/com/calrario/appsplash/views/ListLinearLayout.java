package com.calrario.appsplash.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical LinearLayout that shows every row of an adapter, with a one-pixel divider between
 * rows. Unlike a ListView it does not scroll, so it can sit inside a screen's ScrollView.
 */
public class ListLinearLayout extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener onItemClickListener;
    private int dividerColor;
    private final List<View> dividers = new ArrayList<>();

    public ListLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ListLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces the shown rows with one view per adapter item.
     */
    public void setAdapter(ListAdapter adapter) {
        removeAllViews();
        dividers.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(dividerColor);
                addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
                dividers.add(divider);
            }
            View row = adapter.getView(i, null, this);
            final int position = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so a listener set after the adapter still applies.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            addView(row);
        }
    }

    /**
     * Recolours the dividers already shown and those of later adapters.
     */
    public void setDividerColor(int color) {
        dividerColor = color;
        for (View divider : dividers) {
            divider.setBackgroundColor(color);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
