/*
 * Records one check-in, check-out or access event for a person on a device: local and server
 * times, the time zone offset, location, description, compliance results and the shift and
 * overtime window that applies to it. Jackson maps the fields to JSON, with the date fields going
 * through custom serializers and the two compliance sets left out. The two updateShiftFields
 * overloads fill the shift fields from either a ShiftEventView or a Task. Both set the overtime
 * fields to null or -1 when the matching flag is off, so readers should check isOtEnabled and
 * isLimitOT first. getTimeZone turns the seconds offset into a signed hours:minutes string.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.bo.view.CloseMatchView;
import com.pelnenor.commonutils.bo.view.sync.ShiftEventView;
import com.pelnenor.commonutils.util.BinaryEnum;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;
import com.pelnenor.commonutils.util.DateUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class Eventlog extends BaseTimestampEntity {

    /**
     * Pairs one compliance check type with its measured value and the threshold it was judged
     * against; the no-argument constructor leaves all three null.
     */
    public static class ComplianceValue {
        private ComplianceValueType type;
        private Integer             value;
        private Integer             threshold;

        public ComplianceValue() {

        }

        public Integer getThreshold() {
            return threshold;
        }

        public ComplianceValueType getType() {
            return type;
        }

        public Integer getValue() {
            return value;
        }

        public void setThreshold(Integer threshold) {
            this.threshold = threshold;
        }

        public void setType(ComplianceValueType type) {
            this.type = type;
        }

        public void setValue(Integer value) {
            this.value = value;
        }

        public ComplianceValue(ComplianceValueType type, Integer value, Integer threshold) {
            super();
            this.type = type;
            this.value = value;
            this.threshold = threshold;
        }
    }

    /**
     * Compliance check kinds with a sequential index and a power-of-two binary value: LIVENESS
     * 0/1, MASK 1/2, HAT 2/4, TIME_SOURCE 3/8.
     */
    public static enum ComplianceValueType implements BinaryEnum {
        LIVENESS(0, 1), MASK(1, 2), HAT(2, 4), TIME_SOURCE(3, 8);

        private final int index;
        private final int binary;

        private ComplianceValueType(int index, int binary) {
            this.index = index;
            this.binary = binary;
        }

        /**
         * Narrows value to int and maps 0 to 3 onto the constants; unlike EventType.getEventType,
         * an unmapped index such as 4 returns null instead of throwing, so callers must check for
         * null.
         */
        public static ComplianceValueType getComplianceValueType(long value) {
            switch ((int) value) {
                case 0:
                    return LIVENESS;
                case 1:
                    return MASK;
                case 2:
                    return HAT;
                case 3:
                    return TIME_SOURCE;
            }
            return null;
        }

        @Override
        public int getBinary() {
            return this.binary;
        }

        @Override
        public int getIndex() {
            return this.index;
        }

        /**
         * Returns the constant name, such as MASK, so the string output always matches what
         * valueOf accepts.
         */
        @Override
        public String toString() {
            return super.name();
        }
    }

    /**
     * Marks whether this entry is a complete record or one flagged as lacking its matching
     * check-out or check-in.
     */
    public enum EventlogStatus {
        VALID, MISSING_CHECKOUT, MISSING_CHECKIN
    }

    private String                          address;
    private Collection<CloseMatchView>      closeMatches;
    @JsonIgnore
    private Set<ComplianceValueType>        compliance;
    private String                          description;
    private Device                          device;
    private Long                            eventId;
    private EventOrigin                     eventOrigin;
    /**
     * Written and read through the custom date serializer and deserializer, as are eventTimeLocal,
     * otStart, serverTime and shiftStart.
     */
    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date                            eventTime;
    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date                            eventTimeLocal;
    /**
     * Time zone offset in seconds, as getTimeZone converts it with TimeUnit.SECONDS; for example,
     * 19800 is formatted as +5:30.
     */
    private Long                            eventTimeZone;
    private EventType                       eventType;
    private EventlogStatus                  eventlogStatus;
    private String                          jobCode;
    private String                          latitude;
    private String                          longitude;
    /**
     * Overtime cap; updateShiftFields sets it to -1 whenever isLimitOT is false, so -1 means no
     * cap was taken from the shift.
     */
    private Long                            maxOT;
 
    private Long                            nextEventId;
    @JsonIgnore
    private Set<ComplianceValueType>        nonCompliance;
    /**
     * Length of the overtime window in seconds; it is set to -1, together with a null otStart,
     * when overtime is not enabled.
     */
    private Long                            otSpanSeconds;
    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date                            otStart;
    private Person                          person;
    private Long                            personId;
    private String                          sensorData;
    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date                            serverTime;
    /**
     * Shift length in seconds, copied from a ShiftEventView or a Task by updateShiftFields.
     */
    private Long                            shiftSpanSeconds;
    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date                            shiftStart;
    private Task                            task;
    private Long                            taskId;
    private byte[]                          thumbnail;
    private Long                            totalBreaktime;
    private Long                            workHours;
    /**
     * Both flags start false and are overwritten by either updateShiftFields overload; they decide
     * whether otStart, otSpanSeconds and maxOT hold real values or the null and -1 markers.
     */
    private boolean                         isOtEnabled = false;
    private boolean                         isLimitOT = false;
    
    

	/**
	 * New entries start as PENDING until a caller sets another sync status.
	 */
	private SyncEntity.SyncStatus syncStatus = SyncEntity.SyncStatus.PENDING;

    public String getAddress() {
        return address;
    }

    public Collection<CloseMatchView> getCloseMatches() {
        return closeMatches;
    }

    public Set<ComplianceValueType> getCompliance() {
        return compliance;
    }

    public String getDescription() {
        return description;
    }

    public Device getDevice() {
        return device;
    }

    public Long getEventId() {
        return eventId;
    }

    public EventOrigin getEventOrigin() {
        return eventOrigin;
    }

    public Date getEventTime() {
        return eventTime;
    }

    public Date getEventTimeLocal() {
        return eventTimeLocal;
    }

    public Long getEventTimeZone() {
        return eventTimeZone;
    }

    public EventType getEventType() {
        return eventType;
    }

    public EventlogStatus getEventlogStatus() {
        return eventlogStatus;
    }

    public String getJobCode() {
        return jobCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public Long getMaxOT() {
        return maxOT;
    }

    public Long getNextEventId() {
        return nextEventId;
    }

    public Set<ComplianceValueType> getNonCompliance() {
        return nonCompliance;
    }

    public Long getOtSpanSeconds() {
        return otSpanSeconds;
    }

    public Date getOtStart() {
        return otStart;
    }

    public Person getPerson() {
        return person;
    }

    public Long getPersonId() {
        return personId;
    }

    public String getSensorData() {
        return sensorData;
    }

    public Date getServerTime() {
        return serverTime;
    }

    public Long getShiftSpanSeconds() {
        return shiftSpanSeconds;
    }

    public Date getShiftStart() {
        return shiftStart;
    }

    public SyncEntity.SyncStatus getSyncStatus() {
        return syncStatus;
    }

    public Task getTask() {
        return task;
    }

    public Long getTaskId() {
        return taskId;
    }

    public byte[] getThumbnail() {
        return thumbnail;
    }

    /**
     * Splits the eventTimeZone seconds offset into a sign, whole hours and leftover minutes.
     * Example: -12600 gives abs 12600, hours 3, minutes 210 - 180 = 30, so the result is -3:30.
     * Minutes are not zero-padded, so 3600 gives +1:0 and 0 gives 0:0. eventTimeZone must be set,
     * because unboxing a null Long throws NullPointerException.
     */
    public String getTimeZone() {
        long hours = TimeUnit.SECONDS.toHours(Math.abs(eventTimeZone));
        // Subtracting 60 * hours keeps only the minutes left over after the whole hours.
        long minutes = TimeUnit.SECONDS.toMinutes(Math.abs(eventTimeZone)) - (60 * hours);
        if (eventTimeZone > 0) {
            return "+" + hours + ":" + minutes;
        } else if (eventTimeZone == 0) {
            return hours + ":" + minutes;
        } else {
            return "-" + hours + ":" + minutes;
        }
    }

    public Long getTotalBreaktime() {
        return totalBreaktime;
    }

    public Long getWorkHours() {
        return workHours;
    }

    public boolean isLimitOT() {
        return isLimitOT;
    }

    public boolean isOtEnabled() {
        return isOtEnabled;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCloseMatches(Collection<CloseMatchView> closeMatches) {
        this.closeMatches = closeMatches;
    }

    public void setCompliance(Set<ComplianceValueType> compliance) {
        this.compliance = compliance;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public void setEventOrigin(EventOrigin eventOrigin) {
        this.eventOrigin = eventOrigin;
    }

    public void setEventTime(Date eventTime) {
        this.eventTime = eventTime;
    }

    public void setEventTimeLocal(Date eventTimeLocal) {
        this.eventTimeLocal = eventTimeLocal;
    }

    public void setEventTimeZone(Long eventTimeZone) {
        this.eventTimeZone = eventTimeZone;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public void setEventlogStatus(EventlogStatus eventlogStatus) {
        this.eventlogStatus = eventlogStatus;
    }

    public void setJobCode(String loadCode) {
        this.jobCode = loadCode;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLimitOT(boolean isLimitOT) {
        this.isLimitOT = isLimitOT;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMaxOT(Long maxOT) {
        this.maxOT = maxOT;
    }

    public void setNextEventId(Long nextEventId) {
        this.nextEventId = nextEventId;
    }

    public void setNonCompliance(Set<ComplianceValueType> nonCompliance) {
        this.nonCompliance = nonCompliance;
    }

    public void setOtEnabled(boolean isOtEnabled) {
        this.isOtEnabled = isOtEnabled;
    }

    public void setOtSpanSeconds(Long otSpanSeconds) {
        this.otSpanSeconds = otSpanSeconds;
    }

    public void setOtStart(Date otStart) {
        this.otStart = otStart;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public void setSensorData(String sensorData) {
        this.sensorData = sensorData;
    }

    public void setServerTime(Date serverTime) {
        this.serverTime = serverTime;
    }

    public void setShiftSpanSeconds(Long shiftSpanSeconds) {
        this.shiftSpanSeconds = shiftSpanSeconds;
    }

    public void setShiftStart(Date shiftStart) {
        this.shiftStart = shiftStart;
    }

    public void setSyncStatus(SyncEntity.SyncStatus syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTotalBreaktime(Long totalBreaktime) {
        this.totalBreaktime = totalBreaktime;
    }

    public void setWorkHours(Long workHours) {
        this.workHours = workHours;
    }

    
    /**
     * Copies the shift window from a ShiftEventView. The overtime start and span are taken only
     * when the view reports overtime enabled; otherwise otStart becomes null and otSpanSeconds -1.
     * maxOT is taken only when the view reports limited overtime, otherwise it is -1. shiftView
     * must not be null, because it is dereferenced straight away.
     */
    public void updateShiftFields(ShiftEventView shiftView) {
        this.shiftStart = shiftView.getShiftStart();
        this.shiftSpanSeconds = shiftView.getShiftSpanSeconds();
        this.workHours = shiftView.getWorkHours();

        // Each flag is stored before the branch that reads it, so the stored flag and its overtime
        // fields always agree after this call.
        this.isOtEnabled = shiftView.isOtEnabled();
        if (this.isOtEnabled) {
            this.otStart = shiftView.getOtStart();
            this.otSpanSeconds = shiftView.getOtSpanSeconds();
        } else {
            this.otStart = null;
            // -1 marks that there is no overtime window; readers should check isOtEnabled rather
            // than treat -1 as a length.
            this.otSpanSeconds = -1l;
        }

        this.isLimitOT = shiftView.isLimitOT();
        if (this.isLimitOT) {
            this.maxOT = shiftView.getMaxOT();
        } else {
            this.maxOT = -1L;
        }
    }
   
    /**
     * Builds the same fields from a Task and an explicit shift start. The Task's restrict-OT flag
     * drives isOtEnabled. When that flag is set, otStart comes from DateUtil.combineDateAndTime
     * using shiftStart and the Task's OT start as an int, so task.getOtStart() must be non-null
     * then. Otherwise otStart is null and otSpanSeconds is -1, and maxOT is -1 unless the Task
     * limits overtime.
     */
    public void updateShiftFields(Task task, Date shiftStart) {
        this.shiftStart = shiftStart;
        this.shiftSpanSeconds = Long.valueOf(task.getSpanTime());
        this.workHours = task.getWorkHours();

        this.isOtEnabled = task.isRestrictOT();
        if (this.isOtEnabled) {
            this.otStart = DateUtil.combineDateAndTime(this.shiftStart, task.getOtStart().intValue());
            this.otSpanSeconds = Long.valueOf(task.getOTSpanTime());
        } else {
            this.otStart = null;
            this.otSpanSeconds = -1L;
        }

        this.isLimitOT = task.isLimitOT();
        if (this.isLimitOT) {
            this.maxOT = task.getMaxOT();
        } else {
            this.maxOT = -1L;
        }
    }

}
