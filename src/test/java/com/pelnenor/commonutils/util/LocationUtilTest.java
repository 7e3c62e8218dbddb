/*
 * Tests LocationUtil under Robolectric: whether a fix lies inside restricted areas, the tolerance,
 * accuracy and bypass rules of the info variant, and where the predefined location comes from.
 * Fixes are placed a chosen number of metres due north of the office area, so each distance under
 * test is known in advance. Device settings are reset and re-initialized before every test, so a
 * value written through setting() does not carry into the next test.
 */
package com.pelnenor.commonutils.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;

import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.DeviceSetting;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.LocationSource;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.RestrictedLocation;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.util.location.LocationRestrictionInfo;
import com.pelnenor.commonutils.util.location.NCheckLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {

    /**
     * Metres per degree of latitude on a sphere of radius 6371000 m, about 111195, so north(60,
     * ...) adds roughly 0.00054° to the latitude.
     */
    private static final double METRES_PER_DEGREE = 6371000 * Math.PI / 180;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The centre 10, 20 must match the base point used in north(); the radius is 100 m and bypass
     * is off.
     */
    private final RestrictedLocation office = area(10, 20, 100, false);

    @Before
    public void start() {
        AppStorageUtil.initialize(context, null);
        // The reset comes before initialize so that settings written by an earlier test, such as
        // GPS_REQUIREMENT, are gone.
        DeviceSettings.reset(context);
        DeviceSettings.initialize(context, Application.BIO_ATTENDANCE, "6.4.0.818",
                PeripheralConfiguration.AuthenticationMode.IDENTIFICATION, new IdDataSubType[]{IdDataSubType.FACE});
    }

    private static RestrictedLocation area(double lat, double lon, long radius, boolean allowBypass) {
        RestrictedLocation area = new RestrictedLocation();
        area.setLatitude(lat);
        area.setLongitude(lon);
        area.setRadius(radius);
        area.setAllowBypass(allowBypass);
        return area;
    }

    /** A fix the given number of metres north of the office, with an optional accuracy. */
    private static NCheckLocation north(double metres, Float accuracy) {
        Location fix = new Location("gps");
        // Only the latitude moves, so the distance to the office equals the requested metres along
        // a meridian.
        fix.setLatitude(10 + metres / METRES_PER_DEGREE);
        fix.setLongitude(20);
        // With a null accuracy the fix carries no accuracy at all.
        if (accuracy != null) {
            fix.setAccuracy(accuracy);
        }
        return new NCheckLocation(fix);
    }

    private static void setting(SettingsKey key, String value) {
        DeviceSetting setting = new DeviceSetting();
        setting.setSettingKey(key);
        setting.setSettingValue(value);
        DeviceSettings.updateSettings(Collections.singletonList(setting));
    }

    @Test
    public void insideMeansWithinTheRadiusOfAnyArea() {
        List<RestrictedLocation> areas = Arrays.asList(area(0, 0, 100, false), office);
        // The first area is far away, so this passes only because being inside any one area is
        // enough.
        assertTrue(LocationUtil.checkInsideRestrictedArea(north(60, null), areas));
        // At 105 m the fix is outside radius 100, yet it would pass the info variant's 110 m
        // limit.
        assertFalse("the plain check has no tolerance", LocationUtil.checkInsideRestrictedArea(north(105, null), areas));
        assertFalse("restricted but no fix", LocationUtil.checkInsideRestrictedArea(null, areas));
        // An empty area list with a null fix is accepted: with no restriction, no fix is needed.
        assertTrue("no restriction", LocationUtil.checkInsideRestrictedArea(null, Collections.emptyList()));
    }

    @Test
    public void restrictionInfoAddsTenPercentToleranceAndWeighsTheAccuracy() {
        List<RestrictedLocation> areas = Collections.singletonList(office);
        // A fix 105.5 m away passes the 100 + 10 m limit, and its distance is reported in whole
        // metres as 105.
        LocationRestrictionInfo edge = LocationUtil.checkInsideRestrictedAreaWithInfo(north(105.5, null), areas);
        assertTrue(edge.isAccepted());
        assertEquals(105, edge.getDistance());
        // 115 m is beyond the 110 m limit.
        assertFalse(LocationUtil.checkInsideRestrictedAreaWithInfo(north(115, null), areas).isAccepted());
        // radius 100, distance 60, tolerance 10: the accuracy must stay below 50 m
        assertTrue(LocationUtil.checkInsideRestrictedAreaWithInfo(north(60, 45f), areas).isAccepted());
        // The distance plus the accuracy is set against radius plus tolerance: 60 + 55 = 115
        // exceeds 110, while 60 + 45 = 105 above does not.
        assertFalse(LocationUtil.checkInsideRestrictedAreaWithInfo(north(60, 55f), areas).isAccepted());
    }

    @Test
    public void bypassIsOfferedWhenAnyAreaAllowsIt() {
        // This lenient area lies thousands of kilometres from the fixes, so it offers bypass
        // without accepting them.
        RestrictedLocation lenient = area(0, 0, 300, true);
        LocationRestrictionInfo strictOnly = LocationUtil.checkInsideRestrictedAreaWithInfo(north(500, null), Collections.singletonList(office));
        assertFalse(strictOnly.isAccepted());
        assertFalse(strictOnly.isBypassable());

        LocationRestrictionInfo outside = LocationUtil.checkInsideRestrictedAreaWithInfo(north(500, null), Arrays.asList(office, lenient));
        assertFalse(outside.isAccepted());
        assertTrue(outside.isBypassable());
        // The reported radius is the office's, the nearer area, even though only the lenient area
        // allows bypass.
        assertEquals("the closest area is reported", 100, outside.getRadius());

        // With no fix, bypass is still offered because one area allows it, and the missing
        // location is flagged.
        LocationRestrictionInfo noFix = LocationUtil.checkInsideRestrictedAreaWithInfo(null, Arrays.asList(office, lenient));
        assertFalse(noFix.isAccepted());
        assertTrue(noFix.isBypassable());
        assertFalse(noFix.isLocationAvailable());
    }

    @Test
    public void serverPredefinedLocationWinsOverTheLocalOne() {
        // With nothing stored, the latitude is Float.MAX_VALUE.
        assertEquals("none set", Float.MAX_VALUE, LocationUtil.getPredefinedLocation(context).getLatitude(), 0f);

        AppSettings.setPredefinedLocation(context, new NCheckLocation(1.5f, 2.5f, 0f, "Side door", LocationSource.PREDEFINED));
        NCheckLocation local = LocationUtil.getPredefinedLocation(context);
        assertEquals("Side door", local.getAddress());
        assertEquals(1.5f, local.getLatitude(), 0f);

        // The server setting is single-quoted JSON, and once present it overrides the local
        // location stored above.
        setting(SettingsKey.PREDEFINED_LOCATION, "{'latitude':10.25,'longitude':20.5,'address':'Main gate'}");
        NCheckLocation server = LocationUtil.getPredefinedLocation(context);
        assertEquals("Main gate", server.getAddress());
        assertEquals(10.25f, server.getLatitude(), 0f);
        assertEquals(20.5f, server.getLongitude(), 0f);
    }

    @Test
    public void predefinedOnlyRequiresAPredefinedLocation() {
        // Under ALWAYS_PREDEFINED, availability depends only on a stored predefined location:
        // false before one is stored, true after.
        setting(SettingsKey.GPS_REQUIREMENT, "ALWAYS_PREDEFINED");
        assertFalse(LocationUtil.isLocationSourceAvailableForRestrictionCheck(context));
        AppSettings.setPredefinedLocation(context, new NCheckLocation(1.5f, 2.5f, 0f, "Side door", LocationSource.PREDEFINED));
        assertTrue(LocationUtil.isLocationSourceAvailableForRestrictionCheck(context));
    }
}
