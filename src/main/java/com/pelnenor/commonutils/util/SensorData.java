/*
 * Carries the outcome of one reading, with validity and success flags, a message and a value, and
 * turns the value into a JSON object whose name, type and unit are fixed to temperature in
 * celsius.
 */
package com.pelnenor.commonutils.util;

import com.google.gson.JsonObject;

public class SensorData {
    private final boolean valid;
    private final boolean success;
    private final String value;
    private final String message;

    /**
     * The reason argument is what becomes value, so it is what getValue and getSensorJson report.
     */
    public SensorData(boolean valid, boolean success, String message, String reason) {
        this.valid = valid;
        this.success = success;
        this.value = reason;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public JsonObject getSensorJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", "Temperature");
        jsonObject.addProperty("type", "TEMPERATURE");
        jsonObject.addProperty("value", value);
        jsonObject.addProperty("unit", "celsius");
        return jsonObject;
    }

    public String getValue() {
        return value;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isValid() {
        return valid;
    }

}
