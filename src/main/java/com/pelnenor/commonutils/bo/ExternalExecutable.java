package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.util.BinaryEnum;
import com.pelnenor.commonutils.util.BinaryUtil;

import java.util.List;

/**
 * Configuration of an external program or endpoint run for a peripheral. Trigger events are stored
 * as a bitmask in triggerOnEvents, and the deprecated single-value triggerOn is kept in step by
 * setTriggerOnEvents.
 */
public class ExternalExecutable extends BaseTimestampEntity {
    /**
     * Each constant pairs an ordinal-style index with a single-bit mask; BinaryUtil decodes the
     * mask back into a list.
     */
    public enum TriggerOnEvent implements BinaryEnum {

        CHECK_IN   (0, 0x1),
        CHECK_OUT  (1, 0x2),
        ACCESS     (2, 0x4),
        UNIDENTIFIED(3, 0x8);

        private final int index;
        private final int binary;

        TriggerOnEvent(int i, int bin) {
            this.index = i;
            this.binary = bin;
        }
        static int binaryOf(TriggerOnEvent tOn){
            return tOn.binary;
        }

        /**
         * Maps an index back to a constant; unknown values throw. The long is cast to int first, so
         * large values wrap before matching.
         */
        static public TriggerOnEvent getEventType(long i) {
            switch ((int) i) {
                case 0:
                    return CHECK_IN;
                case 1:
                    return CHECK_OUT;
                case 2:
                    return ACCESS;
                case 3:
                    return UNIDENTIFIED;
                default:
                    throw new UnsupportedOperationException("index not mapped to an Enum");
            }
        }

        /*
        Overriding the BinaryEnum methods
         */
        @Override
        public int getIndex() {
            return this.index;
        }

        @Override
        public int getBinary() {
            return this.binary;
        }
    }


    @Deprecated
    public enum TriggerOn {
        ANY,
        CHECK_IN,
        CHECK_OUT,
        UNIDENTIFIED,
    }

    /**
     * Names used for the values an executable can receive; getParameterName returns the short key.
     */
    public enum Parameter {
        EVENT             ("eventtype"),
        SEQUENCE_ID       ("eventid"),
        TIMESTAMP         ("time"),
        USER_REF          ("empid"),
        USER_NAME         ("uname"),
        SHIFT_CODE        ("shiftcode"),
        LOCATION          ("location"),
        USER_STATUS       ("usrstatus"),
        ADDRESS           ("address"),
        PERIPHERAL_CODE   ("peripheralcode");

        private String name;

        Parameter(String s) {
            this.name =s;
        }

        public String getParameterName() {
            return this.name;
        }
    }

// --Member variables---------------------------------------------------------------------------------------------

    private Long externalExecutableId;

    private Long   peripheralConfigurationId;
    private String name;
    private String path;
    private String parameters;
    private String customParameters;
    @Deprecated
    private TriggerOn triggerOn;
    private boolean blocked;
    private int triggerOnEvents;

// --Constructors-----------------------------------------------------------------------------------------------------

    /**
     * Instantiates a new External executable.
     */
    public ExternalExecutable() {
        super();
        blocked = false;
    }

// --Getter methods---------------------------------------------------------------------------------------------------

    public String getCustomParameters() {
        return customParameters;
    }

    /**
     * Gets external executable id.
     *
     * @return the external executable id
     */
    public Long getExternalExecutableId() {
        return externalExecutableId;
    }

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets parameters.
     *
     * @return the parameters
     */
    public String getParameters() {
        return parameters;
    }

    /**
     * Gets path.
     *
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * Gets peripheral configuration id.
     *
     * @return the peripheral configuration id
     */
    public Long getPeripheralConfigurationId() {
        return peripheralConfigurationId;
    }

    /**
     * Gets trigger on.
     *
     * @return the trigger on
     */
    @Deprecated
    public TriggerOn getTriggerOn() {
        return triggerOn;
    }

    public int getTriggerOnEvents() {
        return this.triggerOnEvents;
    }

    public List<TriggerOnEvent> getTriggerOnEventsList() {
        return BinaryUtil.getSelectionFromBinarySelection(this.triggerOnEvents, TriggerOnEvent.values());
    }

    /**
     * Is blocked boolean.
     *
     * @return the boolean
     */
    public boolean isBlocked() {
        return blocked;
    }

// --Setter methods---------------------------------------------------------------------------------------------------

    /**
     * Sets blocked.
     *
     * @param blocked the blocked
     */
    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setCustomParameters(String customParameters) {
        this.customParameters = customParameters;
    }

    /**
     * Sets external executable id.
     *
     * @param externalExecutableId the external executable id
     */
    public void setExternalExecutableId(Long externalExecutableId) {
        this.externalExecutableId = externalExecutableId;
    }

    /**
     * Sets name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets parameters.
     *
     * @param parameters the parameters
     */
    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    /**
     * Sets path.
     *
     * @param path the path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Sets peripheral configuration id.
     *
     * @param peripheralConfigurationId the peripheral configuration id
     */
    public void setPeripheralConfigurationId(Long peripheralConfigurationId) {
        this.peripheralConfigurationId = peripheralConfigurationId;
    }

    /**
     * Sets trigger on.
     *
     * @param triggerOn the trigger on
     */
    @Deprecated
    public void setTriggerOn(TriggerOn triggerOn) {
        this.triggerOn = triggerOn;
    }

    /**
     * Keeps the deprecated triggerOn consistent with the mask. Only a mask with exactly one of
     * CHECK_IN, CHECK_OUT or UNIDENTIFIED set maps to that value. Everything else maps to ANY,
     * including ACCESS alone (0x4), combinations such as 0x3, and 0.
     */
    public void setTriggerOnEvents(int triggerOnEvents) {
        if (triggerOnEvents == TriggerOnEvent.binaryOf(TriggerOnEvent.CHECK_IN)) {
            triggerOn = TriggerOn.CHECK_IN;
        } else if (triggerOnEvents == TriggerOnEvent.binaryOf(TriggerOnEvent.CHECK_OUT)) {
            triggerOn = TriggerOn.CHECK_OUT;
        } else if (triggerOnEvents == TriggerOnEvent.binaryOf(TriggerOnEvent.UNIDENTIFIED)) {
            triggerOn = TriggerOn.UNIDENTIFIED;
        } else {
            triggerOn = TriggerOn.ANY;
        }
        // The mask is stored unchanged, even when it contains bits that no TriggerOnEvent defines.
        this.triggerOnEvents = triggerOnEvents;
    }
}
