/*
 * Holds one paired check-in and check-out record for a person. Each side has its own location,
 * address, description, thumbnail, time and timezone, and the shift, overtime and task fields are
 * shared. Dates go to and from JSON through custom date serializers and deserializers.
 * getCheckinLog and getCheckoutLog each turn one side of the pair into a separate Eventlog,
 * copying that side's fields plus the shared shift fields. Before either builder is called, that
 * side's time and timezone must be set, and the caller must pass a non-null person.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;
import com.pelnenor.commonutils.util.DateUtil;

import java.util.Date;

/**
 * Plain bean with a no-argument constructor and a getter and setter per field, the shape Jackson
 * needs to fill it. The check-in fields and check-out fields mirror each other one for one.
 */
public class EventlogPairView {
    private String appointmentSystemId;
    private String checkinAddress;
    private String checkinDescription;
    /**
     * Face-mask confidence, id, origin and sensor data are held for each side, but neither log
     * builder copies them into its Eventlog.
     */
    private Integer checkinFaceMaskConfidence;
    private Long checkinId;
    private String checkinLatitude;
    private String checkinLongitude;
    private String checkinOrigin;
    private String checkinSensorData;
    private byte[] checkinThumbnail;
    /**
     * The custom serializer and deserializer fix the JSON date format for this field, and likewise
     * for checkoutTime, otStart and shiftStart.
     */
    @JsonSerialize(using = CustomDateSerializer.class)
    @JsonDeserialize(using = CustomDateDeserializer.class)
    private Date checkinTime;
    /**
     * getCheckinLog narrows this offset to int and passes it to DateUtil.addTime to get the local
     * time, so it must be non-null before that call. Its unit is whatever DateUtil.addTime
     * expects.
     */
    private Long checkinTimezone;
    private String checkoutAddress;
    private String checkoutDescription;
    private Integer checkoutFaceMaskConfidence;
    private Long checkoutId;
    private String checkoutLatitude;
    private String checkoutLongitude;
    private String checkoutOrigin;
    private String checkoutSensorData;
    private byte[] checkoutThumbnail;
    @JsonSerialize(using = CustomDateSerializer.class)
    @JsonDeserialize(using = CustomDateDeserializer.class)
    private Date checkoutTime;
    private Long checkoutTimezone;
    private String employeeCode;
    /**
     * Copied unchanged into both Eventlogs. otSpanSeconds, otStart and isOtEnabled are not copied
     * by either builder.
     */
    private Long maxOT;
    private Long otSpanSeconds;
    @JsonSerialize(using = CustomDateSerializer.class)
    @JsonDeserialize(using = CustomDateDeserializer.class)
    private Date otStart;
    private String personSystemId;
    private Long shiftSpanSeconds;
    @JsonSerialize(using = CustomDateSerializer.class)
    @JsonDeserialize(using = CustomDateDeserializer.class)
    private Date shiftStart;
    private String taskName;
    private String taskSystemId;
    private Long workHours;
    /**
     * Both flags start as false. The fields are named with an "is" prefix, while the accessors
     * drop it (isLimitOT/setLimitOT, isOtEnabled/setOtEnabled).
     */
    private boolean isLimitOT = false;
    private boolean isOtEnabled = false;
    public EventlogPairView() {
    }

