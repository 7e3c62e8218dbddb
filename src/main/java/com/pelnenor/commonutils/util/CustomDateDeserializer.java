/*
 * Jackson deserializer that turns a JSON string into a Date, using the format from DateUtil in the
 * device's default time zone. Null or empty strings become null. Text that does not parse is
 * rethrown as a RuntimeException wrapping the ParseException.
 */
package com.pelnenor.commonutils.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

public class CustomDateDeserializer extends StdDeserializer {

    /**
     * Passes null as the handled type; the no-argument form lets Jackson create the class by
     * reflection.
     */
    public CustomDateDeserializer() {
        this(null);
    }

    public CustomDateDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public Date deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        String date = jp.getValueAsString();
        try {
            if (date != null && date.length() > 0) {
                // A copy of the shared format is parsed with, in the default time zone.
                DateFormat format = (DateFormat) DateUtil.getYMDHMSSFormat().clone();
                // Working on the clone keeps this time-zone change and the parse state off the
                // shared format, since DateFormat is not thread-safe.
                format.setTimeZone(TimeZone.getDefault());
                Date returnValue = format.parse(date);
                return returnValue;
            } else
                return null;

        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

}
