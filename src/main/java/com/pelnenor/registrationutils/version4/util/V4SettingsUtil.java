/*
 * Stores and reads the app's registration and connection settings in the default
 * SharedPreferences, through static getters and setters that share one preferences instance and
 * one editor. initialize must run first: every other method except getMinVersion and
 * isDeviceLogEnabled uses those static fields, which stay null until then. Most setters put a
 * value on the shared editor and call commit, so the write has finished before they return.
 * setClientkey builds its own editor, and setCurrentUserEventType writes with apply instead.
 * Getters fall back to fixed defaults when a key was never written.
 */
package com.pelnenor.registrationutils.version4.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelnenor.commonutils.bo.ConnectionParameters;
import com.pelnenor.commonutils.bo.ServerType;

public class V4SettingsUtil {

    private final static String CLIENT = "CLIENT_TOKEN";
    private final static String CAMERA_FACING = "CAMERA_FACING";
    private final static String CUSTOMER_ID = "CUSTOMER_ID";
    private final static String USER_ID = "USER_ID";
    private final static String HEADER = "HEADER";
    private final static String SUB_HEADER = "SUB_HEADER";
    private static SharedPreferences sharedPreferences;
    /**
     * Reused by every setter that does not create its own editor; each one commits right after its
     * put, so nothing stays pending on it between calls.
     */
    private static SharedPreferences.Editor editor;
    private final static String TOKEN = "TOKEN";
    private final static String THUMPNAIL = "THUMPNAIL";
    private final static String IS_SIGNUP = "IS_SIGNUP";
    private final static String IS_REGISTERED = "IS_REGISTERED";
    private final static String IS_USER_BLOCKED = "IS_USER_BLOCKED";
    private final static String IS_TEMPLATES_AVAILABLE = "IsTemplatesAvailable";
    private final static String GROUP_ID = "GROUP_ID";
    private final static String DEVICE_MODE = "DEVICE_MODE";
    private static final String SERVER_URL = "SERVER_URL";
    private static final String USER_NAME = "USER_NAME";
    private static final String CURRENT_USER_EVENT_TYPE = "CURRENT_USER_EVENT_TYPE";

    private final static String IS_DEVICE_ACTIVATED = "IS_DEVICE_ACTIVATED";
    private final static String IS_DEVICE_FOUND = "IS_DEVICE_FOUND";
    private final static String RESULT_TIMEOUT = "RESULT_TIMEOUT";
    private final static String CLIENT_KEY = "CLIENT_KEY";

    private static final String MIN_SERVER_VERSION = "3.1.0";
    public static final String CONNECTED_SERVER = "CONNECTED_SERVER";

    private final static String DEVICE_USERNAME = "DEVICE_USERNAME";
    private final static String DEVICE_PASSWORD = "DEVICE_PASSWORD";

    private static Context applicationContext;

    public final static int SHORT_TIMEOUT = 1000;
    public final static int LONG_TIMEOUT = 60000;

    /**
     * Initialize the util with your context.
     */
    public static void initialize(Context context) {
        applicationContext = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Creating the editor once here lets the setters share it instead of calling edit each
        // time.
        editor = sharedPreferences.edit();
    }

    public static boolean isDeviceLogEnabled() {
        return true;
    }

    public static boolean isSettingsFound() {
        String serverUrl, userName;
        serverUrl = sharedPreferences.getString(SERVER_URL, null);
        userName = sharedPreferences.getString(USER_NAME, null);

        // Both keys must be stored; an empty string still counts as found, and only an absent key
        // (null) does not.
        return serverUrl != null && userName != null;
    }

    public static String getServerUrl() {
        String url = sharedPreferences.getString(SERVER_URL, null);
        if (url != null && !url.startsWith("https://") && !url.startsWith("http://")) {
            url = "https://" + url;
        }
        return url;
    }