    public String getAppointmentSystemId() {
        return this.appointmentSystemId;
    }
    public String getCheckinAddress() {
        return this.checkinAddress;
    }
    public String getCheckinDescription() {
        return this.checkinDescription;
    }
    public Integer getCheckinFaceMaskConfidence() {
        return checkinFaceMaskConfidence;
    }
    public Long getCheckinId() {
        return this.checkinId;
    }
    public String getCheckinLatitude() {
        return this.checkinLatitude;
    }
    /**
     * Builds a new check-in Eventlog on every call from the check-in half plus the shared shift
     * fields, so two calls give two separate objects. checkinTimezone and person must be non-null,
     * or the intValue call or person.getPersonId() throws NullPointerException.
     */
    public Eventlog getCheckinLog(Person person) {
        Eventlog checkinLog = new Eventlog();
        checkinLog.setAddress(this.getCheckinAddress());
        checkinLog.setDescription(this.getCheckinDescription());
        // The origin is fixed to ONLINE; the stored checkinOrigin string is not read here.
        checkinLog.setEventOrigin(EventOrigin.ONLINE);
        checkinLog.setEventTime(this.getCheckinTime());
        // The event time stays as stored, while the local time is that time shifted by the
        // timezone offset. Long.intValue keeps only the low 32 bits, so an offset outside int
        // range wraps.
        checkinLog.setEventTimeLocal(DateUtil.addTime(this.getCheckinTime(), this.getCheckinTimezone().intValue()));
        checkinLog.setEventTimeZone(this.getCheckinTimezone());
        checkinLog.setEventType(EventType.CHECKIN);
        checkinLog.setLatitude(this.getCheckinLatitude());
        checkinLog.setLongitude(this.getCheckinLongitude());
        // Set to a constant false; this view's own isLimitOT value is not passed on.
        checkinLog.setLimitOT(false);
        checkinLog.setMaxOT(this.getMaxOT());
        checkinLog.setPersonId(person.getPersonId());
        // The server time is the same stored check-in time as the event time, not a clock reading.
        checkinLog.setServerTime(this.getCheckinTime());
        checkinLog.setShiftSpanSeconds(this.getShiftSpanSeconds());
        checkinLog.setShiftStart(this.getShiftStart());
        // Hands over the same array reference this view holds; no copy is made here.
        checkinLog.setThumbnail(this.getCheckinThumbnail());
        checkinLog.setWorkHours(this.getWorkHours());
        return checkinLog;
    }
    public String getCheckinLongitude() {
        return this.checkinLongitude;
    }
    public String getCheckinOrigin() {
        return this.checkinOrigin;
    }
    public String getCheckinSensorData() {
        return this.checkinSensorData;
    }
    /**
     * Returns the stored array itself, so changes made through the result show up in this view.
     */
    public byte[] getCheckinThumbnail() {
        return this.checkinThumbnail;
    }
    public Date getCheckinTime() {
        return this.checkinTime;
    }
    public Long getCheckinTimezone() {
        return this.checkinTimezone;
    }
    public String getCheckoutAddress() {
        return this.checkoutAddress;
    }
    public String getCheckoutDescription() {
        return this.checkoutDescription;
    }
    public Integer getCheckoutFaceMaskConfidence() {
        return checkoutFaceMaskConfidence;
    }
    public Long getCheckoutId() {
        return this.checkoutId;
    }
    public String getCheckoutLatitude() {
        return this.checkoutLatitude;
    }
    /**
     * Mirrors getCheckinLog for the check-out half: checkout address, coordinates, description,
     * thumbnail, time and timezone, with event type CHECKOUT. Shift start, shift span, work hours
     * and max OT are the same values the check-in log receives. checkoutTimezone and person must
     * be non-null.
     */
    public Eventlog getCheckoutLog(Person person) {
        Eventlog checkoutLog = new Eventlog();
        checkoutLog.setAddress(this.getCheckoutAddress());
        checkoutLog.setDescription(this.getCheckoutDescription());
        checkoutLog.setEventOrigin(EventOrigin.ONLINE);
        checkoutLog.setEventTime(this.getCheckoutTime());
        // As at check-in, the local time is checkoutTime shifted by checkoutTimezone narrowed to
        // int, while the event and server time keep the stored value.
        checkoutLog.setEventTimeLocal(DateUtil.addTime(this.getCheckoutTime(), this.getCheckoutTimezone().intValue()));
        checkoutLog.setEventTimeZone(this.getCheckoutTimezone());
        checkoutLog.setEventType(EventType.CHECKOUT);
        checkoutLog.setLatitude(this.getCheckoutLatitude());
        checkoutLog.setLongitude(this.getCheckoutLongitude());
        checkoutLog.setLimitOT(false);
        checkoutLog.setMaxOT(this.getMaxOT());
        checkoutLog.setPersonId(person.getPersonId());
        checkoutLog.setServerTime(this.getCheckoutTime());
        checkoutLog.setShiftSpanSeconds(this.getShiftSpanSeconds());
        checkoutLog.setShiftStart(this.getShiftStart());
        checkoutLog.setThumbnail(this.getCheckoutThumbnail());
        checkoutLog.setWorkHours(this.getWorkHours());
        return checkoutLog;
    }
    public String getCheckoutLongitude() {
        return this.checkoutLongitude;
    }
    public String getCheckoutOrigin() {
        return this.checkoutOrigin;
    }
    public String getCheckoutSensorData() {
        return this.checkoutSensorData;
    }
    public byte[] getCheckoutThumbnail() {
        return this.checkoutThumbnail;
    }
    public Date getCheckoutTime() {
        return this.checkoutTime;
    }
    public Long getCheckoutTimezone() {
        return this.checkoutTimezone;
    }
    public String getEmployeeCode() {
        return this.employeeCode;
    }
    public Long getMaxOT() {
        return this.maxOT;
    }
    public Long getOtSpanSeconds() {
        return this.otSpanSeconds;
    }
    public Date getOtStart() {
        return this.otStart;
    }
    public String getPersonSystemId() {
        return this.personSystemId;
    }
    public Long getShiftSpanSeconds() {
        return this.shiftSpanSeconds;
    }
    public Date getShiftStart() {
        return this.shiftStart;
    }
    public String getTaskName() {
        return this.taskName;
    }
    public String getTaskSystemId() {
        return this.taskSystemId;
    }
    public Long getWorkHours() {
        return this.workHours;
    }
    /**
     * Reads the private isLimitOT field; neither log builder consults it.
     */
    public boolean isLimitOT() {
        return isLimitOT;
    }
    public boolean isOtEnabled() {
        return isOtEnabled;
    }
    public void setAppointmentSystemId(String appointmentSystemId) {
        this.appointmentSystemId = appointmentSystemId;
    }
    public void setCheckinAddress(String checkinAddress) {
        this.checkinAddress = checkinAddress;
    }
    public void setCheckinDescription(String checkinDescription) {
        this.checkinDescription = checkinDescription;
    }
    public void setCheckinFaceMaskConfidence(Integer checkinFaceMaskConfidence) {
        this.checkinFaceMaskConfidence = checkinFaceMaskConfidence;
    }
    public void setCheckinId(Long checkinId) {
        this.checkinId = checkinId;
    }
    public void setCheckinLatitude(String checkinLatitude) {
        this.checkinLatitude = checkinLatitude;
    }
    public void setCheckinLongitude(String checkinLongitude) {
        this.checkinLongitude = checkinLongitude;
    }
    public void setCheckinOrigin(String checkinOrigin) {
        this.checkinOrigin = checkinOrigin;
    }
    public void setCheckinSensorData(String checkinSensorData) {
        this.checkinSensorData = checkinSensorData;
    }
    public void setCheckinThumbnail(byte[] checkinThumbnail) {
        this.checkinThumbnail = checkinThumbnail;
    }
    public void setCheckinTime(Date checkinTime) {
        this.checkinTime = checkinTime;
    }
    public void setCheckinTimezone(Long checkinTimezone) {
        this.checkinTimezone = checkinTimezone;
    }
    public void setCheckoutAddress(String checkoutAddress) {
        this.checkoutAddress = checkoutAddress;
    }
    public void setCheckoutDescription(String checkoutDescription) {
        this.checkoutDescription = checkoutDescription;
    }
    public void setCheckoutFaceMaskConfidence(Integer checkoutFaceMaskConfidence) {
        this.checkoutFaceMaskConfidence = checkoutFaceMaskConfidence;
    }
    public void setCheckoutId(Long checkoutId) {
        this.checkoutId = checkoutId;
    }
    public void setCheckoutLatitude(String checkoutLatitude) {
        this.checkoutLatitude = checkoutLatitude;
    }
    public void setCheckoutLongitude(String checkoutLongitude) {
        this.checkoutLongitude = checkoutLongitude;
    }
    public void setCheckoutOrigin(String checkoutOrigin) {
        this.checkoutOrigin = checkoutOrigin;
    }
    public void setCheckoutSensorData(String checkoutSensorData) {
        this.checkoutSensorData = checkoutSensorData;
    }
    public void setCheckoutThumbnail(byte[] checkoutThumbnail) {
        this.checkoutThumbnail = checkoutThumbnail;
    }
    public void setCheckoutTime(Date checkoutTime) {
        this.checkoutTime = checkoutTime;
    }
    public void setCheckoutTimezone(Long checkoutTimezone) {
        this.checkoutTimezone = checkoutTimezone;
    }
    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }
    /**
     * The two flag setters take primitives, so these flags can never be null, unlike the boxed
     * Long and Integer fields.
     */
    public void setLimitOT(boolean limitOT) {
        isLimitOT = limitOT;
    }
    public void setMaxOT(Long maxOT) {
        this.maxOT = maxOT;
    }
    public void setOtEnabled(boolean otEnabled) {
        isOtEnabled = otEnabled;
    }
    public void setOtSpanSeconds(Long otSpanSeconds) {
        this.otSpanSeconds = otSpanSeconds;
    }
    public void setOtStart(Date otStart) {
        this.otStart = otStart;
    }
    public void setPersonSystemId(String personSystemId) {
        this.personSystemId = personSystemId;
    }
    /**
     * Each builder reads the shift fields when it is called, so setting a new value here does not
     * change logs that were already built.
     */
    public void setShiftSpanSeconds(Long shiftSpanSeconds) {
        this.shiftSpanSeconds = shiftSpanSeconds;
    }
    public void setShiftStart(Date shiftStart) {
        this.shiftStart = shiftStart;
    }
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
    public void setTaskSystemId(String taskSystemId) {
        this.taskSystemId = taskSystemId;
    }
    public void setWorkHours(Long workHours) {
        this.workHours = workHours;
    }

}
