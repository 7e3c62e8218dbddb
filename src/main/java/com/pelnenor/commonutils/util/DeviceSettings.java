/*
 * Keeps one device's registration state in static memory and mirrors it as JSON in the app's
 * default SharedPreferences, so the rest of the app can read device, peripheral, setting and
 * last-event data without passing objects around. initialize must run first: it stores the
 * preferences editor that every later write uses and restores the saved device view, trying
 * Jackson and then Gson. It also builds the peripheral map from the supported types, overlays the
 * stored peripherals, and loads server and local settings. registerDevice, the update methods and
 * the setters then change the in-memory view and write it back through updateDeviceView or the
 * editor directly. reset drops the saved view, and getters that dereference the view without a
 * null check then fail until initialize runs again.
 */
package com.pelnenor.commonutils.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.Customer;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceSetting;
import com.pelnenor.commonutils.bo.DeviceStatus;
import com.pelnenor.commonutils.bo.DeviceUpdate;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.Peripheral;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.RestrictedLocation;
import com.pelnenor.commonutils.bo.ServiceInfo;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.UserGroup;
import com.pelnenor.commonutils.bo.view.EventlogView;
import com.pelnenor.commonutils.bo.view.PhysicalLocationView;
import com.pelnenor.commonutils.store.EventStore;
import com.pelnenor.commonutils.view.ReportView;

