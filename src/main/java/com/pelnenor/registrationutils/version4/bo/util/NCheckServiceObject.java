/*
 * Pairs a result value of any type with a ReturnCode, exposed both as public fields and through
 * accessors.
 */
package com.pelnenor.registrationutils.version4.bo.util;

public class NCheckServiceObject<T> {

    public ReturnCode Code;
    public T ReturnValue;

    /**
     * A new empty result reports Error until a caller sets the code, so success must be set
     * explicitly.
     */
    public NCheckServiceObject()
    {
        Code = ReturnCode.Error;
    }

    public ReturnCode getCode()
    {
        return Code;
    }

    public T getValue()
    {
        return ReturnValue;
    }

    public void setCode(ReturnCode code)
    {
        this.Code = code;
    }

    public void setValue(T value)
    {
        this.ReturnValue = value;
    }

    public NCheckServiceObject(T value, ReturnCode code)
    {
        this.ReturnValue = value;
        this.Code = code;
    }
}
