/*
 * Abstract base for entities that add a sync status and a system id to BaseTimestampEntity and
 * expose their own id through getPrimaryKey and setPrimaryKey.
 */
package com.pelnenor.commonutils.bo;

public abstract class SyncEntity extends BaseTimestampEntity {

	public enum SyncStatus {
		SUCCESS, FAILED, PENDING
	}

	private String systemId;
	/**
	 * New instances start as SUCCESS, not PENDING.
	 */
	private SyncStatus syncStatus = SyncStatus.SUCCESS;

	public SyncStatus getSyncStatus() {
		return syncStatus;
	}

	public String getSystemId() {
		return systemId;
	}

	public abstract Long getPrimaryKey();

	public abstract void setPrimaryKey(Long primaryKey);

	public void setSyncStatus(SyncStatus syncStatus) {
		this.syncStatus = syncStatus;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

}
