/*
 * Asks a subclass for the next page of a list laid out by a LinearLayoutManager when the user
 * scrolls near its end. On each scroll it compares the item count with the total recorded after
 * the last load. A loading flag blocks new requests until that total grows, so each page is
 * requested once. Call resetState when the list is refilled from scratch.
 */
package com.pelnenor.uiutils.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.commonutils.util.LoggerUtil;

public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private static final String LOG_TAG = EndlessRecyclerViewScrollListener.class.getSimpleName();
private int currentPage = 0;
private int previousTotalItemCount = 0;
private boolean loading = true;
    RecyclerView.LayoutManager mLayoutManager;

public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
}

public abstract void onLoadMore(int page, int totalItemsCount);

/** Starts counting pages again, for a list that was loaded anew. */
public void resetState() {
        currentPage = 0;
        previousTotalItemCount = 0;
        loading = true;
}

@Override
public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        int lastVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        LoggerUtil.log(LOG_TAG, "Total Item count:"+totalItemCount+"\nLast Visible Item Position:"+lastVisibleItemPosition+"\nPrevious Total Item Count:"+previousTotalItemCount +"\nCurrentPage"+currentPage+"\nStarting page Index:0");
        // A smaller total means the list was replaced, so page counting restarts at 0. If the list
        // is now empty, loading is set again so that its next growth counts as a finished load.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            if(totalItemCount == 0) { this.loading = true; }
        }
        // The total grew while a request was pending, so that load is taken as finished and a new
        // request is allowed.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        int visibleThreshold = 5;
        // Example: with 50 items and item 46 last visible, 46 + 5 = 51 > 50, so currentPage goes
        // from 0 to 1 and the first onLoadMore call receives page 1.
        if (!loading && ((lastVisibleItemPosition + visibleThreshold) > totalItemCount)) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
        }
        }
