/*
 * Pairs two lists: deleted event logs as SyncEventlogView and updated ones as EventlogPairView.
 * Both are null until set and are stored by reference.
 */
package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.bo.view.sync.SyncEventlogView;

import java.util.List;

public class SyncUpdatedEventlogsView {

	private List<SyncEventlogView> deletedEventlogs;

	private List<EventlogPairView> updatedEventlogs;

	public List<SyncEventlogView> getDeletedEventlogs() {
		return deletedEventlogs;
	}

	public List<EventlogPairView> getUpdatedEventlogs() {
		return updatedEventlogs;
	}

	public void setDeletedEventlogs(List<SyncEventlogView> deletedEventlogs) {
		this.deletedEventlogs = deletedEventlogs;
	}

	public void setUpdatedEventlogs(List<EventlogPairView> updatedEventlogs) {
		this.updatedEventlogs = updatedEventlogs;
	}

}
