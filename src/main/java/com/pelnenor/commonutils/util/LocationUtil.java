/*
 * Provides helpers for location restrictions and location availability. calculateDistance works
 * out haversine distances in metres, and the restricted-area checks use it to compare the device
 * location with each restricted circle, one reporting a plain yes or no and the other a
 * LocationRestrictionInfo with the nearest area. The availability checks read the GPS requirement
 * and the predefined location from device settings, along with the system location mode and the
 * granted permissions, and show an error toast when the required source is missing. Other methods
 * check whether Google Play services is present, which version it is and how it was signed, mostly
 * for logging. A lenient static ObjectMapper parses the predefined location's JSON.
 */
package com.pelnenor.commonutils.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.GPSRequirementKey;
import com.pelnenor.commonutils.bo.LocationSource;
import com.pelnenor.commonutils.bo.RestrictedLocation;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.util.location.LocationRestrictionInfo;
import com.pelnenor.commonutils.util.location.NCheckLocation;

import com.fasterxml.jackson.core.JsonParser;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class LocationUtil {

    private static final String LOG_TAG = "LocationUtil";

    /**
     * Mean earth radius in metres, so every distance here comes out in metres.
     */
    private static final int EARTH_RADIUS = 6371000;

    // Maximum tolerance in metres added to a restricted area's radius
    private static final int LOCATION_ACCURACY_MIN_TOLARENCE = 20;

    /**
     * Uppercase hex digests without separators, compared with both the SHA-1 and the SHA-256
     * digest of each Play services signing certificate.
     */
    private static final Set<String> GOOGLE_PLAY_SERVICES_FINGERPRINTS = new HashSet<String>(Arrays.asList(
            "38918A453D07199354F8B19AF05EC6562CED5788", "F0F48C3C262E5D84696087623DA6EB74BAA40661844FBC597F03A023A6031C80"
            ));

    /**
     * Configured leniently: unknown properties are ignored, unknown enum values become null, and
     * single-quoted JSON is accepted.
     */
    private static ObjectMapper objectMapper = new ObjectMapper();
    static {
    	objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    	objectMapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
    	objectMapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
    }

    /**
     * Masks each byte to 0–255 and pads it to two digits, so 0x0A gives "0A" and -1 gives "FF".
     * The uppercase result matches the format of the fingerprint set.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder hexValue = new StringBuilder();

        for (byte byteValue : bytes) {
            String hexValueStr = Integer.toHexString(byteValue & 0xFF);
            if (hexValueStr.length() == 1) {
                hexValue.append('0');
            }
            hexValue.append(hexValueStr);
        }
        return hexValue.toString().toUpperCase();
    }

    /**
     * Haversine formula. Note the argument order is lat1, lat2, lon1, lon2, not coordinate pairs.
     * For example, two points one degree of latitude apart on one meridian give c ≈ 0.017453 and a
     * distance of about 111,195 m.
     */
    public static double calculateDistance(double lat1, double lat2, double lon1, double lon2) {
        double deltaLatitude = Math.toRadians(lat2 - lat1);
        double deltaLongitude = Math.toRadians(lon2 - lon1);

        double a = Math.sin(deltaLatitude / 2) * Math.sin(deltaLatitude / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(deltaLongitude / 2) * Math.sin(deltaLongitude / 2);
        double c = 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a));
        double distance = EARTH_RADIUS * c;

        return distance;
    }

    /**
     * Checks if <code>currentLocation</code> is inside at least one of the restricted locations or not.
     * 
     * @return True if there are no restricted locations or <code>currentLocation</code> is inside at least one of them, else returns false.
     */
    public static boolean checkInsideRestrictedArea(NCheckLocation currentLocation, Collection<RestrictedLocation> restrictedLocations) {
        // No areas means unrestricted, so this returns true even when the location is null. With
        // areas but no location, it returns false.
        if (restrictedLocations == null || restrictedLocations.isEmpty()) {
            return true;
        } else if (currentLocation == null) {
            return false;
        }

        LoggerUtil.log(LOG_TAG, "Checking current location:" + currentLocation.toString());
        LoggerUtil.log(LOG_TAG, "Number of restricted areas:" + restrictedLocations.size());

        for (RestrictedLocation restrictedLocation : restrictedLocations) {
            LoggerUtil.log(LOG_TAG, "Checking for geolocation: " + restrictedLocation.getLongitude() + " " + restrictedLocation.getLatitude() + " "
                    + restrictedLocation.getRadius());

            final double distance = calculateDistance(restrictedLocation.getLatitude(), currentLocation.getLatitude(), restrictedLocation.getLongitude(), currentLocation.getLongitude());

            LoggerUtil.log(LOG_TAG, "Distance:" + distance);

            // Uses a strict comparison with no tolerance, so a point exactly on the radius counts
            // as outside.
            if (distance < restrictedLocation.getRadius()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return true if bypassing restricted locations are allowed (allowBypass = true)
     * @return true if at least one location allows bypassing
     */
    public static boolean isBypassAllowed(Collection<RestrictedLocation> restrictedLocations) {
        // Needs a non-null collection. The method below calls this only after its null and empty
        // checks.
        for (RestrictedLocation rl : restrictedLocations) {
            if (rl.isAllowBypass()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return allow bypass value and distance to the restricted area.
     * 
     * @return Information for location restriction process.
     */
    public static LocationRestrictionInfo checkInsideRestrictedAreaWithInfo(NCheckLocation currentLocation, Collection<RestrictedLocation> restrictedLocations) {
        // no restricted areas
        if (restrictedLocations == null || restrictedLocations.isEmpty()) {
            // With no areas, the result is built from the location alone.
            return new LocationRestrictionInfo(currentLocation);
        }

        if (currentLocation == null) {
            // Without a location, only the bypass flag is known.
            return new LocationRestrictionInfo(isBypassAllowed(restrictedLocations));
        }

        // minDistance is truncated to whole metres. closest is set on the first pass, because any
        // finite distance is below Long.MAX_VALUE.
        long minDistance = Long.MAX_VALUE;
        RestrictedLocation closest = null;
        for (RestrictedLocation restrictedLocation : restrictedLocations) {
            final double distance = calculateDistance(restrictedLocation.getLatitude(), currentLocation.getLatitude(), restrictedLocation.getLongitude(),
                    currentLocation.getLongitude());

            // closest is the nearest of the areas checked so far, so an early return reports the
            // nearest area up to that point.
            if (minDistance > distance) {
                minDistance = (long) distance;
                closest = restrictedLocation;
            }

            // Tolerance is 10% of the radius, truncated and capped at 20 m. A radius of 100 gives
            // 10, a radius of 500 gives 20, and a radius of 5 gives 0.
            int tolernace = (int) Math.min(LOCATION_ACCURACY_MIN_TOLARENCE, (int) restrictedLocation.getRadius() * 0.1);

            // Example: radius 100, distance 80 and tolerance 10 pass the 110 limit, leaving a
            // margin of 30. An accuracy of 25 is accepted, while 40 moves on to the next area. A
            // location without accuracy passes on distance alone.
            if (distance < (restrictedLocation.getRadius() + tolernace)) {
                if (!currentLocation.hasAccuracy() || (currentLocation.getAccuracy() < (restrictedLocation.getRadius() - distance + tolernace))) {
                    // The first area that passes ends the search. The reported margin uses the
                    // fixed 20 m, not this area's tolerance.
                    return new LocationRestrictionInfo(true, isBypassAllowed(restrictedLocations), closest.getLatitude(), closest.getLongitude(),
                            currentLocation, (closest.getRadius() - minDistance) + LOCATION_ACCURACY_MIN_TOLARENCE, minDistance, closest.getRadius());
                }
            }
        }
        // No area passed, so the nearest area found is reported as outside.
        return new LocationRestrictionInfo(false, isBypassAllowed(restrictedLocations), closest.getLatitude(), closest.getLongitude(), currentLocation,
                (closest.getRadius() - minDistance) + LOCATION_ACCURACY_MIN_TOLARENCE, minDistance, closest.getRadius());
    }

    public static boolean checkLocationProviderAvailability(Context context) {
        boolean isLocationProviderEnabled = false;
        try {
            // Checks only the network provider. Any exception is logged and results in false.
            final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            isLocationProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception exc) {
            LoggerUtil.log(LOG_TAG, "checkLocationProviderAvailability  exception :", exc);
        } finally {
            return isLocationProviderEnabled;
        }
    }

    public static GPSRequirementKey getGPSRequirementKey(Context context) {
        // context is not used. Enum.valueOf throws unless the stored setting is exactly a constant
        // name.
        return GPSRequirementKey.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.GPS_REQUIREMENT));
    }

    private static int getPlayServicesVersion(Context context) {
        try {
            final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            final int version = apiAvailability.getApkVersion(context);
            return version;
        } catch (Exception exc) {
            // Returns -1 whenever the version lookup throws.
            return -1;
        }
    }

    public static boolean isRestricted(Collection<RestrictedLocation> locations) {
        return locations != null && !locations.isEmpty();
    }

    /**
     * Retrieves the predefined location that is saved in the device settings, else the one entered on the device.
     * 
     * @return The predefined location, or a location with {@link Float#MAX_VALUE} coordinates if none is set or it cannot be parsed
     */

    public static NCheckLocation getPredefinedLocation(Context context) {
    	// Float.MAX_VALUE coordinates mark "no location", and
    	// isLocationSourceAvailableForRestrictionCheck tests for exactly these.
    	NCheckLocation result = new NCheckLocation(Float.MAX_VALUE,Float.MAX_VALUE, 0.0f, "", LocationSource.PREDEFINED);
        
    	String predefinedLocation = DeviceSettings.getDeviceSetting(SettingsKey.PREDEFINED_LOCATION);
    	
    	if (predefinedLocation == null || predefinedLocation.isEmpty()) {
            // Without a server value the location entered on the device (AppSettings) is used.
            NCheckLocation localLocation = AppSettings.getPredefinedLocation(context);
            // Falls back further to the sentinel when no local location is stored.
            return localLocation != null ? localLocation : result;
        }
    	
        try {
        	NCheckLocation fromPref = objectMapper.readValue(predefinedLocation, NCheckLocation.class);

	        
	            // Only the address and coordinates are copied, so other fields keep their
	            // constructor values, such as the PREDEFINED source.
	            result.setAddress(fromPref.getAddress());
	        result.setLatitude(fromPref.getLatitude());
	        result.setLongitude(fromPref.getLongitude());
        } catch (Exception ex) {
            // On any failure, the sentinel coordinates remain in the result.
            LoggerUtil.log(LOG_TAG, "Failed to deserialize predefined location " + predefinedLocation + ": ", ex);
        }

        return result;
    }
 
    public static boolean isLocationServiceEnabled(Context context){
    		int locationMode;
    		
			try {
				// Any mode other than LOCATION_MODE_OFF counts as enabled. A missing setting
				// counts as disabled.
				locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				return false;
			}
    	    return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }
    /**
     * Is Google play location service available on device.
     * 
     * @return true, if service is available
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        final GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int errorCode = availability.isGooglePlayServicesAvailable(context);
        if (errorCode != ConnectionResult.SUCCESS) {
            LoggerUtil.log(LOG_TAG, "Google play service is unavailable. Error code: " + errorCode);
        }
        return errorCode == ConnectionResult.SUCCESS;
    }

    public static void logLocationServiceInfo(Context context) {
        LoggerUtil.log(LOG_TAG, "Google play location service available: " + isGooglePlayServicesAvailable(context));
        LoggerUtil.log(LOG_TAG, "Google play service version: " + getPlayServicesVersion(context));
        LoggerUtil.log(LOG_TAG, "Genuine play services: " + isGenuinePlayServices(context));
        // Each diagnostic is computed independently, so one failing check does not stop the others
        // from being logged.
        LoggerUtil.log(LOG_TAG, "Has play store: " + hasPlayStore(context));
    }

    /**
     * Checks if google play services are genuine or false version.
     * 
     * @return true, if genuine
     */
    public static boolean isGenuinePlayServices(Context context) {
        PackageInfo info;
        try {
            // Reads the signing certificates of the Play services package. If the package is
            // absent, the result is false.
            info = context.getPackageManager().getPackageInfo("com.google.android.gms", PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                final String sha1Fingerpring = getSHA1Fingerprint(signature);
                final String sha256Fingerprint = getSHA256Fingerprint(signature);

                // A certificate matches if either its SHA-1 or its SHA-256 hex digest is in the
                // set. A null digest never matches.
                if (GOOGLE_PLAY_SERVICES_FINGERPRINTS.contains(sha1Fingerpring) || GOOGLE_PLAY_SERVICES_FINGERPRINTS.contains(sha256Fingerprint)) {
                    return true;
                }
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static String getSHA1Fingerprint(Signature signature) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");

            // Hashes the certificate's full encoded bytes. A null return when SHA-1 is unavailable
            // counts as no match.
            byte[] publicKey = md.digest(signature.toByteArray());
            return bytesToHex(publicKey);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String getSHA256Fingerprint(Signature signature) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");

            // Same as the SHA-1 helper, but with a SHA-256 digest.
            byte[] publicKey = md.digest(signature.toByteArray());
            return bytesToHex(publicKey);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Checks if google play store is installed on device.
     * 
     * @return true, if installed
     */
    private static boolean hasPlayStore(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            // Presence is inferred purely from whether the package lookup succeeds.
            pm.getPackageInfo("com.android.vending", 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
    

    
    public static boolean isLocationPermissionGranted(Context context) {
        // True only when both coarse and fine location are granted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isLocationPermissionNotGranted(Context context) {
        // True only when neither is granted, so with just one granted, both this and
        // isLocationPermissionGranted return false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }
    
    /**
     * 
     * Checks if the location source required by the GPS requirement setting is available.
     * Shows an error toast when called from an activity and it is not.
     * @return true if the required location source is available
     */
    public static boolean isLocationSourceAvailableForRestrictionCheck(Context context) {
    	
    	// Picks the check from the GPS requirement setting. Any value other than the two named
    	// ones requires a predefined location.
    	GPSRequirementKey gpsReqKey = GPSRequirementKey.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.GPS_REQUIREMENT));
    	
    	if (gpsReqKey == GPSRequirementKey.ALWAYS_GPS) {
    		
    		// ALWAYS_GPS requires the system location mode to be on.
    		if (!isLocationServiceEnabled(context)) {
    			
				// The toast is shown only for an Activity context. Otherwise the method quietly
				// returns false.
				if (context instanceof Activity)
					EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.location_restricted_location_unavailable, (Activity) context);
				
				return false;
			} 
    	}
    	else if (gpsReqKey == GPSRequirementKey.GPS_PREFERED) {

    		NCheckLocation predefinedLocation = getPredefinedLocation(context);
			// GPS_PREFERED fails only when location mode is off and no predefined location exists,
			// which is both coordinates equal to the sentinel.
			if (!isLocationServiceEnabled(context) && (predefinedLocation.getLatitude() == Float.MAX_VALUE && predefinedLocation.getLongitude() == Float.MAX_VALUE)) {
				
				if (context instanceof Activity)
					EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.location_restricted_gps_or_predefined_location_unavailable, (Activity) context);
				
				return false;
			}
    	}else{
    		
    		NCheckLocation predefinedLocation = getPredefinedLocation(context);
			// Only a predefined location is accepted here.
			if (predefinedLocation.getLatitude() == Float.MAX_VALUE && predefinedLocation.getLongitude() == Float.MAX_VALUE) {
				
				if (context instanceof Activity)
					EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.location_restricted_predefined_location_unavailable, (Activity) context);
				
				return false;
			}
    	}
		
		return true;
	}


}
