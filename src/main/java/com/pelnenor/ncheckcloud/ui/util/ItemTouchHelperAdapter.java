/*
 * Callbacks for removing an item at a position and moving an item between positions.
 */
package com.pelnenor.ncheckcloud.ui.util;

public interface ItemTouchHelperAdapter {
	public void onItemDismiss(int position);

	public void onItemMove(int fromPosition, int toPosition);
}
