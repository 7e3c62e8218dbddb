/*
 * Carries one capture result from capture code to whatever consumes it. Each constructor fills a
 * different subset of fields: image and template for a biometric type, text for a textual capture,
 * detection flags with license and hat results, or a result tied to an EventIdData. There are no
 * setters. Fields a constructor leaves alone stay null or false, so callers must read the getters
 * according to which constructor built the instance.
 */
package com.pelnenor.captureutils.bo;

import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.IdDataSubType;

public class CapturedData {
    private EventIdData mEventIdData;
    private IdDataSubType mBiometricType;
    private byte[] mImage;
    private byte[] mTemplate;
    private String mTextData;
    private Integer mMaskDetectionScore;


    /**
     * Boxed so that null can mean no license result was given. Only the seven-argument detection
     * constructor assigns it.
     */
    private Boolean mIsLicenseFailed =null;
    /**
     * Null unless the detection constructor was used, and that constructor may also be passed
     * null.
     */
    private Boolean mHatDetected;


    private boolean mIsDetection;
    private boolean mIsReadyToExtract;

    public CapturedData() {
    }

    public CapturedData(IdDataSubType biometricType, byte[] image, byte[] template) {
        mBiometricType = biometricType;
        mImage = image;
        mTemplate = template;
    }

    public CapturedData(IdDataSubType biometricType, String textData) {
        mBiometricType = biometricType;
        mTextData = textData;
    }

    /**
     * Detection-result constructor. mBiometricType, mEventIdData and mTextData stay null. The
     * primitive isLicenseFailed is autoboxed, so isIsLicenseFailed never returns null for
     * instances built here.
     */
    public CapturedData(boolean isDetection, boolean isReadyToExtract, byte[] template, byte[] image, Integer maskDetectionScore, boolean isLicenseFailed,Boolean isHatDetected) {
        mIsDetection = isDetection;
        mTemplate = template;
        mImage = image;
        mMaskDetectionScore = maskDetectionScore;
        mIsLicenseFailed = isLicenseFailed;
        mIsReadyToExtract = isReadyToExtract;
        mHatDetected = isHatDetected;
    }

    public CapturedData(EventIdData eventIdData, IdDataSubType biometricType, byte[] image, byte[] template, Integer maskDetectionScore) {
        mEventIdData = eventIdData;
        mBiometricType = biometricType;
        mImage = image;
        mTemplate = template;
        mMaskDetectionScore = maskDetectionScore;
    }

    /**
     * Returns null for instances from any other constructor, so unboxing the result to boolean
     * without a null check throws NullPointerException.
     */
    public Boolean isIsLicenseFailed() {
        return mIsLicenseFailed;
    }

    public EventIdData getEventIdData() {
        return mEventIdData;
    }

    public IdDataSubType getmBiometricType() {
        return mBiometricType;
    }

    /**
     * Returns the stored array itself, so changes made by the caller are visible through this
     * object.
     */
    public byte[] getImage() {
        return mImage;
    }

    public byte[] getTemplate() {
        return mTemplate;
    }

    public String getTextData() {
        return mTextData;
    }

    public boolean isDetection() {
        return mIsDetection;
    }

    public boolean isReadyToExtract() {
        return mIsReadyToExtract;
    }

    public Integer getMaskDetectionScore() {
        return mMaskDetectionScore;
    }

    public Boolean isHatDetected() {
        return mHatDetected;
    }
}
