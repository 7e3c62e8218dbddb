/*
 * Tracks synchronisation progress against a total that is fixed at construction. Callers add
 * completed work and name the current stage through setProgress, then read a rounded percentage
 * from getProgress. A separate flag marks the sync as finished; once set, nothing here clears it.
 */
package com.pelnenor.commonutils.view;

public class SyncProgressData {
    private SyncState currentSyncState;
    private double currentProgress = 0;
    private boolean isSyncCompleted = false;
    private int overallProgress;
    private boolean isServerStaticsAvailable;

    public SyncProgressData(int overallProgress, boolean isServerStaticsAvailable) {
        this.overallProgress = overallProgress;
        this.isServerStaticsAvailable = isServerStaticsAvailable;
    }

    public double getCurrentProgress() {
        return currentProgress;
    }

    public SyncState getCurrentSyncState() {
        return currentSyncState;
    }

    /**
     * Returns null when the total is zero or negative, which avoids dividing by zero. For example,
     * 3 done of a total of 8 gives round(300/8) = round(37.5) = 38.
     */
    public Integer getProgress() {
        return  overallProgress > 0 ?(int) Math.round((currentProgress * 100) / overallProgress): null;
    }

    public boolean isServerStaticsAvailable() {
        return isServerStaticsAvailable;
    }

    public boolean isSyncCompleted() {
        return isSyncCompleted;
    }

    public void setProgress(double currentProgress, SyncState currentSyncState) {
        // Adds to the running amount instead of replacing it, so each call must pass only the
        // increment since the last call.
        this.currentProgress += currentProgress;

        this.currentSyncState = currentSyncState;
    }

    public void setSyncCompleted() {
        isSyncCompleted = true;
    }

    public enum SyncState {
        DEVICE_UPDATE,
        SETTINGS_UPDATE,
        RESTRICTED_LOCATION_UPDATE,
        GROUP_UPDATE,
        LOCATION_UPDATE,
        TASK_UPDATE,
        ROSTER_UPDATE,
        ROSTER_ITEM_UPDATE,
        PERSON_UPDATE,
        PASS_ASSIGNMENTS_UPDATE,
        GROUP_MEMBERSHIP_UPDATE,
        EVENTLOG_UPDATE,
        PERSON_UPLOAD,
        AUTHDATA_UPLOAD,
        EVENTLOG_UPLOAD,
        UNIDENTIFIED_EVENTLOG_UPLOAD
    }
}
