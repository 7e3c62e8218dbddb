/*
 * Holds one capture result, either biometric bytes (image and template) with status flags or a
 * text value, tagged with its IdDataSubType. Each constructor fills a different subset of fields.
 * Three of them look up the current peripheral configuration id from DeviceSettings at the moment
 * of construction, so the id reflects device state when the object is built, not when it is read.
 * getIdData turns the stored type, bytes and compliance values into a new EventIdData, adding the
 * peripheral that DeviceSettings returns for the type.
 */
package com.pelnenor.commonutils.bo.view;

import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.util.DeviceSettings;

import java.util.Set;

public class CapturedData {
    private IdDataSubType mBiometricType;
    private String mTextData;
    private EventIdData mEventIdData;
    private boolean mIsDetection;
    private byte[] mTemplate;
    private byte[] mImage;
    /**
     * Three-valued: null means not set. Only the seven-argument constructor assigns it, so
     * instances built any other way report null from isIsLicenseFailed.
     */
    private Boolean mIsLicenseFailed = null;
    /**
     * Stays -1 when the text or no-argument constructor is used, or when DeviceSettings had no
     * peripheral configuration at construction time.
     */
    private long mPeripheralConfigId = -1;
    private boolean mIsReadyToExtract;
    private Set<Eventlog.ComplianceValue> mComplianceValues;

    public CapturedData() {
        // FACE is the default type. All other fields keep their Java defaults, and the config id
        // stays -1.
        mBiometricType = IdDataSubType.FACE;
    }

    public Set<Eventlog.ComplianceValue> getComplianceValues() {
        return mComplianceValues;
    }

    public EventIdData getEventIdData() {
        return mEventIdData;
    }

    /**
     * Builds a new EventIdData on every call rather than returning mEventIdData. mTextData and the
     * boolean flags are not carried over. The arrays and the compliance set are handed to the
     * setters as they are held here.
     */
    public EventIdData getIdData() {
        EventIdData eventIdData = new EventIdData();
        eventIdData.setIdDataSubType(mBiometricType);
        eventIdData.setRawData(mImage);
        eventIdData.setTemplateData(mTemplate);
        // The peripheral is looked up by type at call time, so it can differ from the device state
        // when this object was constructed.
        eventIdData.setPeripheral(DeviceSettings.getPeripheral(mBiometricType));
        eventIdData.setComplianceValues(mComplianceValues);
        return eventIdData;
    }

    public byte[] getImage() {
        return mImage;
    }

    public long getPeripheralConfigId() {
        return mPeripheralConfigId;
    }

    public void setPeripheralConfigId(long peripheralConfigId) {
        mPeripheralConfigId = peripheralConfigId;
    }

    public byte[] getTemplate() {
        return mTemplate;
    }

    public String getTextData() {
        return mTextData;
    }

    public IdDataSubType getmBiometricType() {
        return mBiometricType;
    }

    public boolean isDetection() {
        return mIsDetection;
    }

    public Boolean isIsLicenseFailed() {
        return mIsLicenseFailed;
    }

    public boolean isReadyToExtract() {
        return mIsReadyToExtract;
    }

    public void setBiometricType(IdDataSubType biometricView) {
        this.mBiometricType = biometricView;
    }

    public void setComplianceValues(Set<Eventlog.ComplianceValue> complianceValues) {
        this.mComplianceValues = complianceValues;
    }

    /**
     * Argument order here is image then template. The seven- and four-argument constructors take
     * template before image, so check the order when switching overloads.
     */
    public CapturedData(IdDataSubType biometricType, byte[] image, byte[] template) {
        this.mBiometricType = biometricType;
        this.mImage = image;
        this.mTemplate = template;
        // getPeripheralConfiguration is called twice, once for the null check and once for the
        // read. On null the id keeps its -1 default.
        if(DeviceSettings.getPeripheralConfiguration() != null) {
            this.mPeripheralConfigId = DeviceSettings.getPeripheralConfiguration().getPeripheralConfigurationId();
        }
    }

    /**
     * Only this constructor sets the detection, ready-to-extract and license-failed flags. The
     * primitive isLicenseFailed is boxed, so mIsLicenseFailed is never null after this constructor
     * runs.
     */
    public CapturedData(IdDataSubType biometric, boolean isDetection, boolean isReadyToExtract, byte[] template, byte[] image, boolean isLicenseFailed, Set<Eventlog.ComplianceValue> complianceValues) {
        this.mBiometricType = biometric;
        this.mIsDetection = isDetection;
        this.mTemplate = template;
        this.mImage = image;
        this.mIsLicenseFailed = isLicenseFailed;
        this.mIsReadyToExtract = isReadyToExtract;
        this.mComplianceValues = complianceValues;
        if(DeviceSettings.getPeripheralConfiguration() != null) {
            this.mPeripheralConfigId = DeviceSettings.getPeripheralConfiguration().getPeripheralConfigurationId();
        }
    }

    public CapturedData(IdDataSubType biometric, byte[] template, byte[] image, Set<Eventlog.ComplianceValue> complianceValues) {
        this.mBiometricType = biometric;
        this.mImage = image;
        this.mTemplate = template;
        this.mComplianceValues = complianceValues;
        if(DeviceSettings.getPeripheralConfiguration() != null) {
            this.mPeripheralConfigId = DeviceSettings.getPeripheralConfiguration().getPeripheralConfigurationId();
        }
    }

    /**
     * Text-only capture: image, template and compliance values stay null, and DeviceSettings is
     * not consulted, so the config id remains -1.
     */
    public CapturedData(IdDataSubType biometricType, String text) {
        this.mBiometricType = biometricType;
        this.mTextData = text;
    }

    /**
     * Takes the configuration id from the caller instead of reading DeviceSettings. A caller can
     * pass -1 to mean no configuration.
     */
    public CapturedData(IdDataSubType biometricType, byte[] image, byte[] template, long configId, Set<Eventlog.ComplianceValue> complianceValues) {
        this.mBiometricType = biometricType;
        this.mImage = image;
        this.mTemplate = template;
        this.mPeripheralConfigId = configId;
        this.mComplianceValues = complianceValues;
    }

}
