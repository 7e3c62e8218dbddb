/*
 * Keeps a captured-data object and explicit-intent data in two public fields and has no logic of
 * its own.
 */
package com.pelnenor.captureutils.viewmodel;

import androidx.lifecycle.J_2;

import com.pelnenor.captureutils.bo.CapturedData;
import com.pelnenor.commonutils.util.DeepLinkUtil;

public class BiometricEnrollViewModel extends J_2 {
  public CapturedData mCapturedData;
  public DeepLinkUtil.ExplicitIntentData mExplicitIntentData;
}
