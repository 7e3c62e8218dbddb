/*
 * Holds one piece of pass identification data with its IdDataSubType, and turns them into a
 * PassIdData once the caller supplies the pass id.
 */
package com.pelnenor.commonutils.bo.view.sync;

import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.PassIdData;
import com.pelnenor.commonutils.util.LoggerUtil;

public class PassIdDataView {
    private final static String LOG_TAG = PassIdDataView.class.getSimpleName();

    private String data;

    private IdDataSubType passIdType;

    public PassIdDataView() {
    }

    public String getData() {
        return data;
    }

    /**
     * Logs and returns null when either data or passIdType is missing, so callers must handle a
     * null result; passId itself is not checked and may be null.
     */
    public PassIdData getPassIdData(Long passId) {
        if (data == null || passIdType == null) {
            LoggerUtil.log(LOG_TAG, "getPassIdData null data or passIdType");
            return null;
        }
        return new PassIdData(data, passIdType, passId);
    }

    public IdDataSubType getPassIdType() {
        return passIdType;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setPassIdType(IdDataSubType passIdType) {
        this.passIdType = passIdType;
    }

    public PassIdDataView(String data, IdDataSubType passType) {
        this.data = data;
        this.passIdType = passType;
    }
}