import com.fasterxml.jackson.databind.module.SimpleModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import lombok.SneakyThrows;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class DeviceSettings {
    private static final String LOG_TAG = DeviceSettings.class.getSimpleName();
    /**
     * Built from the build manufacturer and model joined by an underscore; it becomes the device
     * code of new devices and the prefix of every generated peripheral code.
     */
    private static final String DEVICE_CODE = StringUtil.replaceSpaces(Build.MANUFACTURER + "_" + Build.MODEL);
    private static final String REGISTERED_DEVICE_VIEW = "REGISTERED_DEVICE_VIEW";
    private static final String LAST_EVENT = "LAST_EVENTLOG";
    /**
     * Assigned only in initialize and reused by every later write, so registerDevice,
     * setLastEventlog and updateDeviceView need initialize to have run first.
     */
    private static SharedPreferences.Editor editor;
    /**
     * True when the loaded view carries a device id, or after registerDevice; most getters return
     * null or defaults while it is false.
     */
    private static boolean registered;
    /**
     * Keyed by peripheral type; holds the template peripherals for the supported types, overlaid
     * with stored or server peripherals whose objects are then updated in place.
     */
    private static Map<IdDataSubType, Peripheral> allPeripherals = new HashMap<>();
    /**
     * Settings delivered by the server; getDeviceSetting consults them only after the local
     * overrides.
     */
    private static Map<SettingsKey, String> deviceSettings = new HashMap<>();
    private static DeviceView deviceView;
    /**
     * Saved by initialize and used only when getPeripheralConfiguration has to create a default
     * configuration.
     */
    private static PeripheralConfiguration.AuthenticationMode defaultAuthenticationMode;
    private static EventlogView lastEventlog;
    /**
     * Key-value overrides read from the app settings text by initializeLocalSettings; they take
     * precedence over server settings.
     */
    private static Map<String, String> localDeviceSettings = new HashMap<>();
    private static ObjectMapper objectMapper;

    static {
        // The date handlers are registered on this one mapper, so every JSON read and write of the
        // device view and event log in this class uses the same date format. Unknown properties
        // are ignored and unknown enum constants become null, so JSON carrying newer fields or
        // values still loads.
        SimpleModule module = new SimpleModule();
        module.addDeserializer(Date.class, new MultiDateDeserializer());
        module.addSerializer(Date.class, new CustomDateSerializer());
        objectMapper = new ObjectMapper();
        objectMapper.registerModule(module);
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
    }

    /**
     * Builds a fresh, unconnected and unblocked template peripheral for each supported type. For
     * example, FACE gets the name "Camera" and the code DEVICE_CODE plus "_" plus the type's
     * string form. Types without a fixed label fall back to the lower-case enum name. Duplicate
     * types in the array overwrite the earlier entry.
     */
    private static Map<IdDataSubType, Peripheral> getAllPeripherals(IdDataSubType[] biometricTypes) {
        Map<IdDataSubType, Peripheral> peripherals = new HashMap<>();
        for (IdDataSubType type : biometricTypes) {
            Peripheral peripheral = new Peripheral();
            peripheral.setPeripheralType(type);
            peripheral.setConnected(false);
            peripheral.setPeripheralCode(DEVICE_CODE + "_" +type);
            peripheral.setBlocked(false);
            switch (type) {
                case FACE:
                    peripheral.setPeripheralName("Camera");
                    break;
                case FINGER:
                    peripheral.setPeripheralName("Finger");
                    break;
                case RFID:
                    peripheral.setPeripheralName("RFID");
                    break;
                case BARCODE:
                    peripheral.setPeripheralName("Barcode");
                    break;
                case IRIS:
                    peripheral.setPeripheralName("Iris");
                    break;
                case USER_ID:
                    peripheral.setPeripheralName("Employee ID");
                    break;
                case SECRET:
                    peripheral.setPeripheralName("Password");
                    break;
                case LICENSE_PLATE:
                    peripheral.setPeripheralName("License plate");
                    break;
                default:
                    peripheral.setPeripheralName(type.name().toLowerCase());
                    break;
            }

            // The license-plate peripheral is added only when the server version held in the
            // current device view passes the compatibility check, so the result depends on the
            // view having been loaded first.
            if (peripheral.getPeripheralType() == IdDataSubType.LICENSE_PLATE) {
                if (VersionUtil.isCompatible(getServerVersion(), "5.2.12.507")) {
                    peripherals.put(type, peripheral);
                }
            } else {
                peripherals.put(type, peripheral);
            }

        }
        return peripherals;
    }

    /**
     * Like several getters here, this dereferences the device view directly and so expects
     * initialize to have run and reset not to have cleared the view since.
     */
    public static String getAppVersion(){
        return deviceView.getDevice().getAppVersion();
    }

    public static Application getApplicationType() {
        if (registered) {
            return deviceView.getDevice().getApplication();
        } else {
            return null;
        }
    }

    /**
     * An unknown type reports as disconnected rather than failing.
     */
    public static boolean getConnectivity(IdDataSubType peripheralType) {
        Peripheral peripheral = allPeripherals.get(peripheralType);
        if (peripheral != null) {
            return peripheral.isConnected();
        }
        return false;
    }

    public static Customer getCustomer(){
        return deviceView.getDevice().getCustomer();
    }

    public static String getDbId(){
        if(registered && deviceView.getServiceInfo() != null) {
            return deviceView.getServiceInfo().getDatabaseID();
        }
        return null;
    }

    /**
     * Returns the stored device object itself after stamping the given app version on it and
     * replacing its peripheral list with only the connected peripherals. These changes stay in
     * memory and are not persisted here. For example, if FACE is connected and FINGER is not, only
     * FACE is sent.
     */
    public static Device getDevice(String appVersion) {
        if(deviceView == null){
            LoggerUtil.log(LOG_TAG,"Device view is null on get device!");
            return null;
        }
        if(appVersion == null){
            LoggerUtil.log(LOG_TAG,"Version name is null");
            return null;
        }
        Device device = deviceView.getDevice();
        device.setAppVersion(appVersion);
        List<Peripheral> peripherals = new ArrayList<>();
        for(Peripheral peripheral: allPeripherals.values()){

            // License plate is included only if it is connected and the server version passes the
            // same check used when the templates were built.
            if (peripheral.getPeripheralType() == IdDataSubType.LICENSE_PLATE) {
                if (VersionUtil.isCompatible(getServerVersion(), "5.2.12.507") && peripheral.isConnected()) {
                    peripherals.add(peripheral);
                }
            } else if (peripheral.isConnected()) {
                peripherals.add(peripheral);
            }

        }
        device.setPeripherals(peripherals);
        return device;
    }

    public static String getDeviceCode() {
        return deviceView.getDevice().getDeviceCode();
    }

    public static String getDeviceDescription(){
        return deviceView.getDevice().getDescription();
    }

    public static PhysicalLocationView getDeviceLocation() {
        if (registered) {
            return deviceView.getDevice().getLocation();
        } else {
            return null;
        }
    }

    /**
     * Looks a key up in three layers: the local override keyed by the key's string form, then the
     * server setting, then the key's own default. The first non-null value wins.
     */
    public static String getDeviceSetting(SettingsKey settingsKey) {
        String value = localDeviceSettings.get(settingsKey.toString());
        if (value != null) {
            return value;
        }
        value = deviceSettings.get(settingsKey);
        if (value == null) {
            return settingsKey.getDefaultValue();
        }
        return value;
    }

    /**
     * A plain string pair that lets callers list settings without depending on the key enum.
     */
    public static class SettingNode {
        public String settingKey;
        public String settingValue;

        public SettingNode(String settingKey, String settingValue) {
            this.settingKey = settingKey;
            this.settingValue = settingValue;
        }
    }

    public static List<SettingNode> getDeviceSettings(){
        List<SettingNode> settings = new ArrayList<>();
        for (Map.Entry<SettingsKey, String> entry : deviceSettings.entrySet()) {
            // A key can be null when the stored JSON names a setting this enum lacks, because the
            // mapper reads unknown enum values as null, so such entries are skipped.
            if(entry.getKey() != null) {
                settings.add(new SettingNode(entry.getKey().toString(), entry.getValue()));
            }
        }
        return settings;
    }

    /**
     * Returns a two-element array of display title and company name. The title is the assigned
     * user's first and last name joined by a space, else the assigned group code, else "All
     * users". Two empty strings are returned when not registered, or when there is no user, group
     * or customer.
     */
    public static String[] getHeaders() {
        if (registered) {
            if (deviceView.getDevice().getAssignedUser() != null) {
                return new String[]{deviceView.getDevice().getAssignedUser().getFirstName() + " " + deviceView.getDevice().getAssignedUser().getLastName(), deviceView.getDevice().getCustomer().getCompany()};
            } else if (deviceView.getDevice().getAssignedGroup() != null) {
                return new String[]{deviceView.getDevice().getAssignedGroup().getGroupCode(), deviceView.getDevice().getCustomer().getCompany()};
            } else if(deviceView.getDevice().getCustomer() != null ){
                return new String[]{"All users", deviceView.getDevice().getCustomer().getCompany()};
            }
        }
        return new String[]{"", ""};
    }

    /**
     * Returns -1 when not registered or when there is no device.
     */
    public static Integer getIdentifyPersonTypes() {
        if (registered && deviceView != null && deviceView.getDevice() != null) {
            return deviceView.getDevice().getIdentifyPersonTypes();
        }
        return -1;
    }

    public static EventlogView getLastEventlog() {
        return lastEventlog;
    }

    public static ReportView getLastWorkHourReport() {
        return deviceView.getWorkHourReport();
    }

    public static String getLocalDeviceSetting(String key, String defaultValue) {
        String value = localDeviceSettings.get(key);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    /**
     * An empty string stands for "no minimum known", so callers always get a non-null value.
     */
    public static String getMinClientVersion() {
        return deviceView != null && deviceView.getServiceInfo() != null && deviceView.getServiceInfo().getMinClientVersion() != null ? deviceView.getServiceInfo().getMinClientVersion() : "";
    }

    /**
     * Creates an unregistered device description: the device id is null, which is what later makes
     * the registered flag false, and the hardware id is a random 15-character string. Each call
     * therefore produces a different hardware id.
     */
    public static Device getNewDevice(String ver, Application application) {
        Device device = new Device();
        device.setHardwareId(PasswordUtil.getRandomAlphaNeumericString(15));
        device.setDeviceCode(DEVICE_CODE);
        device.setAppVersion(ver);
        device.setOperatingSystem("Android");
        device.setApplication(application);
        device.setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
        device.setDescription(Build.MANUFACTURER + " " + Build.MODEL);
        device.setStatus(DeviceStatus.ENABLED);
        device.setDeviceId(null);
        device.setPeripherals(new ArrayList<>());
        return device;
    }

    public static String getOSVersion(){
        return deviceView.getDevice().getOsVersion();
    }

    public static Peripheral getPeripheral(IdDataSubType type) {
        return allPeripherals.get(type);
    }

    /**
     * Lazily creates a default configuration from the authentication mode given to initialize when
     * the device has none, and attaches it to the device in memory only; it is persisted at the
     * next write of the view.
     */
    public static PeripheralConfiguration getPeripheralConfiguration(){
        if(deviceView==null){
            return null;
        }
        PeripheralConfiguration defaultConfiguration = deviceView.getDevice().getDefaultConfiguration();
        if(defaultConfiguration == null){
            defaultConfiguration = new PeripheralConfiguration();
            defaultConfiguration.setDefaultConfig(true);
            defaultConfiguration.setAuthenticationMode(defaultAuthenticationMode);
            defaultConfiguration.setAllowedEvents(3);
            deviceView.getDevice().setDefaultConfiguration(defaultConfiguration);
        }
        return defaultConfiguration;
    }

    public static Person getPerson() {
        if (registered) {
            return deviceView.getDevice().getAssignedUser();
        } else {
            return null;
        }
    }

    public static UserGroup getRegisteredUserGroup() {
        if(deviceView == null){
            LoggerUtil.log(LOG_TAG,"Device view is null on get device!");
            return null;
        }
        return deviceView.getDevice().getAssignedGroup();
    }

    public static Collection<RestrictedLocation> getRestrictedLocations() {
        return deviceView.getRestrictedLocation();
    }

    public static String getServerVersion() {
        if (deviceView == null) {
            LoggerUtil.log(LOG_TAG,"getServerVersion device view is null");
            return "";
        }
        if (deviceView.getServiceInfo() == null) {
            LoggerUtil.log(LOG_TAG,"getServerVersion deviceView.getServiceInfo() is null");
            return "";
        }
        if (deviceView.getServiceInfo().getServerVersion() == null) {
            LoggerUtil.log(LOG_TAG,"getServerVersion deviceView.getServiceInfo().getServerVersion() is null");
            return "";
        }
        return deviceView.getServiceInfo().getServerVersion();
    }

    public static ServiceInfo getServiceInfo(){
        if(deviceView == null){
            LoggerUtil.log(LOG_TAG,"Device view is null on get device!");
            return null;
        }
        return deviceView.getServiceInfo();
    }

    public static byte[] getThumbnail() {
        if (registered) {
            return deviceView.getThumbnail();
        }
        return null;
    }

    @SneakyThrows
    public static void initialize(Context context, Application appType, String appVersion,PeripheralConfiguration.AuthenticationMode defaultAuthenticationMode, IdDataSubType[] supportedBiometrics) {
        LoggerUtil.log(LOG_TAG, "Initialize Device settings");
        // Both the device view and the last event log are read from the app's default preferences
        // file.
        SharedPreferences deviceSetting = PreferenceManager.getDefaultSharedPreferences(context);
        editor = deviceSetting.edit();
        String deviceViewString = deviceSetting.getString(REGISTERED_DEVICE_VIEW, null);
        DeviceSettings.defaultAuthenticationMode = defaultAuthenticationMode;

        // A missing or blank string leaves the view null, which the branch below treats as a first
        // start.
        if (deviceViewString != null && !deviceViewString.trim().isEmpty()) {
            try {
                deviceView = objectMapper.readValue(deviceViewString, DeviceView.class);
            } catch (Exception e) {
                // Gson is tried when Jackson cannot parse the saved string. If both fail, the view
                // stays null and is rebuilt as an unregistered device, discarding the saved data.
                try {
                    deviceView = new Gson().fromJson(deviceViewString, DeviceView.class);
                } catch (Exception ex) {
                    LoggerUtil.log(LOG_TAG, "Device string: " + deviceViewString);
                    LoggerUtil.log(LOG_TAG, "Failed to parse the device view from preference", ex);
                }
            }
        } else {
            LoggerUtil.log(LOG_TAG, "Device string is null");
        }
        /**
         * allPeripherals is map of all supported peripheral, static information, not from server
         */
        allPeripherals = getAllPeripherals(supportedBiometrics);
        // First start: a new unregistered device holding the template peripherals is saved at
        // once, so the next start finds a view.
        if (deviceView == null) {
            // it is not registered yet
            deviceView = new DeviceView();
            Device device = getNewDevice(appVersion, appType);
            device.setPeripherals(allPeripherals.values());
            deviceView.setDevice(device);
            deviceView.setRestrictedLocation(new ArrayList<>());
            deviceView.setDeviceSettings(new ArrayList<>());
            String device_string = objectMapper.writeValueAsString(deviceView);
            LoggerUtil.log(LOG_TAG,"initialize before register device_string: "+device_string);
            editor.putString(REGISTERED_DEVICE_VIEW, device_string);
            editor.apply();
        } else {
            // A stored device without a peripheral list gets the templates and is re-saved, so the
            // loop below always has a collection to walk.
            Device device = deviceView.getDevice();
            if (device.getPeripherals() == null) {
                device.setPeripherals(allPeripherals.values());
                deviceView.setDevice(device);
                String device_string = objectMapper.writeValueAsString(deviceView);
                LoggerUtil.log(LOG_TAG,"initialize before register device_string: "+device_string);
                editor.putString(REGISTERED_DEVICE_VIEW, device_string);
                editor.apply();
            }
        }

        // Registration is derived from the persisted device id, not stored separately.
        registered = deviceView.getDevice().getDeviceId() != null;
        /**
         * update all peripherals information from server device view
         */
        for (Peripheral peripheral : deviceView.getDevice().getPeripherals()) {
            // Stored peripherals replace the templates of the same type, keeping their blocked
            // state, names and ids; types not among the supported ones are added too.
            allPeripherals.put(peripheral.getPeripheralType(), peripheral);
            LoggerUtil.log(LOG_TAG,"allPeripherals initialize: "+peripheral.getPeripheralType().name()+" "+peripheral.isBlocked());
        }
        // Server settings come from the loaded view, and local overrides are read afresh from the
        // app settings.
        initializeSettings();
        initializeLocalSettings(context);
        // A separately saved last event log is parsed the same way; if both parsers fail the
        // exception is rethrown and initialize aborts at this point.
        String eventString = deviceSetting.getString(LAST_EVENT, null);
        if(eventString != null){
            try {
                lastEventlog = objectMapper.readValue(eventString, EventlogView.class);
                EventStore.lastEventlogView = lastEventlog;
            } catch (Exception e) {
                try {
                    lastEventlog = new Gson().fromJson(eventString, EventlogView.class);
                    EventStore.lastEventlogView = lastEventlog;
                } catch (Exception ex) {
                    LoggerUtil.log(LOG_TAG, "Last eventlog string: " + eventString);
                    LoggerUtil.log(LOG_TAG, "Failed to read the device view from preference", ex);
                    throw ex;
                }
            }
        }

        // The view's own last event is considered only for devices assigned to a person. The newer
        // of the two wins: a saved log at 10:00 and a view log at 10:05 give the view's log, and
        // this is mirrored into EventStore.
        if (deviceView.getLastEventlog() != null && deviceView.getDevice().getAssignedUser() != null) {
            if(lastEventlog == null || lastEventlog.getEventTime().before(deviceView.getLastEventlog().getEventTime())) {
                lastEventlog = deviceView.getLastEventlog();
                EventStore.lastEventlogView = lastEventlog;
            }
        }
    }

    /**
     * Replaces all local overrides with the "key=value" lines of the app settings text, trimming
     * both sides. Lines that do not split into exactly two non-empty parts are skipped: "a=" and
     * "=b" are both ignored, as is any value that itself contains "=".
     */
    public static void initializeLocalSettings(Context context) {
        localDeviceSettings.clear();
        StringBuilder fileContent = new StringBuilder(AppSettings.getSettingsList(context));
        String[] lines = fileContent.toString().split(System.lineSeparator());
        for (String line : lines) {
            String[] values = line.split("=");
            if (values.length == 2 && values[0] != null && !values[0].isEmpty() && values[1] != null  && !values[1].isEmpty()) {
                localDeviceSettings.put(values[0].trim(), values[1].trim());
            }
        }
    }

    /**
     * Rebuilds the server-settings map from the view's list; duplicate keys keep the last value,
     * and a null list leaves the map empty.
     */
    private static void initializeSettings() {
        deviceSettings.clear();
        if (deviceView.getDeviceSettings() != null) {
            for (DeviceSetting setting : deviceView.getDeviceSettings()) {
                deviceSettings.put(setting.getSettingKey(), setting.getSettingValue());
            }
        }
    }

    /**
     * An unknown peripheral type counts as blocked, so callers refuse peripherals the device was
     * not set up with.
     */
    public static boolean isBlocked(IdDataSubType peripheralType) {
        Peripheral peripheral = allPeripherals.get(peripheralType);

        return peripheral == null || peripheral.isBlocked();
    }

    public static boolean isEnabled() {
        return deviceView != null && deviceView.getDevice() != null && !deviceView.getDevice().isBlocked();
    }

    /**
     * Reads the server map directly, so a local override or key default does not count here.
     * Offline mode needs the value to parse as true, ignoring case, and a PREMIUM application.
     */
    public static boolean isOfflineEnabled() {
        return Boolean.parseBoolean(deviceSettings.get(SettingsKey.OFFLINE_ENABLED)) && deviceView.getDevice().getApplication() == Application.PREMIUM;
    }

    public static boolean isPersonalRegistration() {
        return registered && deviceView.getDevice().getAssignedUser() != null;
    }

    public static boolean isRegistered() {
        return registered;
    }

    /**
     * Adopts the server's view and marks the device registered without checking its id. Only
     * peripherals that already have a server id replace map entries, and any saved last event is
     * dropped. commit writes synchronously, so the registration is on disk before this returns.
     */
    @SneakyThrows
    public static void registerDevice(DeviceView deviceViewObj) {
        registered = true;
        deviceView = deviceViewObj;
        String gsonString = objectMapper.writeValueAsString(deviceViewObj);
        LoggerUtil.log(LOG_TAG,"registerDevice device View gsonString: "+gsonString);
        editor.putString(REGISTERED_DEVICE_VIEW, gsonString);
        for (Peripheral peripheral : deviceViewObj.getDevice().getPeripherals()) {
            if (peripheral.getPeripheralId() != null) {
                allPeripherals.put(peripheral.getPeripheralType(), peripheral);
            }
        }
        initializeSettings();
        lastEventlog = null;
        editor.remove(LAST_EVENT);
        editor.commit();
    }

    /**
     * Removes only the saved view and clears server settings and registration in memory. The
     * peripheral map, local overrides and last event log are left as they are until initialize
     * rebuilds them.
     */
    public static void reset(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(REGISTERED_DEVICE_VIEW);
        editor.commit();
        deviceSettings.clear();
        deviceView = null;
        registered = false;
    }

    public static void setBlocked(boolean blocked) {
        deviceView.getDevice().setBlocked(blocked);
        updateDeviceView();
    }

    /**
     * Returns true only when the state actually changed; an unknown type returns false and changes
     * nothing.
     */
    public static boolean setConnectivity(IdDataSubType peripheralType, boolean connected) {
        Peripheral peripheral = allPeripherals.get(peripheralType);
        boolean result = false;
        if (peripheral != null) {
            if(peripheral.isConnected() != connected){
                result = true;
            }
            peripheral.setConnected(connected);
        }
        return result;
    }

    /**
     * Stores the new last event in the view and persists the whole view asynchronously. A failure
     * is only logged, leaving memory and the saved copy out of step.
     */
    public static void setLastEventlog(EventlogView eventlogNew) {
        try {
            lastEventlog = eventlogNew;
            deviceView.setLastEventlog(lastEventlog);
            String gsonString = objectMapper.writeValueAsString(deviceView);
            editor.putString(REGISTERED_DEVICE_VIEW, gsonString);
            editor.apply();
        } catch (Exception e) {
            //Device view is empty
            LoggerUtil.log(LOG_TAG, "Excpetion on updateDevice: ", e);
        }
    }

    /**
     * Checks the server map only, so a key with just a default or a local override reports false.
     */
    public static boolean settingExist(SettingsKey key){
        return deviceSettings.get(key) != null;
    }

    public static void updateDevice(Device device) {
        deviceView.setDevice(device);
        updateDeviceView();
    }

    /**
     * Serialises the whole view under one key and clears the separately saved last event, so
     * afterwards the last event survives only inside the view. apply writes asynchronously, and a
     * serialisation failure is logged and nothing is written.
     */
    private static void updateDeviceView() {

        try {
            String gsonString = objectMapper.writeValueAsString(deviceView);
            LoggerUtil.log(LOG_TAG, "updateDevice: DeviceView gson String- " + gsonString);
            editor.putString(REGISTERED_DEVICE_VIEW, gsonString);
            editor.remove(LAST_EVENT);
            editor.apply();
        } catch (com.fasterxml.jackson.core.JsonProcessingException e) {
            LoggerUtil.log(LOG_TAG, "Exception on updateDeviceView: ", e);
        }
    }

    /**
     * Copies blocked state, name and id from each incoming peripheral into the matching map entry,
     * then stores the incoming collection itself as the device's peripheral list. The view is
     * saved only if peripherals or a configuration were supplied.
     */
    public static void updatePeripherals(Collection<Peripheral> peripherals, PeripheralConfiguration peripheralConfiguration){
        if (peripherals != null) {
            for (Peripheral peripheral: peripherals) {
                Peripheral peripheral1 = allPeripherals.get(peripheral.getPeripheralType());
                if (peripheral1 != null) {
                    peripheral1.setBlocked(peripheral.isBlocked());
                    peripheral1.setPeripheralName(peripheral.getPeripheralName());
                    peripheral1.setPeripheralId(peripheral.getPeripheralId());
                } else {
                    LoggerUtil.log(LOG_TAG, "Peripheral is null!");
                }
            }
            deviceView.getDevice().setPeripherals(peripherals);
        }
        if(peripheralConfiguration!=null){
            deviceView.getDevice().setDefaultConfiguration(peripheralConfiguration);
        }
        if(peripherals !=null ||peripheralConfiguration != null){
            updateDeviceView();
        }
    }

    public static void updateRestrictedLocations(List<RestrictedLocation> restrictedLocations){
        if (deviceView != null) {
            if (restrictedLocations != null) {
                deviceView.setRestrictedLocation(restrictedLocations);
            } else {
                deviceView.setRestrictedLocation(null);
            }
            updateDeviceView();
        }
    }

    /**
     * The service info is replaced only when the server version string differs, so a change in
     * other fields with the same version is not stored.
     */
    public static void updateServiceInfo(ServiceInfo serviceInfo){
        if(!getServerVersion().equals(serviceInfo.getServerVersion()) && deviceView != null && deviceView.getDevice() != null) {
            deviceView.setServiceInfo(serviceInfo);
            updateDeviceView();
        }
    }

    /**
     * Adds or overwrites keys in the server map without removing keys missing from the list, while
     * the view keeps the new list as given. An empty or null list changes nothing.
     */
    public static void updateSettings(List<DeviceSetting> settings) {
        if (settings != null && !settings.isEmpty()) {
            for (DeviceSetting setting : settings) {
                deviceSettings.put(setting.getSettingKey(), setting.getSettingValue());
            }
            deviceView.setDeviceSettings(settings);
            updateDeviceView();
        }
    }

    /**
     * Returns whether the caller should refresh its stored data. Peripherals, settings and
     * restricted locations in the result only raise that flag and are not applied here, while the
     * default configuration, last event, work-hour report and service info are applied directly.
     * The view is saved on every call that gets past the null check.
     */
    public static boolean updateDevice(PingResult pingResult){
        Set<DeviceUpdate.DeviceUpdateKey> updateKeys = pingResult.getUpdates();
        boolean updateStoreData = false;
        if(updateKeys == null ){
            return false;
        }
        if(updateKeys.contains(DeviceUpdate.DeviceUpdateKey.DEVICE) && deviceView != null && deviceView.getDevice() != null && pingResult.getPeripherals() != null){
            updateStoreData = true;
        }
        if(updateKeys.contains(DeviceUpdate.DeviceUpdateKey.DEVICE) || updateKeys.contains(DeviceUpdate.DeviceUpdateKey.DEFAULT_PERIPHERAL_CONFIG)) {
            if(pingResult.getPeripherals() != null) {
                updateStoreData = true;
            }
            PeripheralConfiguration pc = pingResult.getDefaultPeripheralConfiguration();
            if(pc != null) {
                deviceView.getDevice().setDefaultConfiguration(pc);
            }
        }
        if(updateKeys.contains(DeviceUpdate.DeviceUpdateKey.SETTINGS) && pingResult.getDeviceSettings() != null){
            updateStoreData = true;
        }
        if(updateKeys.contains(DeviceUpdate.DeviceUpdateKey.RESTRICTED_LOCATIONS) && pingResult.getRestrictedLocations() != null){
            updateStoreData = true;
        }
        // For a device assigned to a person, the last event is replaced when its time in
        // milliseconds or its type differs from the current one; a result without one clears it.
        // Either change sets the flag.
        if(deviceView.getDevice().getAssignedUser()!= null) {
            if (pingResult.getLastEventlog() != null) {
                if (lastEventlog == null || pingResult.getLastEventlog().getEventTime().getTime() != lastEventlog.getEventTime().getTime() || pingResult.getLastEventlog().getEventType() != lastEventlog.getEventType()) {
                    updateStoreData = true;
                    lastEventlog = pingResult.getLastEventlog();
                    EventStore.lastEventlogView = lastEventlog;
                    deviceView.setLastEventlog(lastEventlog);
                }
            } else if (pingResult.getLastEventlog() == null) {
                updateStoreData = true;
                lastEventlog = pingResult.getLastEventlog();
                deviceView.setLastEventlog(lastEventlog);
                EventStore.lastEventlogView = lastEventlog;
            }
        }
        if (pingResult.getWorkHourReport() != null) {
            deviceView.setWorkHourReport(pingResult.getWorkHourReport());
        }
        if (pingResult.getServiceInfo() != null) {
            deviceView.setServiceInfo(pingResult.getServiceInfo());
        }
        updateDeviceView();
        return updateStoreData;
    }

    public static Device getNewDevice(String appVersion, Application application, IdDataSubType[] supportedIdentificationTypes) {
        Device device = getNewDevice(appVersion, application);
        device.setPeripherals(getAllPeripherals(supportedIdentificationTypes).values());
        return device;
    }

    /**
     * Merges a fresh server view and reports whether stored data needs refreshing. The comparisons
     * run while the old view is still current, so getServerVersion, getPeripheralConfiguration and
     * the work-hour check see the previous values; the new view is adopted only at the end.
     */
    public static boolean updateDevice(DeviceView deviceViewNew) {
        boolean updateStoreData = false;
        if(deviceViewNew == null || deviceViewNew.getDevice() == null){
            LoggerUtil.log(LOG_TAG, "Empty Deviceview / device");
            return false;
        }
        LoggerUtil.log(LOG_TAG, "updateDevice : DeviceView- " + deviceViewNew);
        if (deviceViewNew.getDevice().getPeripherals() != null) {
            // Only peripherals that already have a server id update the map, and only a change in
            // blocked state sets the flag; name and id are copied silently.
            for (Peripheral peripheral : deviceViewNew.getDevice().getPeripherals()) {
                Peripheral peripheral1 = allPeripherals.get(peripheral.getPeripheralType());
                if(peripheral1 != null) {
                    if (peripheral.getPeripheralId() != null) {
                        if (updateStoreData || peripheral1.isBlocked() != peripheral.isBlocked()){
                            updateStoreData = true;
                        }
                        peripheral1.setBlocked(peripheral.isBlocked());
                        peripheral1.setPeripheralName(peripheral.getPeripheralName());
                        peripheral1.setPeripheralId(peripheral.getPeripheralId());
                    }
                }
            }
            String serverVersion = getServerVersion();
            String newServerVersion = deviceViewNew.getServiceInfo().getServerVersion();
            if (!serverVersion.equals(newServerVersion)) {
                deviceViewNew.setServiceInfo(deviceViewNew.getServiceInfo());
            }
        }
        if (getApplicationType() != Application.PREMIUM && getServiceInfo().getContactlessBiometric() != deviceViewNew.getServiceInfo().getContactlessBiometric()) {
            updateStoreData = true;
        }
        if(deviceViewNew.getDeviceSettings() != null) {
            for (DeviceSetting setting : deviceViewNew.getDeviceSettings()) {
                // Settings are only added or changed, never removed one by one, and a changed
                // value sets the flag; a view without a settings list clears the map.
                if (setting.getSettingKey() != SettingsKey.UNKNOWN) {
                    String value = deviceSettings.get(setting.getSettingKey());
                    if (value == null || !value.equals(setting.getSettingValue())) {
                        deviceSettings.put(setting.getSettingKey(), setting.getSettingValue());
                        updateStoreData = true;
                    }
                }
            }
        }else {
            deviceSettings.clear();
        }
        PeripheralConfiguration pcN=deviceViewNew.getDefaultPeripheralConfiguration();
        PeripheralConfiguration pcO = getPeripheralConfiguration();
        // The new default configuration is adopted when either modification time is missing or the
        // new one is later. For example, old at 09:00 and new at 10:00 adopts the new one, while
        // equal times keep the old.
        if(pcO.getModifiedAt() == null || pcN.getModifiedAt() == null || pcO.getModifiedAt() != null && pcN.getModifiedAt() != null && pcN.getModifiedAt().after(pcO.getModifiedAt())){
            deviceViewNew.getDevice().setDefaultConfiguration(pcN);
            updateStoreData = true;
        }

        // Identify whether the work hours has changed
        if (isPersonalRegistration() && deviceViewNew.getWorkHourReport() != null && deviceViewNew.getWorkHourReport().getWorkHours() != null && deviceView.getWorkHourReport() != null && deviceView.getWorkHourReport().getWorkHours() != null) {
            if (!Objects.equals(deviceViewNew.getWorkHourReport().getWorkHours(), deviceView.getWorkHourReport().getWorkHours())) {
                LoggerUtil.log("WORK_HOURS_TEST", "current work hours " + deviceView.getWorkHourReport().getWorkHours());
                LoggerUtil.log("WORK_HOURS_TEST", "work hours updated: " + deviceViewNew.getWorkHourReport().getWorkHours());
                updateStoreData = true;
            }
        }

        // As in the ping path, a differing time or type, or a missing last event, replaces the log
        // for person-assigned devices. The new view already carries that log, so only EventStore
        // is updated here.
        if(deviceViewNew.getDevice().getAssignedUser() != null) {
            if (deviceViewNew.getLastEventlog() != null) {
                if (lastEventlog == null || deviceViewNew.getLastEventlog().getEventTime().getTime() != lastEventlog.getEventTime().getTime() || deviceViewNew.getLastEventlog().getEventType() != lastEventlog.getEventType()) {
                    updateStoreData = true;
                    lastEventlog = deviceViewNew.getLastEventlog();
                    EventStore.lastEventlogView = lastEventlog;
                }
            } else if (deviceViewNew.getLastEventlog() == null) {
                updateStoreData = true;
                lastEventlog = deviceViewNew.getLastEventlog();
                EventStore.lastEventlogView = lastEventlog;
            }
        }
        // the stored device view is always replaced, whether or not something changed
        deviceView = deviceViewNew;
        updateDeviceView();
        return updateStoreData;
    }
}
