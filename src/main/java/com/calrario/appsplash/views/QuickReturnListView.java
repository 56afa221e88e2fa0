package com.calrario.appsplash.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that can tell how far its content is scrolled, in pixels, for the quick-return
 * header and footer. A ListView only knows its visible rows, so computeScrollY measures every row
 * once to know where each one starts.
 */
public class QuickReturnListView extends ListView {

    private int[] itemOffsetY;
    private boolean scrollIsComputed = false;

    public QuickReturnListView(Context context) {
        super(context);
    }

    public QuickReturnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measures every row (headers and footers included) at the list's width and records the top
     * of each. Call again after the rows change.
     */
    public void computeScrollY() {
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        itemOffsetY = new int[count];
        int height = 0;
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < count; i++) {
            View row = adapter.getView(i, null, this);
            row.measure(widthSpec, heightSpec);
            itemOffsetY[i] = height;
            height += row.getMeasuredHeight() + getDividerHeight();
        }
        scrollIsComputed = true;
    }

    public boolean scrollYIsComputed() {
        return scrollIsComputed;
    }

    /**
     * Distance from the top of the content to the top of the list: where the first visible row
     * starts plus how far that row is scrolled out of view.
     */
    public int getComputedScrollY() {
        View first = getChildAt(0);
        int position = getFirstVisiblePosition();
        if (first == null || itemOffsetY == null || position >= itemOffsetY.length) {
            return 0;
        }
        return itemOffsetY[position] - first.getTop();
    }
}
