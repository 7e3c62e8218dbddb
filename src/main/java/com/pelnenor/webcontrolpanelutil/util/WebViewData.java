/*
 * Holds the parameters for opening a web view: a type code, an attendant-mode flag and an
 * appointment id. The id is a boxed Long and may be null. No setters exist, so the values are
 * fixed at construction.
 */
package com.pelnenor.webcontrolpanelutil.util;

public class WebViewData {

    private Long mAppointmentId;
    private int mWebViewType;
    private boolean misAttendantMode;

    public WebViewData(int webViewType, boolean isAttendantMode, Long appointmentId) {
        mWebViewType = webViewType;
        misAttendantMode = isAttendantMode;
        mAppointmentId = appointmentId;
    }

    public Long getAppointmentId() {
        return mAppointmentId;
    }

    public int getWebViewType() {
        return mWebViewType;
    }

    public boolean isAttendantMode() {
        return misAttendantMode;
    }
}
