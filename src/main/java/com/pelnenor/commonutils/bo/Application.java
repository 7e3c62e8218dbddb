/*
 * Applications, each with a string extension that getExtension returns.
 */
package com.pelnenor.commonutils.bo;

public enum Application {

    BIO_ATTENDANCE(""),
    CLASS_ROOM("_CLASS_ROOM"),
    PREMIUM("_PREMIUM"),
    GUARD("_GUARD"),
    VISITOR_CONTROL("_VISITOR_CONTROL"),
    VISITOR_CONTROL_LITE("_VISITOR_CONTROL_LITE");

    private String appExtension;

    Application(String appExtension) {
        this.appExtension = appExtension;
    }

    public String getExtension() {
        return appExtension;
    }
}
