/*
 * Wraps the app's default shared preferences in static getters and setters, so the rest of the
 * program reads and writes device, camera, connection, security and attendant settings by key
 * resource instead of by raw key. Each method gets the preference store from the Context it is
 * given and resolves its key from a string resource. It then either reads with a fixed fallback or
 * writes through an Editor that it commits before returning; the camera lookups use apply instead.
 * The class holds no mutable state of its own, so a setter's effect is seen by any later getter
 * that reads the same store. Some values are stored as Gson JSON, numeric choices are kept as
 * strings and parsed on read, and camera resolutions sit under keys formatted with the camera id.
 */
package com.pelnenor.commonutils.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Pair;


import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.ConnectionParameters;
import com.pelnenor.commonutils.bo.view.PersonView;
import com.pelnenor.commonutils.util.location.NCheckLocation;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.List;

public class AppSettings {

    /**
     * Tag passed to LoggerUtil when the stored attendant cannot be parsed.
     */
    private static final String LOG_TAG = "AppSettings";

    /**
     * Fallback database encryption key. getEncryptionKey and getConnectionParameters return it
     * when no key is stored, and setEncryptionKey compares against it, ignoring case, to set the
     * default flag.
     */
    public static final String  DEFAULT_KEY = "123456";

    /**
     * Rotation is stored as a string and parsed, with "0" when unset. A non-numeric stored value
     * makes Integer.parseInt throw NumberFormatException, and the same holds for every parsed
     * setting below.
     */
    public static int getDisplayRotation(Context ctx) {
        SharedPreferences preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        return Integer.parseInt(preferences.getString(
                ctx.getString(R.string.device_rotation_key), "0"));
    }

    /**
     * Same string-to-int parse as getDisplayRotation, but the fallback position is "1".
     */
    public static int getPreviewPosition(Context ctx) {
        SharedPreferences preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        return Integer.parseInt(preferences.getString(
                ctx.getString(R.string.preview_position_key), "1"));
    }