    public static void setServerUrl(String serverUrl) {
        editor.putString(SERVER_URL, serverUrl);
        editor.commit();
    }

    public static void setUserName(String userName) {
        editor.putString(USER_NAME, userName);
        editor.commit();
    }

    public static String getUserName() {
        return sharedPreferences.getString(USER_NAME, null);
    }

    public static boolean isSignedUp() {
        return sharedPreferences.getBoolean(IS_SIGNUP, false);
    }

    public static void setSignedUp(boolean isSignedUp) {
        editor.putBoolean(IS_SIGNUP, isSignedUp);
        editor.commit();
    }

    public static boolean isRegistered() {
        return sharedPreferences.getBoolean(IS_REGISTERED, false);
    }

    public static void setRegistered(boolean isRegistered) {
        editor.putBoolean(IS_REGISTERED, isRegistered);
        editor.commit();
    }

    public static boolean isUserBlocked() {
        return sharedPreferences.getBoolean(IS_USER_BLOCKED, false);
    }

    public static void setUserBlocked(boolean isUserBlocked) {
        editor.putBoolean(IS_USER_BLOCKED, isUserBlocked);
        editor.commit();
    }

    public static void setDeviceFound(boolean flag) {
        editor.putBoolean(IS_DEVICE_FOUND, flag);
        editor.commit();
    }

    public static boolean isDeviceFound() {
        // Unlike the other flags, this one and isDeviceActivated default to true when the key was
        // never written.
        return sharedPreferences.getBoolean(IS_DEVICE_FOUND, true);
    }

    public static void setDeviceActivated(boolean flag) {
        editor.putBoolean(IS_DEVICE_ACTIVATED, flag);
        editor.commit();
    }

    public static boolean isDeviceActivated() {
        return sharedPreferences.getBoolean(IS_DEVICE_ACTIVATED, true);
    }

    public static String getClientKey() {
        return sharedPreferences.getString(CLIENT_KEY, "user");
    }

    public static void setClientkey(String clientKey) {
        // Uses a fresh editor; passing null removes the key, so getClientKey falls back to "user"
        // again.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (clientKey != null) {
            editor.putString(CLIENT_KEY, clientKey).commit();
        } else {
            editor.remove(CLIENT_KEY).commit();
        }
    }

    public static String getMinVersion() {
        return MIN_SERVER_VERSION;
    }

    public static void setCurrentCamera(int i) {
        editor.putInt(CAMERA_FACING, i);
        editor.commit();
    }

    public static int getCurrentCamera() {
        // Returns 1 until setCurrentCamera has stored a value.
        return sharedPreferences.getInt(CAMERA_FACING, 1);
    }

    public static void setConnectedServer(ServerType server) {
        // Stores the enum constant's name, so server must not be null.
        editor.putString(CONNECTED_SERVER, server.name());
        editor.commit();
    }

    public static ServerType getConnectedServer() {
        // Defaults to None; valueOf throws IllegalArgumentException if the stored text is not the
        // name of a ServerType constant.
        return ServerType.valueOf(sharedPreferences.getString(CONNECTED_SERVER, ServerType.None.name()));
    }

    public static ConnectionParameters getV4ConnectionParameters(String uri) {
        // An unset username or password reaches ConnectionParameters as an empty string rather
        // than null.
        String username = sharedPreferences.getString(DEVICE_USERNAME, "");
        String password = sharedPreferences.getString(DEVICE_PASSWORD, "");

        return new ConnectionParameters(uri, true, username, password);
    }

    public static void setCurrentUserEventType(long eventType) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(CURRENT_USER_EVENT_TYPE, eventType);
        // apply returns at once and writes to disk in the background, unlike commit;
        // getCurrentUserEventType still sees the new value immediately.
        editor.apply();
    }

    public static long getCurrentUserEventType() {
        // Returns 0 until an event type has been stored.
        return sharedPreferences.getLong(CURRENT_USER_EVENT_TYPE, 0);
    }

}
