/*
 * Groups what one identification attempt produced: the server response, the location, the
 * biometric subtype, and the captured image and template bytes. All values are set once in the
 * constructor, and there are no setters.
 */
package com.pelnenor.remote.util;

import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.view.PersonIdentifyView;
import com.pelnenor.commonutils.util.location.NCheckLocation;

public class IdentifyUserResult {
    private NCheckResponse<PersonIdentifyView> mResult;
    private NCheckLocation mLocation;
    private IdDataSubType mBiometricType;
    /**
     * The arrays are stored and returned as the same references without copying, so changes made
     * by a caller show through.
     */
    private byte[] mImage;
    private byte[] mTemplate;


    public IdentifyUserResult(NCheckResponse<PersonIdentifyView> mResult, NCheckLocation mLocation,
                              IdDataSubType mBiometricType, byte[] mImage, byte[] mTemplate) {
        this.mResult = mResult;
        this.mLocation = mLocation;
        this.mBiometricType = mBiometricType;
        this.mImage = mImage;
        this.mTemplate = mTemplate;
    }

    public IdDataSubType getBiometricType() {
        return mBiometricType;
    }

    public byte[] getImage() {
        return mImage;
    }

    public NCheckLocation getLocation() {
        return mLocation;
    }

    public NCheckResponse<PersonIdentifyView> getResult() {
        return mResult;
    }

    public byte[] getTemplate() {
        return mTemplate;
    }


}
