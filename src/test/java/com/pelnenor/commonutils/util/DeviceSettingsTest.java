/*
 * Checks that a device registered through DeviceSettings.registerDevice, with its peripherals and
 * settings, is read back after DeviceSettings is initialised again, that reset clears it, and that
 * a local settings list supplies setting values. start initialises AppStorageUtil and
 * DeviceSettings with FACE and RFID supported, and calling it a second time stands for an app
 * restart.
 */
package com.pelnenor.commonutils.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceSetting;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.Peripheral;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.SettingsKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final IdDataSubType[] supported = {IdDataSubType.FACE, IdDataSubType.RFID};

    private void start() {
        AppStorageUtil.initialize(context, null);
        DeviceSettings.initialize(context, Application.BIO_ATTENDANCE, "6.4.0.818",
                PeripheralConfiguration.AuthenticationMode.IDENTIFICATION, supported);
    }

    @Test
    public void registeredDeviceAndPeripheralsSurviveARestart() {
        start();
        assertFalse(DeviceSettings.isRegistered());
        assertFalse(DeviceSettings.isBlocked(IdDataSubType.FACE));
        // FINGER is outside the supported array.
        assertTrue("an unsupported peripheral counts as blocked", DeviceSettings.isBlocked(IdDataSubType.FINGER));

        // The view carries a device with id 42, one blocked FACE peripheral and a kiosk exit code
        // setting.
        DeviceView view = new DeviceView();
        Device device = DeviceSettings.getNewDevice("6.4.0.818", Application.BIO_ATTENDANCE);
        device.setDeviceId(42L);
        Peripheral face = new Peripheral();
        face.setPeripheralId(7L);
        face.setPeripheralType(IdDataSubType.FACE);
        face.setBlocked(true);
        device.setPeripherals(Collections.singletonList(face));
        view.setDevice(device);
        DeviceSetting exitCode = new DeviceSetting();
        exitCode.setSettingKey(SettingsKey.KIOSK_MODE_EXIT_CODE);
        exitCode.setSettingValue("2468");
        view.setDeviceSettings(Collections.singletonList(exitCode));
        DeviceSettings.registerDevice(view);

        // Initialising again reads the registration back from storage rather than from memory.
        start();
        assertTrue(DeviceSettings.isRegistered());
        assertEquals(Long.valueOf(42), DeviceSettings.getDevice("6.4.0.818").getDeviceId());
        assertTrue(DeviceSettings.isBlocked(IdDataSubType.FACE));
        assertEquals("2468", DeviceSettings.getDeviceSetting(SettingsKey.KIOSK_MODE_EXIT_CODE));
        // A key the view did not send returns its default value.
        assertEquals(SettingsKey.RESULT_DIALOG_TIMEOUT.getDefaultValue(),
                DeviceSettings.getDeviceSetting(SettingsKey.RESULT_DIALOG_TIMEOUT));

        // After reset and a restart the device is unregistered and has no database id.
        DeviceSettings.reset(context);
        start();
        assertFalse(DeviceSettings.isRegistered());
        assertNull(DeviceSettings.getDbId());
    }

    @Test
    public void localSettingsFileOverridesTheServer() {
        // The list is stored before start; the line with a second '=' yields no value, so asking
        // for BROKEN returns the given default, null here.
        AppSettings.setSettingsList(context, "KIOSK_MODE_EXIT_CODE=1357" + System.lineSeparator() + "BROKEN=a=b");
        start();
        assertEquals("1357", DeviceSettings.getDeviceSetting(SettingsKey.KIOSK_MODE_EXIT_CODE));
        assertNull(DeviceSettings.getLocalDeviceSetting("BROKEN", null));
    }
}
