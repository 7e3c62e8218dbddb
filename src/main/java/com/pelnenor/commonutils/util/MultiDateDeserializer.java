/*
 * Jackson deserializer for Date values. It takes integer tokens as epoch milliseconds and tries
 * each string against a fixed list of patterns in order, returning the first that parses.
 */
package com.pelnenor.commonutils.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads dates written in any of several forms: epoch milliseconds, DateUtil's year-month-day
 * time format, ISO date-times with a 'T', or a plain date.
 */
public class MultiDateDeserializer extends StdDeserializer<Date> {

    /**
     * Order matters because parse accepts a leading match and ignores trailing text. The plain
     * date pattern comes last; placed earlier, it would read an ISO date-time and silently drop
     * its time.
     */
    private static final String[] DATE_FORMATS = new String[]{
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd"
    };

    public MultiDateDeserializer() {
        this(null);
    }

    /**
     * vc is the handled type passed to StdDeserializer. Jackson builds the class through the
     * no-argument constructor when it is named in an annotation.
     */
    public MultiDateDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public Date deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        if (jp.getCurrentToken() == JsonToken.VALUE_NUMBER_INT) {
            return new Date(jp.getLongValue());
        }
        String date = jp.getValueAsString();
        // Null, empty strings and tokens with no string value give a null Date.
        if (date == null || date.length() == 0) {
            return null;
        }
        for (String format : DATE_FORMATS) {
            try {
                // Patterns without a zone parse in the device's default time zone.
                return new SimpleDateFormat(format, Locale.US).parse(date);
            } catch (ParseException e) {
                // next format
            }
        }
        // The IOException lets Jackson report the failure as an error of the whole read.
        throw new IOException("Unparseable date: " + date);
    }

}
