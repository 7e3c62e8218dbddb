package com.pelnenor.commonutils.util;

import android.view.View;

/**
 * Implementations receive the clicked view and the position the caller reports for it.
 */
public interface RecyclerViewClickListener {
    /*
    Callback for clicks on list items
     */
    void recyclerViewListClicked(View v, int position);
}
