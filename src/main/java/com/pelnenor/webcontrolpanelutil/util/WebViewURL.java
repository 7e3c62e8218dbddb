/*
 * Pairs a URL with optional error details, either a message string or a resource id. Each
 * constructor sets only the fields it takes, so any error field it omits stays null, and no
 * setters exist.
 */
package com.pelnenor.webcontrolpanelutil.util;

public class WebViewURL {

    private String mError;
    private Integer mErrorResourceId;
    private String mURL;

    public WebViewURL(String mURL) {
        this.mURL = mURL;
    }

    public WebViewURL(String mURL, String mError) {
        this.mURL = mURL;
        this.mError = mError;
    }

    public WebViewURL(String mURL, Integer mErrorResourceId, String mError) {
        this.mURL = mURL;
        this.mErrorResourceId = mErrorResourceId;
        this.mError = mError;
    }

    public String getError() {
        return mError;
    }

    public Integer getErrorResourceId() {
        return mErrorResourceId;
    }

    public String getURL() {
        return mURL;
    }



}
