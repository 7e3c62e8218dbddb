/*
 * Jackson serializer that writes each Date as a single JSON string. The no-argument constructor
 * passes a null handled type up to StdSerializer, and that is how DeviceControllerUtil builds it
 * for its module.
 */
package com.pelnenor.commonutils.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Writes dates with DateUtil's year-month-day time format in the device's default time zone,
 * the form CustomDateDeserializer reads.
 */
public class CustomDateSerializer extends StdSerializer<Date> {

    public CustomDateSerializer() {
        this(null);
    }

    public CustomDateSerializer(Class<Date> t) {
        super(t);
    }

    @Override
    public void serialize(Date value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        // The format is cloned so that the time-zone change and the formatting act on a private
        // copy rather than on the instance DateUtil returns; a DateFormat is not thread-safe.
        DateFormat format = (DateFormat) DateUtil.getYMDHMSSFormat().clone();
        format.setTimeZone(TimeZone.getDefault());
        gen.writeString(format.format(value));
    }

}
