package com.calrario.appsplash.utility;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Asks for the next page when a NestedScrollView holding a RecyclerView is scrolled down to its
 * end. The list scrolls inside the outer view, so the end is found from the scroll view, and the
 * layout manager tells how many rows are loaded.
 */
public abstract class EndlessScrollListener implements NestedScrollView.OnScrollChangeListener {

    private final LinearLayoutManager layoutManager;

    /**
     * Number of pages requested so far; the first page is loaded by the caller.
     */
    private int currentPage = 0;
    /**
     * Row count when the last request was made. Until more rows arrive no new request is made, so
     * scrolling at the end while a page loads does not ask for it again.
     */
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View content = v.getChildAt(v.getChildCount() - 1);
        if (content == null) {
            return;
        }
        int totalItemCount = layoutManager.getItemCount();

        // Fewer rows than before means the list was reloaded from the start (e.g. a new filter).
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            loading = totalItemCount == 0;
        }
        // New rows arrived, so the requested page has loaded.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        boolean atEnd = scrollY >= content.getMeasuredHeight() - v.getMeasuredHeight();
        if (!loading && atEnd && scrollY > oldScrollY) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount);
        }
    }

    /**
     * Called when the end is reached, with the page to load next and the rows held now.
     */
    public abstract void onLoadMore(int page, int totalItemsCount);
}
