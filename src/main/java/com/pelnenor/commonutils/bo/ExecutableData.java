package com.pelnenor.commonutils.bo;

/**
 * One key/value item of an executable's data; toString renders it as "key=value".
 */
public class ExecutableData {
    private ExecutableDataType type;
    /**
     * Key defaults to an empty string, while value defaults to null, so a fresh instance prints as
     * "=null".
     */
    private String key = "";
    private String value;

    /**
     * Instantiates a new Executable data.
     */
    public ExecutableData() {
        super();
        // The no-arg constructor defaults to CONSTANT; the three-arg constructor takes the type as
        // given, including null.
        type = ExecutableDataType.CONSTANT;
    }

    /**
     * Instantiates a new Executable data.
     *
     * @param dataType the data type
     * @param k the key
     * @param val the value
     */
    public ExecutableData(ExecutableDataType dataType, String k, String val) {
        super();
        this.type  = dataType;
        this.key   = k;
        this.value = val;
    }

    /**
     * Gets key.
     *
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public ExecutableDataType getType() {
        return type;
    }

    /**
     * Gets value.
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets key.
     *
     * @param key the key
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Sets type.
     *
     * @param type the type
     */
    public void setType(ExecutableDataType type) {
        this.type = type;
    }

    /**
     * Sets value.
     *
     * @param value the value
     */
    public void setValue(String value) {
        this.value = value;
    }

// --Methods that are overridden-----------------------------------------------------------------------------------

    /**
     * Returns the data as "key=value".
     *
     * @return the string
     */
    @Override
    public String toString() {
        // Null parts print as the text "null", because string concatenation is used.
        return key + "=" + value;
    }

    /**
     * The enum Executable data type.
     */
    public enum ExecutableDataType {
        /**
         * Default parameter type.
         */
        CONSTANT,
        PARAMETER,
        PATH,
    }
}
