/*
 * Carries a web-view open request from a WebViewData through LiveData, so observers learn when one
 * is posted. setValue must run on the main thread, as MutableLiveData requires.
 */
package com.pelnenor.webcontrolpanelutil.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.webcontrolpanelutil.util.WebViewData;

public class WebViewControlViewModel extends ViewModel {

    private MutableLiveData<WebViewData> mWebViewOpenLiveData = new MutableLiveData<>();

    public MutableLiveData<WebViewData> getWebViewOpenLiveData() {
        return mWebViewOpenLiveData;
    }

    public void setWebViewOpenLiveData(WebViewData webViewData) {
        mWebViewOpenLiveData.setValue(webViewData);
    }

}
