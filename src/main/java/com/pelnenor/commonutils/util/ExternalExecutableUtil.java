/*
 * Turns an event report into named parameter lists for configured external executables, and reads
 * MQTT broker settings from the peripheral configuration. Primitive parameters come from fixed
 * fields of the report's event log. Custom parameters come from a Base64-encoded JSON array of
 * type, parameterName and path entries, each resolved against the report serialized to JSON. The
 * MQTT lookups walk DeviceSettings' external executables, parse each path that holds a JSON array
 * into config entries with the shared lenient mapper, and act on the first config entry whose type
 * is MQTT.
 */
package com.pelnenor.commonutils.util;

import android.util.Base64;
import android.util.Pair;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.ExternalExecutable;
import com.pelnenor.commonutils.bo.ExternalExecutableConfig;
import com.pelnenor.commonutils.bo.ExternalExecutableData;
import com.pelnenor.commonutils.bo.ExternalExecutableParameterData;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExternalExecutableUtil {
    private static final String LOG_TAG = ExternalExecutableUtil.class.getSimpleName();

    /**
     * Shared mapper, configured once in the static block below and used only to parse executable
     * paths into config arrays. Report serialization elsewhere builds new mappers with default
     * settings.
     */
    private static ObjectMapper objectMapper = new ObjectMapper();

    static {
        // Makes config parsing lenient: unknown properties are ignored, unknown enum values become
        // null, and single-quoted JSON such as [{'key':'v'}] is accepted.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        objectMapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
    }

    /**
     * Joins each entry's toString with no separator, so an empty list gives "" and two entries run
     * together.
     */
    public static String ExecutableDataListToString(List<ExternalExecutableParameterData> list) {
        StringBuilder sb = new StringBuilder();
        for ( ExternalExecutableParameterData eep : list ) {
            sb.append(eep.toString());
        }
        return sb.toString();
    }

    /**
     * Computes every candidate value up front, then returns the one named by parameter, or null
     * when the name matches no known Parameter. With a null report or event log, most values stay
     * "", LOCATION comes back as ",", and USER_STATUS and PERIPHERAL_CODE do not depend on the
     * report at all.
     */
    public static String getConfigParameterFromEventReport(EventReport report, String parameter, IdDataSubType fingerDeviceType, NCheckResponseStatus idResponseStatus ) {
        String eventname = "";
        String sequence = "";
        String timestamp = "";
        String shiftCode = "";
        String latitude = "";
        String longitude = "";
        String empCode = "";
        String empName = "";
        String address = "";
        Eventlog eventLog = null;
        if ( report != null ) {
            eventLog = report.getEventLog();
        }
        if ( eventLog != null ) {
            if ( eventLog.getEventType() != null ) {
                eventname = eventLog.getEventType().name();
            }
            sequence = String.valueOf(eventLog.getEventId());
            // Prefers the stored local event time. Otherwise it shifts the event instant by the
            // default zone's offset at that instant, so with a +2 h zone an event at 10:00 is
            // formatted as 12:00.
            SimpleDateFormat localDateTimeFormatter = DateUtil.getYMDHMSSFormat();
            if ( eventLog.getEventTimeLocal() != null ) {
                timestamp = localDateTimeFormatter.format(eventLog.getEventTimeLocal());
            } else {
                Date localDate = new Date( eventLog.getEventTime().getTime() + TimeZone.getDefault().getOffset( eventLog.getEventTime().getTime() ) ) ;
                timestamp = localDateTimeFormatter.format(localDate);
            }
            shiftCode = String.valueOf( eventLog.getTaskId() );

            latitude = String.valueOf( eventLog.getLatitude() );
            longitude = String.valueOf( eventLog.getLongitude() );
            // Without a person, the employee code and name stay "". A null first or last name is
            // concatenated as the text "null".
            if (eventLog.getPerson() != null) {
                empCode = eventLog.getPerson().getEmployeeCode();
                empName = eventLog.getPerson().getFirstName() + " " + eventLog.getPerson().getLastName();
            }
            // Joins address1 and address2 with a space when address1 is non-empty, for example "1
            // Main St" and "Apt 2" become "1 Main St Apt 2". Otherwise address2 is used alone and
            // may be null, and the caller then drops the parameter.
            if (eventLog.getPerson() != null) {
                if (eventLog.getPerson().getAddress1() != null) {
                    address = eventLog.getPerson().getAddress1();
                }
                if (address.length() > 0) {
                    address += " " + eventLog.getPerson().getAddress2();
                } else {
                    address = eventLog.getPerson().getAddress2();
                }
            }
        }
        // Common primitive parameters
        if ( parameter.equals( ExternalExecutable.Parameter.EVENT.name() ) ) {
            return eventname;
        } else if ( parameter.equals( ExternalExecutable.Parameter.SEQUENCE_ID.name() ) ) {
            return sequence;
        } else if ( parameter.equals( ExternalExecutable.Parameter.TIMESTAMP.name() ) ) {
            return timestamp;
        } else if ( parameter.equals( ExternalExecutable.Parameter.USER_REF.name() ) ) {
            return empCode;
        } else if ( parameter.equals( ExternalExecutable.Parameter.USER_NAME.name() ) ) {
            return empName;
        } else if ( parameter.equals( ExternalExecutable.Parameter.SHIFT_CODE.name() ) ) {
            return shiftCode;
        } else if ( parameter.equals( ExternalExecutable.Parameter.LOCATION.name() ) ) {
            // Latitude and longitude joined by a comma, for example "51.5,-0.12".
            return latitude + "," + longitude;
        } else if ( parameter.equals( ExternalExecutable.Parameter.USER_STATUS.name() ) ) {
            // Returns a query-string fragment with a trailing ampersand. The status is 0 only for
            // ATTENDANCE_NOT_ALLOWED; every other status, null included, gives 1.
            if ( idResponseStatus != NCheckResponseStatus.ATTENDANCE_NOT_ALLOWED ) {
                return "usrstatus=1&";
            } else {
                return "usrstatus=0&";
            }
        } else if ( parameter.equals( ExternalExecutable.Parameter.ADDRESS.name() ) ) {
            return address;
        } else if ( parameter.equals( ExternalExecutable.Parameter.PERIPHERAL_CODE.name() ) ) {
            // Looks up the peripheral for the given finger device type in DeviceSettings and
            // returns its code.
            return DeviceSettings.getPeripheral(fingerDeviceType).getPeripheralCode();
        }
        return null;
    }

    /**
     * The executable's path string itself holds the JSON config array, which is parsed with the
     * lenient shared mapper and copied into a mutable ArrayList. Any parse failure is logged and
     * yields null, which callers treat as "no MQTT config".
     */
    private static List<ExternalExecutableConfig> getExternalExecutableConfigFromPath(String path) {
        try {
            return new ArrayList<>( Arrays.asList( objectMapper.readValue( path, ExternalExecutableConfig[].class ) ) );
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "getExternalExecutableConfigFromPath Can not deserialize path to List<ExternalExecutableConfig>.");
        }
        return null;
    }

    /**
     * Returns the username and password of the first MQTT entry in the list, or an empty-string
     * pair when there is no list or no MQTT entry.
     */
    private static Pair<String, String> getMQTTAuthentication(List<ExternalExecutableConfig> configList) {
        if (configList != null) {
            for (ExternalExecutableConfig externalExecutableConfig : configList) {
                ExternalExecutableData externalExecutableData = new ExternalExecutableData(externalExecutableConfig);
                if (externalExecutableData.getExternalExecutableType() == ExternalExecutableData.ExternalExecutableType.MQTT) {
                    return new Pair<>(externalExecutableData.getUsername(), externalExecutableData.getPassWord());
                }
            }
        }
        return new Pair<>("", "");
    }

    /**
     * Returns the broker URL of the first executable whose JSON-array path contains an MQTT entry,
     * or null when the configuration, its executable list or every matching entry is missing.
     */
    public static String getMQTTBrokerURLFromConfig() {
        PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();
        if (peripheralConfiguration != null && peripheralConfiguration.getExternalExecutables() != null && !peripheralConfiguration.getExternalExecutables().isEmpty()) {
            for (ExternalExecutable executable : peripheralConfiguration.getExternalExecutables()) {
                String path = executable.getPath();
                // Paths that are not JSON arrays are skipped and never parsed as config.
                if (JSONUtil.isJSONArray(path)) {
                    try {
                        List<ExternalExecutableConfig> configList = getExternalExecutableConfigFromPath(path);
                        if (configList != null && ExternalExecutableUtil.isMQTTConfigured(configList)) {
                            return ExternalExecutableUtil.getMQTTHost(configList);
                        }
                    } catch (Exception e) {
                        LoggerUtil.log(LOG_TAG, "getMQTTBrokerURLFromConfig Exception. executable name: " + executable.getName(), e);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses the same first-MQTT-entry rule as isMQTTConfigured, so after that check passes, this
     * returns that entry's broker URL, which may itself be null.
     */
    private static String getMQTTHost(List<ExternalExecutableConfig> configList) {
        if (configList != null) {
            for (ExternalExecutableConfig externalExecutableConfig : configList) {
                ExternalExecutableData externalExecutableData = new ExternalExecutableData(externalExecutableConfig);
                if (externalExecutableData.getExternalExecutableType() == ExternalExecutableData.ExternalExecutableType.MQTT) {
                    return externalExecutableData.getBrokerUrl();
                }
            }
        }
        return null;
    }

    /**
     * Serializes the report with Jackson, re-parses it as an org.json object, and resolves the
     * executable's custom parameters as OBJECT values. A null report or a serialization failure
     * gives an empty list, while invalid Base64 in the custom parameters propagates as
     * IllegalArgumentException.
     */
    public static List<ExternalExecutableParameterData> getSelectedObjectParameter(EventReport report, ExternalExecutable executable) {
        List<ExternalExecutableParameterData> list = new ArrayList<>();
        if (report != null) {
            ObjectMapper mapper=null;
            try {
                mapper = new ObjectMapper();
                String eventReportJsonString = mapper.writeValueAsString(report);
                JSONObject reportJsonData = new JSONObject(eventReportJsonString);
                list = readExternalExecutableCustomObjectParameters(reportJsonData, executable.getCustomParameters());
            } catch (JsonProcessingException e) {
                LoggerUtil.log(LOG_TAG, "JsonProcessingException exception ", e);
            } catch (JSONException e) {
                LoggerUtil.log(LOG_TAG, "JSONException exception ", e);
            }
        }
        return list;
    }

    /**
     * Builds the PRIMITIVE parameter list in two parts. First come the fixed names from the
     * comma-separated parameters string, for example "EVENT,TIMESTAMP" gives up to two entries in
     * that order. After them come the custom string parameters. Names are not trimmed, so "
     * TIMESTAMP" matches nothing and is dropped.
     */
    public static List<ExternalExecutableParameterData> getSelectedPrmitiveParameters(EventReport report, ExternalExecutable executable, IdDataSubType fingerDeviceType, NCheckResponseStatus idResponseStatus ) {
        List<ExternalExecutableParameterData> list = new ArrayList<>();
        String[] parameters = null;
        if ( executable.getParameters() != null && executable.getParameters().length() > 0 ) {
            parameters = executable.getParameters().split(",");
        }

        // Common primitives
        if (parameters != null) {
            for (String parameter : parameters) {
                String value = ExternalExecutableUtil.getConfigParameterFromEventReport(report, parameter, fingerDeviceType, idResponseStatus );
                // Null and empty values are left out, so unknown names and missing report fields
                // add no entry.
                if ( value != null && !value.isEmpty() ) {
                    list.add(new ExternalExecutableParameterData(ExternalExecutableParameterData.ParameterDataType.PRIMITIVE, parameter, value));
                }
            }
        }

        // custom primitives
        List<ExternalExecutableParameterData> customParameters = new ArrayList<>();
        // Unlike getSelectedObjectParameter, custom values are read only when the report also has
        // an event log.
        if ( report != null && report.getEventLog() != null ) {
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                String eventReportJsonString = objectMapper.writeValueAsString(report);
                JSONObject reportJsonData = new JSONObject(eventReportJsonString);
                customParameters = readExternalExecutableCustomStringParameters(reportJsonData, executable.getCustomParameters());
            } catch (JsonProcessingException ex) {
                LoggerUtil.log(LOG_TAG, "getPrimitiveParameters exception on readExternalExecutableParameters of external exe: " + executable.getName(), ex);
            } catch (JSONException e) {
                LoggerUtil.log(LOG_TAG, "getPrimitiveParameters exception on readExternalExecutableParameters of external exe: " + executable.getName(), e);
            }
        }

        // Custom entries are appended after the fixed ones, keeping the order of the decoded
        // array.
        if ( customParameters != null && customParameters.size() > 0 ) {
            list.addAll(customParameters);
        }
        return list;
    }

    public static boolean isDefaultMQTTBrokerRequired() {
        PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();
        if (peripheralConfiguration != null && peripheralConfiguration.getExternalExecutables() != null && !peripheralConfiguration.getExternalExecutables().isEmpty()) {
            for (ExternalExecutable executable : peripheralConfiguration.getExternalExecutables()) {
                String path = executable.getPath();
                if (JSONUtil.isJSONArray(path)) {
                    try {
                        List<ExternalExecutableConfig> configList = getExternalExecutableConfigFromPath(path);
                        if (configList != null && ExternalExecutableUtil.isMQTTConfigured(configList)) {
                            String url = ExternalExecutableUtil.getMQTTHost(configList);
                            if ((url != null) && (url.toLowerCase().contains("localhost"))) {
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        LoggerUtil.log(LOG_TAG, "isDefaultMQTTBrokerRequired Exception. executable name: " + executable.getName(), e);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true when any executable with a JSON-array path has at least one MQTT entry. Parse
     * failures count as no config for that executable.
     */
    public static boolean isMQQTConfigAvailable() {
        PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();
        if (peripheralConfiguration != null && peripheralConfiguration.getExternalExecutables() != null && !peripheralConfiguration.getExternalExecutables().isEmpty()) {
            for (ExternalExecutable executable : peripheralConfiguration.getExternalExecutables()) {
                String path = executable.getPath();
                if (JSONUtil.isJSONArray(path)) {
                    try {
                        List<ExternalExecutableConfig> configList = getExternalExecutableConfigFromPath(path);
                        if (configList != null && ExternalExecutableUtil.isMQTTConfigured(configList)) {
                            return true;
                        }
                    } catch (Exception e) {
                        LoggerUtil.log(LOG_TAG, "isMQQTConfigAvailable Exception. : executable name: " + executable.getName(), e);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Wraps each config entry in ExternalExecutableData to read its type. A null list or an empty
     * list gives false.
     */
    private static boolean isMQTTConfigured(List<ExternalExecutableConfig> configList) {
        if (configList != null) {
            for ( ExternalExecutableConfig externalExecutableConfig : configList) {
                ExternalExecutableData externalExecutableData = new ExternalExecutableData(externalExecutableConfig);
                if (externalExecutableData.getExternalExecutableType() == ExternalExecutableData.ExternalExecutableType.MQTT) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decodes the Base64 text as UTF-8 and parses it as a JSON array. For each element typed
     * VISITOR or COMMON, the value at its path in the report JSON is stored as an OBJECT parameter
     * under its parameterName. Elements with any other type are skipped. Null input on either side
     * gives an empty list, and invalid Base64 throws IllegalArgumentException out of the method.
     */
    public static List<ExternalExecutableParameterData> readExternalExecutableCustomObjectParameters( JSONObject reportJsonData, String customParameters )  {
        List<ExternalExecutableParameterData> customParameterList = new ArrayList<>();
        if ( customParameters != null && reportJsonData != null ) {
            byte[] decodeValue = Base64.decode(customParameters, Base64.DEFAULT);
            try {
                String stringBase64 = new String(decodeValue, "UTF-8");
                try {
                    JSONArray jsonArray = new JSONArray(stringBase64);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        // A missing "type" throws here, outside the per-element try. The outer
                        // catch then ends the loop, and entries already added are kept.
                        String configType = jsonObj.getString("type");
                        if ( configType.equals( "VISITOR" ) || configType.equals( "COMMON" ) ) {
                            try {
                                String paramName = jsonObj.getString("parameterName");
                                String path = jsonObj.getString("path");
                                String obj = JSONUtil.objectValueFromJsonPath( reportJsonData, path );
                                ExternalExecutableParameterData parameterData = new ExternalExecutableParameterData(ExternalExecutableParameterData.ParameterDataType.OBJECT, paramName, obj);
                                customParameterList.add(parameterData);
                            } catch (JSONException ex) {
                                LoggerUtil.log(LOG_TAG, "Exception on customParameters base64 json convertion", ex);
                            }
                        }
                    }
                } catch (JSONException e) {
                    LoggerUtil.log(LOG_TAG, "Exception on customParameters base64 json convertion", e);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                LoggerUtil.log(LOG_TAG, "Exception on customParameters base64 decode", e);
            }
        }
        return customParameterList;
    }

    /**
     * Follows the same decoding and filtering rules as
     * readExternalExecutableCustomObjectParameters, but reads each path as a string value and
     * stores it as a PRIMITIVE parameter.
     */
    public static List<ExternalExecutableParameterData> readExternalExecutableCustomStringParameters( JSONObject reportJsonData, String customParameters )  {
        List<ExternalExecutableParameterData> customParameterList = new ArrayList<>();
        if ( customParameters != null && reportJsonData != null ) {
            byte[] decodeValue = Base64.decode(customParameters, Base64.DEFAULT);
            try {
                String stringBase64 = new String(decodeValue, "UTF-8");
                try {
                    JSONArray jsonArray = new JSONArray(stringBase64);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        // A missing "type" ends the whole loop through the outer catch, and the
                        // entries collected so far are returned.
                        String configType = jsonObj.getString("type");
                        if ( configType.equals( "VISITOR" ) || configType.equals( "COMMON" ) ) {
                            try {
                                String paramName = jsonObj.getString("parameterName");
                                String path = jsonObj.getString("path");
                                String data = JSONUtil.stringValueFromJsonPath(reportJsonData, path);
                                ExternalExecutableParameterData parameterData = new ExternalExecutableParameterData(ExternalExecutableParameterData.ParameterDataType.PRIMITIVE, paramName, data);
                                customParameterList.add(parameterData);
                            } catch (JSONException ex) {
                                LoggerUtil.log(LOG_TAG, "Exception on customParameters base64 json convertion", ex);
                            }
                        }
                    }
                } catch (JSONException e) {
                    LoggerUtil.log(LOG_TAG, "Exception on customParameters base64 json convertion", e);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                LoggerUtil.log(LOG_TAG, "Exception on customParameters base64 decode", e);
            }
        }
        return customParameterList;
    }

    /**
     * Uses the first executable whose path config contains an MQTT entry; when none has one, the
     * result is an empty pair.
     */
    public static Pair<String, String> getMQTTAuthentication() {
        PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();
        if (peripheralConfiguration != null && peripheralConfiguration.getExternalExecutables() != null && !peripheralConfiguration.getExternalExecutables().isEmpty()) {
            for (ExternalExecutable executable : peripheralConfiguration.getExternalExecutables()) {
                String path = executable.getPath();
                if (JSONUtil.isJSONArray(path)) {
                    try {
                        List<ExternalExecutableConfig> configList = getExternalExecutableConfigFromPath(path);
                        if (configList != null && ExternalExecutableUtil.isMQTTConfigured(configList)) {
                            // Both lookups scan the same list, so the credentials come from the
                            // entry that made isMQTTConfigured true.
                            return ExternalExecutableUtil.getMQTTAuthentication(configList);
                        }
                    } catch (Exception e) {
                        LoggerUtil.log(LOG_TAG, "getMQTTAuthentication Exception. executable name: " + executable.getName(), e);
                    }
                }
            }
        }
        return new Pair<>("", "");
    }
}
