package com.pelnenor.ncheckcloud.ui.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.commonutils.util.LoggerUtil;

/**
 * Scroll listener that asks for the next page when the last visible row comes within five rows of
 * the end of the list.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private static final String LOG_TAG = EndlessRecyclerViewScrollListener.class.getSimpleName();
    /**
     * Page counter starts at zero, so the first onLoadMore call receives page 1.
     */
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    RecyclerView.LayoutManager mLayoutManager;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        // The constructor only accepts a LinearLayoutManager, so this cast holds.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mLayoutManager;
        int lastVisibleItemPosition = (linearLayoutManager).findLastVisibleItemPosition();
        LoggerUtil.log(LOG_TAG, "Total Item count:" + totalItemCount + "\nLast Visible Item Position:" + lastVisibleItemPosition + "\nPrevious Total Item Count:" + previousTotalItemCount + "\nCurrentPage" + currentPage + "\nStarting page Index:" + 0);

        // A shrinking item count means the list was reset; paging restarts from page zero.
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = 0;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // If it's still loading, we check to see if the dataset count has changed, if so we conclude it has finished loading and update the total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // With 50 items and the last visible position at 46, 46 + 5 = 51 > 50 triggers the next
        // page.
        if (!loading && (lastVisibleItemPosition + 5) > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }
}
