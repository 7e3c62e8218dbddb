/*
 * Pairs the response of an event registration with the capture data that went with it. Four
 * constructors each take the response first and fill growing subsets of the fields. Fields a
 * constructor does not take stay null; the one-argument form, for example, leaves all six other
 * fields null. There are no setters, so every field is fixed once the object is built.
 */
package com.pelnenor.commonutils.util;

import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.util.location.NCheckLocation;

import java.util.Set;

public class RegisterEventResult {
    private IdDataSubType mBiometricType;
    private byte[] mImage;
    private NCheckLocation mLocation;
    private SensorData mSensorData;
    private byte[] mTemplate;
    private Set<Eventlog.ComplianceValue> mComplianceValueSet;
    /**
     * The only field set by every constructor.
     */
    private NCheckResponse<EventReport> mResult;

    public RegisterEventResult(NCheckResponse<EventReport> result) {
        this.mResult = result;
    }

    /**
     * Takes no sensor data or template, so getSensorData and getTemplate return null for objects
     * built this way.
     */
    public RegisterEventResult(NCheckResponse<EventReport> result, NCheckLocation location, IdDataSubType biometricType, byte[] image) {
        this.mResult = result;
        this.mLocation = location;
        this.mBiometricType = biometricType;
        this.mImage = image;
    }

    /**
     * Same as the next constructor but without the compliance set, which stays null.
     */
    public RegisterEventResult(NCheckResponse<EventReport> result, SensorData sensorData, NCheckLocation location, IdDataSubType biometricType, byte[] image, byte[] template) {
        this.mResult = result;
        this.mSensorData = sensorData;
        this.mLocation = location;
        this.mBiometricType = biometricType;
        this.mImage = image;
        this.mTemplate = template;
    }

    /**
     * The only constructor that sets the compliance value set.
     */
    public RegisterEventResult(NCheckResponse<EventReport> result, SensorData sensorData, NCheckLocation location, IdDataSubType biometricType, byte[] image, byte[] template, Set<Eventlog.ComplianceValue> complianceValueSet) {
        this.mResult = result;
        this.mSensorData = sensorData;
        this.mLocation = location;
        this.mBiometricType = biometricType;
        this.mImage = image;
        this.mTemplate = template;
        this.mComplianceValueSet = complianceValueSet;
    }

    public IdDataSubType getBiometricType() {
        return mBiometricType;
    }

    public byte[] getImage() {
        return mImage;
    }

    public NCheckLocation getLocation() {
        return this.mLocation;
    }

    public NCheckResponse<EventReport> getResult() {
        return mResult;
    }

    public SensorData getSensorData() {
        return this.mSensorData;
    }

    public byte[] getTemplate() {
        return this.mTemplate;
    }

    /**
     * Returns null unless the object was built with the seven-argument constructor.
     */
    public Set<Eventlog.ComplianceValue> getmComplianceValueSet() {
        return mComplianceValueSet;
    }
}
