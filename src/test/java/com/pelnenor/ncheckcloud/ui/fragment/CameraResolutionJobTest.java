/*
 * Checks that a resolution picked in a camera's resolution dialog is saved for that camera only:
 * the face camera's choice from the capture tab and the barcode camera's choice from the scanner
 * dialog each leave the other's value unchanged. setUp registers one front camera with the
 * shadowed CameraManager and configures CameraX before any screen opens, so the provider finds
 * that camera when it starts. The test drives each picker through choose, which retries until the
 * camera is bound, and reads the stored values back through CameraSettingUtil after each choice.
 */
package com.pelnenor.ncheckcloud.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;
import androidx.camera.core.RetryPolicy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.captureutils.camera.fragment.CameraCaptureFragment;
import com.pelnenor.captureutils.camera.fragment.CameraCapturingDialogFragment;
import com.pelnenor.captureutils.camera.fragment.CameraResolutionDialogFragment;
import com.pelnenor.captureutils.camera.util.CameraSettingUtil;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.ncheckcloud.MainScreen;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import stubs.server.AttendanceServer;

/**
 * A resolution chosen in a camera's picker is stored for that camera (face on the capture tab,
 * barcode in the scanner) and leaves the other's alone. The device has one front camera (what
 * Camera2 reports of it: facing, level, output sizes), which CameraX binds as on a phone; in this
 * test class's JVM it replaces StartApp.Host's camera-less set-up.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraResolutionJobTest {

    /**
     * Width and height pairs offered for every format in outputs(). choose picks a row by text
     * prefix, so "640" and "320" each match one row, since no other width starts with those
     * digits.
     */
    private static final int[][] SIZES = {{1280, 720}, {640, 480}, {320, 240}};
    private AttendanceServer server;
    private StartApp.Host host;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // All characteristics are set on this object before addCamera below, so the registered
        // camera already reports them.
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(front).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        shadowOf(front).set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        // The backward-compatible capability marks the camera as one that ordinary output streams
        // can use.
        shadowOf(front).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[]{CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        shadowOf(front).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, outputs());
        // The camera is registered under id "1" before CameraX is configured and the main screen
        // opens, so the provider's first scan of the CameraManager includes it.
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);
        // configureInstance has to run before the provider is first obtained. With
        // RetryPolicy.NEVER, a failed initialisation fails at once instead of retrying.
        ProcessCameraProvider.configureInstance(CameraXConfig.Builder.fromConfig(Camera2Config.defaultConfig())
                .setCameraProviderInitRetryPolicy(RetryPolicy.NEVER).build());
        // Clears stored device settings, so every test starts unregistered and with no stored
        // resolutions.
        DeviceSettings.reset(app);
        server = AttendanceServer.start();
    }

    /** The sizes the camera offers for JPEG (0x21) and YUV (0x23) and its preview surfaces (0x22). */
    private static StreamConfigurationMap outputs() {
        // Three formats times the three SIZES gives nine configurations.
        int[] formats = {0x21, 0x22, ImageFormat.YUV_420_888};
        StreamConfiguration[] configs = new StreamConfiguration[formats.length * SIZES.length];
        StreamConfigurationDuration[] durations = new StreamConfigurationDuration[configs.length];
        int i = 0;
        // Format is the outer loop and size the inner one, so i runs from 0 to 8 and each config
        // shares its index with its duration.
        for (int f : formats) for (int[] s : SIZES) {
            // The final false marks the size as an output stream, not an input.
            configs[i] = new StreamConfiguration(f, s[0], s[1], false);
            durations[i++] = new StreamConfigurationDuration(f, s[0], s[1], 33_333_333L);
        }
        // An empty stall-duration array: no format here has stall times.
        StreamConfigurationDuration[] none = new StreamConfigurationDuration[0];
        return new StreamConfigurationMap(configs, durations, none, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, true);
    }

    @After
    public void tearDown() {
        // The null checks cover a test that failed before host was assigned, or a setUp that
        // failed before the server started.
        if (host != null) host.close();
        if (server != null) server.close();
    }

    @Test
    public void chosenResolutionIsStoredForTheCameraItWasChosenFor() {
        host = MainScreen.open(server, null);
        // Read before any choice is made, so the last assert can show the barcode value did not
        // move.
        int[] barcode = CameraSettingUtil.getBarcodeCamResolution(host.top());
        // the capture tab's camera: the toolbar's resolution item, once the camera is bound
        Toolbar toolbar = find(ClientModeControlFragment.class).requireView().findViewById(R.id.top_app_bar);
        Fragment camera = find(CameraCaptureFragment.class);
        // Opens the picker from the toolbar's resolution action and taps the 640 row. The action
        // is retried in choose because it only works once the camera is bound.
        choose(camera, () -> toolbar.getMenu().performIdentifierAction(R.id.action_resolution, 0), "640");
        assertArrayEquals(new int[]{640, 480}, CameraSettingUtil.getFaceCamResolution(host.top()));
        assertArrayEquals(barcode, CameraSettingUtil.getBarcodeCamResolution(host.top()));

        // the barcode scanner's camera (as the kiosk page opens it), with the capture tab left
        host.click("Menu");
        Bundle args = new Bundle();
        // Both argument keys come from library string resources. They make the dialog a streaming
        // barcode scanner, as the kiosk page opens it.
        args.putString(host.top().getString(com.pelnenor.captureutils.R.string.peripheral_type), IdDataSubType.BARCODE.toString());
        args.putBoolean(host.top().getString(com.pelnenor.captureutils.R.string.stream_capture), true);
        CameraCapturingDialogFragment scanner = CameraCapturingDialogFragment.barcodeInstance(s -> { }, args);
        scanner.show(((FragmentActivity) host.top()).getSupportFragmentManager(), CameraCapturingDialogFragment.TAG);
        // Waits up to 5 s for the scanner dialog to resume before it looks up the
        // change-resolution button.
        View change = host.waitFor(scanner::isResumed, 5000) ? scanner.requireView().findViewById(com.pelnenor.captureutils.R.id.btn_change_resolution) : null;
        choose(scanner, change::performClick, "320");
        // Picking 320 stores 320x240 for the barcode camera, while the face camera keeps the
        // 640x480 chosen earlier.
        assertArrayEquals(new int[]{320, 240}, CameraSettingUtil.getBarcodeCamResolution(host.top()));
        assertArrayEquals(new int[]{640, 480}, CameraSettingUtil.getFaceCamResolution(host.top()));
    }

    /** Opens the picker of the camera fragment (retried until its camera is bound) and taps the size that starts with the given width. */
    private void choose(Fragment camera, Runnable open, String width) {
        // Runs open again on each poll for up to 10 s, until the picker appears in the camera
        // fragment's child manager. Earlier calls do nothing while the camera is unbound.
        assertTrue("picker opened", host.waitFor(() -> {
            open.run();
            return camera.getChildFragmentManager().findFragmentByTag(CameraResolutionDialogFragment.TAG) != null;
        }, 10000));
        // Gives the picker's list time to lay out its rows before they are searched.
        host.settle(500);
        View picker = camera.getChildFragmentManager().findFragmentByTag(CameraResolutionDialogFragment.TAG).requireView();
        View row = StartApp.Host.find(picker, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(width));
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(com.pelnenor.captureutils.R.id.radioButton).performClick();
        // Lets the click's effects run before the caller reads the stored resolution.
        host.settle(500);
    }

    private <T extends Fragment> T find(Class<T> type) {
        return MainScreen.fragment(host, type);
    }
}
