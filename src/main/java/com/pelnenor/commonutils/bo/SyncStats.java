/*
 * Two int counters, synced users and total users, both 0 until set; nothing keeps syncUsers at or
 * below totalUsers.
 */
package com.pelnenor.commonutils.bo;

public class SyncStats {

	private int syncUsers;

	private int totalUsers;

	public int getSyncUsers() {
		return syncUsers;
	}

	public int getTotalUsers() {
		return totalUsers;
	}

	public void setSyncUsers(int syncUsers) {
		this.syncUsers = syncUsers;
	}

	public void setTotalUsers(int totalUsers) {
		this.totalUsers = totalUsers;
	}

}