    /**
     * This method and several below use PreferenceManager, while others use androidx.preference.PreferenceManager. Values only
     * agree across both if the two return the same preference file.
     */
    public static int getCompressQuality(Context ctx) {
        // The fallback comes from a string resource, so that resource must also parse as an int or
        // the call throws.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(ctx).getString(
                ctx.getString(R.string.capture_quality_key),
                ctx.getString(R.string.capture_quality_default_key)));
    }

    /**
     * Falls back to front-facing when getCurrentCamera returns null, which happens only when the
     * device reports no cameras.
     */
    public static int getCurrentCameraFacing(Context ctx) {
        Pair<Camera.CameraInfo, Integer> currentCamera = getCurrentCamera(ctx);
        if (currentCamera != null) {
            return currentCamera.first.facing;
        } else {
            return Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
    }

    /**
     * Shutter sound defaults to on when the key was never written.
     */
    public static boolean isShutterSoundEnabled(Context ctx) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean(ctx.getString(R.string.capture_sound_key), true);
    }

    public static boolean isMirrored(Context ctx) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean(ctx.getString(R.string.mirror_camera_key), false);
    }

    /**
     * Only the exact string "torch" counts as on. setLivenessFlash writes either "torch" or "off",
     * so its values round-trip, and an unset key reads as "off".
     */
    public static boolean isLivenessFlashOn(Context ctx) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        String flashMode = prefs.getString(ctx.getString(R.string.flash_mode), "off");
        return flashMode.equals("torch");
    }

    public static boolean isStatusInfoDisplay(Context ctx) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.registration_sync_info), false);
    }

    /**
     * Defaults to true, so capture during sync is allowed until the key is written false.
     */
    public static boolean isCaptureWhileSync(Context ctx) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.capture_while_sync_key),
                true);
    }

    /**
     * Defaults to true, so a device with no stored flag counts as standalone.
     * getConnectionParameters and isCloud read the flag with the same default.
     */
    public static boolean isStandaloneMode(Context ctx) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.standalone_key), true);
    }

    /**
     * The predefined location entered on the device; null when none is stored.
     */
    public static NCheckLocation getPredefinedLocation(Context ctx) {
        // Uses a plain Gson instance with no custom adapters, so the stored JSON must match
        // NCheckLocation's fields as written by setPredefinedLocation.
        String json = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx).getString(ctx.getString(R.string.predefined_location_key), null);
        return json == null ? null : new Gson().fromJson(json, NCheckLocation.class);
    }

    /**
     * A null location removes the stored one.
     */
    public static void setPredefinedLocation(Context ctx, NCheckLocation location) {
        // The key is removed rather than given a placeholder, so getPredefinedLocation's null
        // check stays the only sign that nothing is stored.
        Editor edit = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        if (location == null) {
            edit.remove(ctx.getString(R.string.predefined_location_key));
        } else {
            edit.putString(ctx.getString(R.string.predefined_location_key), new Gson().toJson(location));
        }
        // commit writes synchronously and returns a success flag. That flag is ignored here and in
        // the other setters that commit.
        edit.commit();
    }

    public static boolean isV4Registration(Context ctx) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.v4_registration_key), false);
    }

    /**
     * Records whether the device was registered against a V4 server.
     */
    public static void setRegistrationMode(Context ctx, boolean isV4Registration) {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putBoolean(ctx.getString(R.string.v4_registration_key), isV4Registration)
                .commit();
    }

    /**
     * Defaults to true when the key was never written.
     */
    public static boolean isStartAppOnRestart(Context ctx) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.startup_mode_key), true);
    }

    public static boolean isInPowersavingMode(Context ctx) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.power_saving_mode_key), false);
    }

    /**
     * Auto capture defaults to enabled.
     */
    public static boolean isAutoCaptureEnable(Context ctx) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.key_capture_mode_auto), true);
    }

    public static boolean isDebuggingEnabled(Context ctx) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.enable_logging_key), false);
    }

    public static boolean isDeviceKioskEnabled(Context ctx) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.kiosk_mode), false);
    }

    /**
     * reset also removes this flag, after which isDeviceKioskEnabled reads false again.
     */
    public static void setDeviceKioskMode(Context ctx, boolean isEnabled) {
        Editor edit = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        edit.putBoolean(ctx.getString(R.string.kiosk_mode), isEnabled);
        edit.commit();
    }

    public static boolean isLowPowerMode(Context ctx) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.low_power_mode_key), false);
    }

    public static boolean isLowCPUMode(Context ctx) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.low_cpu_mode_key), false);
    }

    /**
     * Manual camera orientation, parsed like getDisplayRotation. getCurrentCameraOrientation uses
     * it only when isRotationSettingsEnabled is true.
     */
    public static int getCameraOrientation(Context ctx) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        String value = prefs.getString(ctx.getString(R.string.camera_orientation_key), "0");
        return Integer.parseInt(value);
    }

    /**
     * The manual setting wins when rotation settings are enabled. Otherwise the result is the
     * mount orientation of the selected camera, or 0 with no camera. Example: with rotation
     * settings off and a selected camera reporting 270, the result is 270 even if the orientation
     * key holds "90".
     */
    public static int getCurrentCameraOrientation(Context ctx) {
        if (isRotationSettingsEnabled(ctx)) {
            return getCameraOrientation(ctx);
        }
        // This call may store a camera id as a side effect when none was stored yet.
        Pair<Camera.CameraInfo, Integer> currentCamera = getCurrentCamera(ctx);
        if(currentCamera != null){
            return currentCamera.first.orientation;
        }
        return 0;
    }

    /**
     * Returns a two-element array of width then height. A 0 in either slot means nothing is stored
     * for that camera.
     */
    public static int[] getCamResolution(Context ctx) {
        int[] resolution = new int[2];
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        // An unset id reads as 0 here, while getCurrentCamera starts from -1 and stores the front
        // camera it finds.
        int id = prefs.getInt(ctx.getString(R.string.camera_id_key), 0);
        // getString with a format argument puts the id into the key resource, so each camera id
        // has its own width and height entries. For example, id 1 reads the keys formatted with 1.
        resolution[0] = prefs.getInt(ctx.getString(R.string.resolution_width_key, id), 0);
        resolution[1] = prefs.getInt(ctx.getString(R.string.resolution_height_key, id), 0);
        return resolution;
    }

    /**
     * Same per-camera layout as getCamResolution, but keyed by the barcode camera id and the
     * barcode key resources.
     */
    public static int[] getBarcodeCamResolution(Context ctx) {
        int[] resolution = new int[2];
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        int id = prefs.getInt(ctx.getString(R.string.camera_id_barcode_key), 0);
        resolution[0] = prefs.getInt(ctx.getString(R.string.barcode_resolution_width_key, id), 0);
        resolution[1] = prefs.getInt(ctx.getString(R.string.barcode_resolution_height_key, id), 0);
        return resolution;
    }

    public static boolean isRotationSettingsEnabled(Context ctx) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean(ctx.getString(R.string.rotation_settings_enable_key), false);
    }

    /**
     * Writes under the camera id stored at the time of the call (0 when unset). getCamResolution
     * finds the values only while that same id is selected.
     */
    public static void setCameraResolution(Context ctx, int width, int height) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        Editor edit = prefs.edit();
        int camId = prefs.getInt(ctx.getString(R.string.camera_id_key), 0);
        edit.putInt(ctx.getString(R.string.resolution_width_key, camId), width);
        edit.putInt(ctx.getString(R.string.resolution_height_key, camId), height);
        edit.commit();
    }

    /**
     * Barcode counterpart of setCameraResolution, with the same key formatting by the barcode
     * camera id.
     */
    public static void setBarcodeCameraResolution(Context ctx, int width, int height) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        Editor edit = prefs.edit();
        int camId = prefs.getInt(ctx.getString(R.string.camera_id_barcode_key), 0);
        edit.putInt(ctx.getString(R.string.barcode_resolution_width_key, camId), width);
        edit.putInt(ctx.getString(R.string.barcode_resolution_height_key, camId), height);
        edit.commit();
    }

    /**
     * A boolean flash state kept apart from the string flash mode that isLivenessFlashOn reads.
     * reset clears this boolean but not that mode.
     */
    public static boolean isFlashOn(Context ctx) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean(ctx.getString(R.string.is_flash_On), false);
    }

    public static void setFlashState(Context ctx, boolean isFlashOn) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        Editor edit = prefs.edit();
        edit.putBoolean(ctx.getString(R.string.is_flash_On), isFlashOn);
        edit.commit();
    }

    /**
     * Writes "torch" or "off", the only two values isLivenessFlashOn can tell apart.
     */
    public static void setLivenessFlash(Context ctx, boolean isOn) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        Editor edit = prefs.edit();
        edit.putString(ctx.getString(R.string.flash_mode), isOn ? "torch" : "off");
        edit.commit();
    }

    /**
     * Returns the empty string when nothing is stored. This class does not interpret the text.
     */
    public static String getSettingsList(Context ctx) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getString(ctx.getString(R.string.settings_from_file), "");
    }

    /**
     * Replaces the whole stored text; nothing is merged.
     */
    public static void setSettingsList(Context ctx, String value) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        Editor edit = prefs.edit();
        edit.putString(ctx.getString(R.string.settings_from_file), value);
        edit.commit();
    }

    /**
     * Returns null only when no encoded key is stored. The returned object reads algorithm and
     * format from preferences on each call instead of capturing them, so later writes show
     * through, and either one is null if missing.
     */
    @Deprecated
    public static PublicKey getPublicKey(final Context context) {
        final SharedPreferences sharedPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        final String pKey = sharedPreferences.getString(context.getString(R.string.public_key_encoded),
                null);
        if (pKey == null) {
            return null;
        }
        return new PublicKey() {

            public byte[] getEncoded() {
                // Decodes the stored text again on every call, with the same NO_WRAP flag that
                // setPublicKey used to encode it.
                return Base64.decode(pKey, Base64.NO_WRAP);
            }

            public String getAlgorithm() {
                return sharedPreferences.getString(context.getString(R.string.public_key_algorithm),
                        null);
            }

            public String getFormat() {
                return sharedPreferences.getString(context.getString(R.string.public_key_format),
                        null);
            }
        };
    }

    /**
     * A null key removes only the encoded entry; the format and algorithm entries stay.
     * getPublicKey still returns null afterwards because it checks only the encoded entry. reset
     * removes all three.
     */
    @Deprecated
    public static void setPublicKey(Context context, PublicKey publicKey) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = prefs.edit();
        if (publicKey == null) {
            edit.remove(context.getString(R.string.public_key_encoded));
        } else {
            byte[] encoded = publicKey.getEncoded();
            // NO_WRAP keeps the Base64 text on one line, with no line breaks stored in the
            // preference.
            String escaped = Base64.encodeToString(encoded, Base64.NO_WRAP);
            edit.putString(context.getString(R.string.public_key_encoded), escaped);
            edit.putString(context.getString(R.string.public_key_format), publicKey.getFormat());
            edit.putString(context.getString(R.string.public_key_algorithm),
                    publicKey.getAlgorithm());
        }
        edit.commit();
    }

    /**
     * Returns null, not an empty map, when nothing is stored. The TypeToken passes the full
     * generic type, so Gson rebuilds BigInteger keys and byte[] values instead of falling back to
     * its default map and number types.
     */
    public static HashMap<BigInteger, byte[]> getCertificateSignatures(Context context) {
        HashMap<BigInteger, byte[]> certSignatures = null;
        String json = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.certificate_signatures), null);
        Gson gson = new Gson();
        if (json != null) {
            certSignatures = gson.fromJson(json, new TypeToken<HashMap<BigInteger, byte[]>>() {}
                    .getType());
        }
        return certSignatures;
    }

    /**
     * A null map removes the entry, so the getter returns null again. Otherwise the whole map is
     * replaced by its JSON form.
     */
    public static void setCertificateSignatures(Context ctx,
                                                HashMap<BigInteger, byte[]> certSignautres) {
        Editor edit = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        if (certSignautres == null) {
            edit.remove(ctx.getString(R.string.certificate_signatures));
        } else {
            String json = new Gson().toJson(certSignautres);
            edit.putString(ctx.getString(R.string.certificate_signatures), json);
        }

        edit.commit();
    }

    /**
     * Returns null when nothing is stored, which differs from a stored empty list. The TypeToken
     * lets Gson build NCertificateError elements instead of generic maps.
     */
    public static List<NCertificate.NCertificateError> getSSlCertificateErrors(Context ctx) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        List<NCertificate.NCertificateError> errors = null;
        Gson gson = new Gson();
        String json = prefs.getString(ctx.getString(R.string.ssl_certificate_errors), null);
        if (json != null) {
            errors = gson.fromJson(json, new TypeToken<List<NCertificate.NCertificateError>>() {
            }.getType());
        }
        return errors;
    }

    /**
     * Follows the same rules as setCertificateSignatures: null removes the entry, and anything
     * else replaces it as JSON.
     */
    public static void setSSLCertificateErrors(Context ctx, List<NCertificate.NCertificateError> errors) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        Editor edit = prefs.edit();
        if (errors == null) {
            edit.remove(ctx.getString(R.string.ssl_certificate_errors));
        } else {
            String json = new Gson().toJson(errors);
            edit.putString(ctx.getString(R.string.ssl_certificate_errors), json);
        }

        edit.commit();
    }

    /**
     * Parsed from a string like the other numeric settings, with "0" as the fallback.
     */
    public static int getAppOrientation(Context context) {
        String value = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.app_orientation_key), "0");
        return Integer.parseInt(value);
    }

    public static boolean isAppOrientationEnabled(Context ctx) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.app_orientation_enable_key), false);
    }

    /**
     * Stored as a string and parsed, with the literal shown as the fallback. Integer.parseInt
     * limits the value to the int range.
     */
    public static int getPowerSavingModeTimeout(Context context) {
        String value = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.power_saving_mode_timeout_key), "600000");
        return Integer.parseInt(value);
    }

    /**
     * A null url switches to standalone mode and leaves any stored url and credentials in place. A
     * non-null url turns standalone off and stores url, login and password together in one commit.
     */
    public static void updateConnectionParameters(Context context, String url, String login,
                                                  String password) {
        Editor editor = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (url == null) {
            editor.putBoolean(context.getString(R.string.standalone_key), true);
        } else {
            editor.putBoolean(context.getString(R.string.standalone_key), false);
            editor.putString(context.getString(R.string.remote_url_key), url);
            editor.putString(context.getString(R.string.device_username_key), login);
            editor.putString(context.getString(R.string.device_password_key), password);
        }
        editor.commit();
    }

    /**
     * Stores all three values but leaves the standalone flag as it is. getConnectionParameters
     * ignores them while that flag is true or unset.
     */
    public static void updateConnectionParameters(Context context,
                                                  ConnectionParameters connectionParameters) {
        Editor editor = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.device_username_key),
                connectionParameters.getDeviceUsername());
        editor.putString(context.getString(R.string.device_password_key),
                connectionParameters.getDevicePassword());
        editor.putString(context.getString(R.string.remote_url_key),
                connectionParameters.getURL());
        editor.commit();
    }

    /**
     * This is the flag that getConnectionParameters and isCloud check before any url is used.
     */
    public static void setStandaloneMode(Context context, boolean value) {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.standalone_key), value).commit();
    }

    /**
     * Removes connection, certificate, public key, encryption, license, attendant role and OAuth,
     * session, kiosk, multiface, flash and event filter entries, all in one commit. Camera,
     * location, MQTT and the stored attendant person survive. Afterwards standalone reads true,
     * and the encryption key reads DEFAULT_KEY with its default flag true.
     */
    public static void reset(Context ctx) {
        Editor edit = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        edit.remove(ctx.getString(R.string.public_key_encoded));
        edit.remove(ctx.getString(R.string.public_key_format));
        edit.remove(ctx.getString(R.string.public_key_algorithm));
        edit.remove(ctx.getString(R.string.ssl_certificate_errors));
        edit.remove(ctx.getString(R.string.certificate_signatures));
        edit.remove(ctx.getString(R.string.remote_url_key));
        edit.remove(ctx.getString(R.string.device_username_key));
        edit.remove(ctx.getString(R.string.device_password_key));
        edit.remove(ctx.getString(R.string.db_encryption_password_key));
        edit.remove(ctx.getString(R.string.standalone_key));
        edit.remove(ctx.getString(R.string.default_db_password_accepted));
        edit.remove(ctx.getString(R.string.db_encryption_default_key));
        edit.remove(ctx.getString(R.string.server_license_released));
        edit.remove(ctx.getString(R.string.attendant_oauth));
        edit.remove(ctx.getString(R.string.certificate_signatures));
        edit.remove(ctx.getString(R.string.ssl_certificate_errors));
        edit.remove(ctx.getString(R.string.kiosk_mode));
        edit.remove(ctx.getString(R.string.multiaface_enable));
        edit.remove(ctx.getString(R.string.attendant_role));
        edit.remove(ctx.getString(R.string.attendant_oauth));
        edit.remove(ctx.getString(R.string.web_control_panel_xsrf));
        edit.remove(ctx.getString(R.string.web_control_panel_jsession_id));
        edit.remove(ctx.getString(R.string.is_flash_On));
        edit.remove(ctx.getString(R.string.filter_event_type));
        edit.remove(ctx.getString(R.string.filter_event_from));
        edit.commit();
    }

    /**
     * Returns the empty string when no url is stored.
     */
    public static String getLicenseDongleUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.license_dongle_url), "");
    }

    public static void setLicenseDongleURL(Context context, String url) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.license_dongle_url), url)
                .commit();
    }

    /**
     * Defaults to true, so an unset flag reads as released.
     */
    public static boolean isServerLicenseReleased(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.server_license_released), true);
    }

    public static void setServerLicenseReleaseState(Context context, boolean isReleased) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.server_license_released), isReleased)
                .commit();
    }

    /**
     * Uses the stored id if there is one. Otherwise it scans for the first front-facing camera and
     * stores that id with apply, which writes asynchronously. Returns the info and the id, or null
     * when the device reports no cameras. Example: with camera 0 facing back and camera 1 facing
     * front and nothing stored, 1 is stored and returned.
     */
    public static Pair<Camera.CameraInfo, Integer> getCurrentCamera(final Context ctx) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        int camId = prefs.getInt(ctx.getString(R.string.camera_id_key), -1);
        if (camId < 0) {
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.CameraInfo caminfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, caminfo);
                if (caminfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    Editor edit = prefs.edit();
                    camId = i;
                    edit.putInt(ctx.getString(R.string.camera_id_key), camId);
                    edit.apply();
                    break;
                }
            }
            // With no front camera the id becomes 0 but is not stored, so the next call scans
            // again.
            if (camId < 0) {
                camId = 0;
            }
        }

        // A new CameraInfo is filled for the chosen id on every call; nothing is cached.
        if (Camera.getNumberOfCameras() > 0) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(camId, cameraInfo);
            return new Pair<>(cameraInfo, camId);
        }

        return null;
    }

    /**
     * Works like getCurrentCamera for the barcode camera, but prefers the first back-facing camera
     * and stores it under the barcode id key. The main camera id is left alone.
     */
    public static Pair<Camera.CameraInfo, Integer> getCurrentBarcodeCamera(Context ctx) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        int camId = prefs.getInt(ctx.getString(R.string.camera_id_barcode_key), -1);
        if (camId < 0) {
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.CameraInfo caminfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, caminfo);
                if (caminfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    Editor edit = prefs.edit();
                    camId = i;
                    edit.putInt(ctx.getString(R.string.camera_id_barcode_key), camId);
                    edit.apply();
                    break;
                }
            }
            if (camId < 0) {
                camId = 0;
            }
        }

        if (Camera.getNumberOfCameras() > 0) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(camId, cameraInfo);
            return new Pair<>(cameraInfo, camId);
        }

        return null;
    }

    /**
     * Serialized with the GsonHelper builder, the same one getAttendant parses with, so both use
     * one format. A null attendant removes the entry. reset does not remove this key.
     */
    public static void setAttendant(Context ctx, PersonView attendant) {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        if (attendant != null) {
            Gson gson = GsonHelper.getBuilder().create();
            String json = gson.toJson(attendant);
            edit.putString(ctx.getString(R.string.attendant_person), json);
            edit.commit();
        } else {
            edit.remove(ctx.getString(R.string.attendant_person));
            edit.commit();
        }
    }

    /**
     * Returns null when nothing is stored or when parsing throws. The exception is logged and not
     * passed on.
     */
    public static PersonView getAttendant(Context ctx) {
        String json = PreferenceManager.getDefaultSharedPreferences(ctx).getString(
                ctx.getString(R.string.attendant_person), null);
        if (json == null)
            return null;
        PersonView attendant = null;
        try {
            Gson gson = GsonHelper.getBuilder().create();
            attendant = gson.fromJson(json , PersonView.class);
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on getAttendant: ", e);
        }
        return attendant;
    }

    /**
     * The "from" filter is an int and the type filter is a string. reset removes both, so they
     * fall back to 0 and "ANY".
     */
    public static void setEventFromFilterValue(Context ctx, int filterValue) {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        edit.putInt(ctx.getString(R.string.filter_event_from), filterValue);
        edit.commit();
    }

    /**
     * Returns "ANY" when no type filter is stored.
     */
    public static String getEventTypeFilterValye(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(
                ctx.getString(R.string.filter_event_type), "ANY");
    }

    public static int getEventFromFilterValye(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(
                ctx.getString(R.string.filter_event_from), 0);
    }

    @SuppressWarnings("deprecation")
    public static void setEventTypeFilterValue(Context ctx, String filterValue) {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        edit.putString(ctx.getString(R.string.filter_event_type), filterValue);
        edit.commit();
    }

    /**
     * Stores the string as given. getAttendantOauthInfo parses it as OauthUserRoles JSON, so
     * callers pass JSON text. Null removes the entry.
     */
    public static void setAttendantOauthInfo(Context ctx, String info) {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        if (info != null) {
            edit.putString(ctx.getString(R.string.attendant_oauth), info);
        } else {
            edit.remove(ctx.getString(R.string.attendant_oauth));
        }
        edit.commit();
    }

    /**
     * Parsed with the same GsonHelper builder that the attendant person uses.
     */
    public static OauthUserRoles getAttendantOauthInfo(Context ctx) {
        String json = PreferenceManager.getDefaultSharedPreferences(ctx).getString(
                ctx.getString(R.string.attendant_oauth), "");
        if (json == null)
            return null;
        Gson gson = GsonHelper.getBuilder().create();
        return gson.fromJson(json, OauthUserRoles.class);
    }

    /**
     * Stores any role string. isAttendant recognizes only three exact values.
     */
    public static void setAttendantMode(Context ctx, String mode) {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        edit.putString(ctx.getString(R.string.attendant_role), mode);
        edit.commit();
    }

    public static String getAttendantRole(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(
                ctx.getString(R.string.attendant_role), "");
    }

    /**
     * A case-sensitive match against three role names. An unset role reads as "" and gives false.
     */
    public static boolean isAttendant(Context ctx) {
        String role = PreferenceManager.getDefaultSharedPreferences(ctx).getString(
                ctx.getString(R.string.attendant_role), "");
        return role.equals("EMP_ADMIN") || role.equals("VISITOR_ADMIN") || role.equals("USER");
    }

    public static boolean isMultifaceEnabled(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
                ctx.getString(R.string.multiaface_enable), false);
    }

    public static void setMultiFaceMode(Context ctx, boolean isEnable) {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        edit.putBoolean(ctx.getString(R.string.multiaface_enable), isEnable);
        edit.commit();
    }

    /**
     * Returns "" when unset, and so do the username and password getters below.
     */
    public static String getRemoteURL(Context context) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.remote_url_key), "");
    }

    public static String getDeviceUserName(Context context) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.device_username_key), "");
    }

    public static String getDevicePassword(Context context) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.device_password_key), "");
    }

    /**
     * encryptionKey must not be null, because equalsIgnoreCase is called on it. The default flag
     * is computed ignoring case, but the exact text given is what gets stored.
     */
    public static void setEncryptionKey(Context context, String encryptionKey) {
        Editor edit = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit();
        boolean isDefault = encryptionKey.equalsIgnoreCase(DEFAULT_KEY);
        edit.putBoolean(context.getString(R.string.db_encryption_default_key), isDefault);
        edit.putString(context.getString(R.string.db_encryption_password_key), encryptionKey);
        edit.commit();
    }

    /**
     * An unset flag reads as true, consistent with getEncryptionKey returning DEFAULT_KEY when no
     * key was set.
     */
    public static boolean isDefaultEncryptionKey(Context context) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.db_encryption_default_key), true);
    }

    /**
     * Returns DEFAULT_KEY until setEncryptionKey stores another key or after reset removes it.
     */
    public static String getEncryptionKey(Context context) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.db_encryption_password_key), DEFAULT_KEY);
    }

    /**
     * Standalone mode is assumed when the flag is unset. In that mode only the encryption key is
     * carried, and the url argument is the literal "standalone". Otherwise the stored url and
     * credentials are used, with "" for anything missing. netCloudUrl and cnCloudUrl are passed on
     * as the two urls that isCloud compares against.
     */
    public static ConnectionParameters getConnectionParameters(Context ctx, String dbId,
                                                               String netCloudUrl, String cnCloudUrl) {
        SharedPreferences sharedPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        String encryptionKey = sharedPreferences.getString(
                ctx.getString(R.string.db_encryption_password_key), DEFAULT_KEY);
        if (sharedPreferences.getBoolean(ctx.getString(R.string.standalone_key), true)) {
            return new ConnectionParameters("standalone", encryptionKey);
        } else {
            String url = sharedPreferences.getString(ctx.getString(R.string.remote_url_key), "");
            String login = sharedPreferences.getString(ctx.getString(R.string.device_username_key),
                    "");
            String password = sharedPreferences.getString(ctx.getString(R.string.device_password_key), "");
            return new ConnectionParameters(url, isCloud(ctx, netCloudUrl, cnCloudUrl), login, password,
                    dbId, encryptionKey);
        }
    }

    /**
     * True only when standalone is off and the stored url equals one of the two given urls,
     * ignoring case. A null argument never matches. Example: with standalone false and the stored
     * url equal to netCloudUrl in different letter case, the result is true; with standalone
     * unset, it is false.
     */
    public static boolean isCloud(Context ctx, String netCloudUrl, String cnCloudUrl) {
        SharedPreferences sharedPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        boolean isStandalone = sharedPreferences.getBoolean(
                ctx.getString(R.string.standalone_key), true);
        String url = sharedPreferences.getString(ctx.getString(R.string.remote_url_key), "");
        return !isStandalone
                && ((netCloudUrl != null && netCloudUrl.equalsIgnoreCase(url)) || (cnCloudUrl != null && cnCloudUrl
                .equalsIgnoreCase(url)));
    }

    /**
     * MQTT host, port, username and password are each stored as plain strings through their own
     * setters.
     */
    @SuppressWarnings("deprecation")
    public static void setMQTTHost(Context ctx, String host) {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        edit.putString(ctx.getString(R.string.mqtt_host), host);
        edit.commit();
    }

    public static String getMQTTHost(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(
                ctx.getString(R.string.mqtt_host), "");
    }

    @SuppressWarnings("deprecation")
    public static void setMQQTPort(Context ctx, String port) {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        edit.putString(ctx.getString(R.string.mqtt_port), port);
        edit.commit();
    }

    /**
     * Returns "1883", the standard MQTT port, as a string when unset.
     */
    public static String getMQQTPort(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(
                ctx.getString(R.string.mqtt_port), "1883");
    }

    @SuppressWarnings("deprecation")
    public static void setMQTTUserName(Context ctx, String userName) {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        edit.putString(ctx.getString(R.string.mqtt_user_name), userName);
        edit.commit();
    }

    public static String getMQTTUserName(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(
                ctx.getString(R.string.mqtt_user_name), "");
    }

    @SuppressWarnings("deprecation")
    public static void setMQTTPassword(Context ctx, String password) {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        edit.putString(ctx.getString(R.string.mqtt_password), password);
        edit.commit();
    }

    public static String getMQTTPassword(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(
                ctx.getString(R.string.mqtt_password), "");
    }

    /**
     * Only this setter writes the MQTT authentication flag, and reset does not clear it.
     */
    public static void enableMQTTAuthentication(Context ctx, boolean isEnabled) {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        edit.putBoolean(ctx.getString(R.string.mqtt_authentication), isEnabled);
        edit.commit();
    }

    public static boolean isMQTTAuthenticationEnabled(Context ctx, boolean isEnabled) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
                ctx.getString(R.string.mqtt_authentication), false);
    }

    /**
     * A float read with 0 as the fallback. setDbSizeAfterCompact writes the same key.
     */
    public static float getDbSizeAfterCompact(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getFloat(
                ctx.getString(R.string.client_db_size_before_vacuum), 0);
    }

    public static void setDbSizeAfterCompact(Context ctx, float size) {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        edit.putFloat(ctx.getString(R.string.client_db_size_before_vacuum), size);
        edit.commit();
    }

    public static boolean isContactlessFingerEnabled(Context mContext) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(mContext.getString(R.string.contactless_finger_key), false);
    }

    /**
     * Reads false until setDataFolderMigration stores true.
     */
    public static boolean isDataFolderMigrationCompleted(Context mContext) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(mContext.getString(R.string.data_folder_migration_completed), false);
    }

    public static void setDataFolderMigration(Context mContext, boolean isCompleted) {
        Editor edit = androidx.preference.PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        edit.putBoolean(mContext.getString(R.string.data_folder_migration_completed), isCompleted);
        edit.commit();
    }

    /**
     * Returns "" when unset. reset removes both this session id and the XSRF token.
     */
    public static String getJSessionId(Context ctx) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getString(ctx.getString(R.string.web_control_panel_jsession_id),
                "");
    }

    public static String getXSRFToken(Context ctx) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getString(ctx.getString(R.string.web_control_panel_xsrf), "");
    }

    /**
     * Stores the value as given, including an empty string.
     */
    public static void setJSessionId(Context ctx, String SESSIONValue) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        Editor edit = prefs.edit();
        edit.putString(ctx.getString(R.string.web_control_panel_jsession_id), SESSIONValue);
        edit.commit();
    }

    public static void setXSRFToken(Context ctx, String XSRFValue) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        Editor edit = prefs.edit();
        edit.putString(ctx.getString(R.string.web_control_panel_xsrf), XSRFValue);
        edit.commit();
    }

    public static boolean isCheckOutNotificationEnabled(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.checkout_notification), false);
    }

    /**
     * Only ever writes false. isCheckOutNotificationEnabled also reads false while the key is
     * unset.
     */
    public static void setCheckoutNotificationFalse(Context ctx) {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        edit.putBoolean(ctx.getString(R.string.checkout_notification), false);
        edit.commit();
    }

    /**
     * Stores the acceptance flag that showDefaultDbPasswordWarning reads. reset removes it.
     */
    public static void defaultDBPasswordAccepted(Context ctx, boolean isAccepted) {
        Editor edit = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        edit.putBoolean(ctx.getString(R.string.default_db_password_accepted), isAccepted);
        edit.commit();
    }

    /**
     * Shows the warning until the user accepts or a non-default key is stored. Example: on a fresh
     * install, accepted reads false and the default flag reads true, so the result is true. After
     * setEncryptionKey with another key the flag is false and no warning shows. reset removes both
     * keys, so the warning returns.
     */
    public static boolean showDefaultDbPasswordWarning(Context mContext) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(mContext);
        boolean passwordAccepted = prefs.getBoolean(
                mContext.getString(R.string.default_db_password_accepted), false);
        boolean isDBPasswordDefault = prefs.getBoolean(
                mContext.getString(R.string.db_encryption_default_key), true);
        return !passwordAccepted && isDBPasswordDefault;
    }

    /**
     * Stored as text, not interpreted here, and "" when no retrieval was recorded.
     */
    public static String getWorkHourRetrievalDateTime(Context ctx) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getString(ctx.getString(R.string.work_hour_retrieval_time), "");
    }

    public static void setWorkHourRetrievalDateTime(Context ctx, String lastRetrievalDateTime) {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        Editor edit = prefs.edit();
        edit.putString(ctx.getString(R.string.work_hour_retrieval_time), lastRetrievalDateTime);
        edit.commit();
    }
}
