/*
 * Checks that DeviceSettings tracks connectivity only for the peripheral types it was initialised
 * with, and that the license-plate peripheral appears only once a high enough server version is
 * stored. start initialises AppStorageUtil before DeviceSettings on every call, and each test
 * first resets DeviceSettings so earlier state does not carry over.
 */
package com.pelnenor.commonutils.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.ServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DevicePeripheralsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void start(IdDataSubType... supported) {
        AppStorageUtil.initialize(context, null);
        DeviceSettings.initialize(context, Application.BIO_ATTENDANCE, "6.4.0.818",
                PeripheralConfiguration.AuthenticationMode.IDENTIFICATION, supported);
    }

    @Test
    public void connectivityReportsOnlyRealChangesOfSupportedPeripherals() {
        DeviceSettings.reset(context);
        start(IdDataSubType.FACE, IdDataSubType.RFID);
        // setConnectivity returns true only when the stored state changes, so repeating the same
        // value returns false.
        assertTrue(DeviceSettings.setConnectivity(IdDataSubType.FACE, true));
        assertTrue(DeviceSettings.getConnectivity(IdDataSubType.FACE));
        assertFalse("no change", DeviceSettings.setConnectivity(IdDataSubType.FACE, true));
        assertTrue(DeviceSettings.setConnectivity(IdDataSubType.FACE, false));
        assertFalse(DeviceSettings.getConnectivity(IdDataSubType.FACE));

        // FINGER was not passed to start, so it can be neither set nor read as connected.
        assertFalse("unsupported type", DeviceSettings.setConnectivity(IdDataSubType.FINGER, true));
        assertFalse(DeviceSettings.getConnectivity(IdDataSubType.FINGER));
    }

    @Test
    public void licensePlateIsOfferedOnlyByServer5_2_12_507AndLater() {
        DeviceSettings.reset(context);
        start(IdDataSubType.FACE, IdDataSubType.LICENSE_PLATE);
        // No server version is stored yet, so the supported license-plate type still yields no
        // peripheral.
        assertNull(DeviceSettings.getPeripheral(IdDataSubType.LICENSE_PLATE));

        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.setServerVersion("5.2.12.507");
        DeviceSettings.updateServiceInfo(serviceInfo);
        // start runs again so the peripherals are rebuilt with the stored service info.
        start(IdDataSubType.FACE, IdDataSubType.LICENSE_PLATE);
        assertNotNull(DeviceSettings.getPeripheral(IdDataSubType.LICENSE_PLATE));
    }
}
