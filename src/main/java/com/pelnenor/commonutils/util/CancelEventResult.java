/*
 * Immutable holder for four results of cancelling an event: the typed response status, an eventlog
 * view, an eventlog and a reset flag. All four are set once in the constructor and only read
 * through getters, with no null checks.
 */
package com.pelnenor.commonutils.util;

import com.pelnenor.commonutils.bo.CancelEventResponse;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.view.EventlogView;

public class CancelEventResult {

    private NCheckResponse<CancelEventResponse> mStatus;
    private EventlogView mLastEventlogView;
    private boolean mResetNotification;
    private Eventlog mPreviousEventlog;

    /**
     * Parameter order is status, view, previous eventlog, then reset flag.
     */
    public CancelEventResult(NCheckResponse<CancelEventResponse> status, EventlogView lastEventlogView, Eventlog previousEventlog, boolean resetNotification) {
        mStatus = status;
        mLastEventlogView = lastEventlogView;
        mResetNotification = resetNotification;
        mPreviousEventlog = previousEventlog;
    }

    public EventlogView getLastEventlogView() {
        return mLastEventlogView;
    }

    public Eventlog getPreviousEventlog() {
        return mPreviousEventlog;
    }

    public NCheckResponse<CancelEventResponse> getStatus() {
        return mStatus;
    }

    public boolean isResetNotification() {
        return mResetNotification;
    }

}
