/*
 * Groups a pass code with the set of identification entries for that pass. The no-argument
 * constructor leaves both null, and the set is stored and returned as the same reference.
 */
package com.pelnenor.commonutils.bo.view.sync;

import java.util.Set;

public class PassView {

    private final static String LOG_TAG = PassView.class.getSimpleName();

    private String passCode;

    private Set<PassIdDataView> passIdData;

    public PassView() {
    }

    public String getPassCode() {
        return passCode;
    }

    public Set<PassIdDataView> getPassIdData() {
        return passIdData;
    }

    public void setPassCode(String passCode) {
        this.passCode = passCode;
    }

    public void setPassIdData(Set<PassIdDataView> passIdData) {
        this.passIdData = passIdData;
    }

    public PassView(String passCode, Set<PassIdDataView> passIdData) {
        this.passCode = passCode;
        this.passIdData = passIdData;
    }
}
