/*
 * Holds a key/value pair tagged as primitive or object data. toString renders it as "key=value",
 * or as the bare value when there is no key.
 */
package com.pelnenor.commonutils.bo;

public class ExternalExecutableParameterData {
    public enum ParameterDataType {
        PRIMITIVE,
        OBJECT
    }

    private ParameterDataType mType;
    private String mKey;
    private String mValue;

    public ExternalExecutableParameterData(ParameterDataType paramType, String key, String value) {
        this.mType  = paramType;
        this.mKey   = key;
        this.mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public ParameterDataType getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }

// --Methods that are overridden-----------------------------------------------------------------------------------

    @Override
    public String toString() {
        // A null or empty key returns only the value: key "" with value "42" gives "42", while key
        // "empid" gives "empid=42". A null value prints as "null" in the keyed form but comes back
        // as null in the bare form.
        if(mKey == null || mKey.isEmpty()) {
            return mValue;
        }
        return mKey + "=" + mValue;
    }
}
