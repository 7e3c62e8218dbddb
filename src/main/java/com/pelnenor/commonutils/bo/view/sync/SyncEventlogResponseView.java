/*
 * Wraps a SyncEventlogView with an NCheckResponseStatus, so a sync response carries the event and
 * its status together.
 */
package com.pelnenor.commonutils.bo.view.sync;

import com.pelnenor.commonutils.bo.NCheckResponseStatus;

public class SyncEventlogResponseView {

    private SyncEventlogView syncEventlogView;

    private NCheckResponseStatus responseStatus;

    /**
     * The empty constructor plus the setters let the two parts be filled separately and in any
     * order.
     */
    public SyncEventlogResponseView() {

    }

    public NCheckResponseStatus getResponseStatus() {
        return responseStatus;
    }

    public SyncEventlogView getSyncEventlogView() {
        return syncEventlogView;
    }

    public void setResponseStatus(NCheckResponseStatus responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setSyncEventlogView(SyncEventlogView syncEventlogView) {
        this.syncEventlogView = syncEventlogView;
    }

    /**
     * Either argument may be null; nothing here requires a status to accompany the event.
     */
    public SyncEventlogResponseView(SyncEventlogView syncEventlogView, NCheckResponseStatus responseStatus) {
        this.syncEventlogView = syncEventlogView;
        this.responseStatus = responseStatus;
    }
}
