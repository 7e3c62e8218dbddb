package com.pelnenor.captureutils.common.viewmodel;

import androidx.lifecycle.ViewModel;

import com.pelnenor.commonutils.bo.view.CapturedData;
import com.pelnenor.commonutils.util.DeepLinkUtil;

/**
 * ViewModel holding enrollment objects so they persist during orientation changes
 */
public class BiometricEnrollViewModel extends ViewModel {

    /**
     * Held here so the values outlive activity recreation on rotation.
     */
    public DeepLinkUtil.ExplicitIntentData mExplicitIntentData;
    public CapturedData mCapturedData;

}
