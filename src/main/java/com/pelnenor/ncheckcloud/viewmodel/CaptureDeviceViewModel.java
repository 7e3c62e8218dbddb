/*
 * Keeps one flag, mPrevMultiFaceMode, across configuration changes of its screen.
 */
package com.pelnenor.ncheckcloud.viewmodel;

import androidx.lifecycle.ViewModel;

public class CaptureDeviceViewModel extends ViewModel {
    public boolean mPrevMultiFaceMode;
}
