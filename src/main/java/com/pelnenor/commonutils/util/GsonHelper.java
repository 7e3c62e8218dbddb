/*
 * Builds Gson builders that read byte[] values from Base64 strings and use one date pattern; the
 * three variants differ only in how byte[] is written or whether it is dropped. Each call returns
 * a new builder, so callers can add settings without affecting other users.
 */
package com.pelnenor.commonutils.util;

import android.util.Base64;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * This class is used for getting builder for conversions from gson and to gson
 */
public class GsonHelper {

    /**
     * Registers both directions, so byte[] round-trips as a single-line Base64 string: the array
     * {1, 2} is written as "AQI=" and read back from it.
     */
    public static GsonBuilder getBase64Builder() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(byte[].class, new Base64ToByteArrayTypeAdapter());
        builder.registerTypeAdapter(byte[].class, new ByteArrayToBase64TypeAdapter());
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        return builder;
    }

    /**
     * Registers only the Base64 reader; when writing, byte[] gets no custom adapter here.
     */
    public static GsonBuilder getBuilder() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(byte[].class, new Base64ToByteArrayTypeAdapter());
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        return builder;
    }

    public static GsonBuilder getBuilderWithoutByteArray() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(byte[].class, new Base64ToByteArrayTypeAdapter());
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        // shouldSkipClass drops every field whose declared type is byte[]. Exclusion strategies
        // set this way apply to both serialization and deserialization.
        builder.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes field) {
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                return aClass == byte[].class;
            }
        });
        return builder;
    }

    private static class Base64ToByteArrayTypeAdapter implements JsonDeserializer<byte[]> {

        @Override
        public byte[] deserialize(final JsonElement json, final Type type,
                                  final JsonDeserializationContext jsonDeserializationContext)
                throws JsonParseException {
            // getAsString fails on a JSON object or array, and Android's Base64.decode throws
            // IllegalArgumentException on malformed text; NO_WRAP matches the single-line strings
            // the serializer writes.
            return Base64.decode(json.getAsString(), Base64.NO_WRAP);
        }

    }

    private static class ByteArrayToBase64TypeAdapter implements JsonSerializer<byte[]> {

        @Override
        public JsonElement serialize(final byte[] arg0, final Type arg1, final JsonSerializationContext arg2) {

            // NO_WRAP keeps the encoded value on one line, with no newline breaks inside the JSON
            // string.
            return new JsonPrimitive(Base64.encodeToString(arg0, Base64.NO_WRAP));
        }
    }
}
