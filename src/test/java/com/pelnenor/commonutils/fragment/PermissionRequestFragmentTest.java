/*
 * Drives PermissionRequestFragment under Robolectric for one required or optional camera
 * permission and checks which of its hooks run and which dialog it shows. The Probe subclass
 * records each hook, request builds a fresh activity and starts the flow, deny feeds a denied
 * result back for the last prompt, and dialog and click act on the newest AlertDialog. After each
 * step the main looper is idled so posted work and dialogs are in place before the assertions.
 */
package com.pelnenor.commonutils.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.PermissionRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestFragmentTest {

    /**
     * Each override only appends a tag, so comparing the whole list shows both which hook ran and
     * that no other did.
     */
    public static class Probe extends PermissionRequestFragment {
        final List<String> hooks = new ArrayList<>();
        @Override protected void onGrantPermissionFromAppSetting() { hooks.add("settings"); }
        @Override protected void onPermissionGranted() { hooks.add("granted"); }
        @Override protected void onPermissionRationaleCancelled() { hooks.add("rationaleCancelled"); }
        @Override protected void onPermissionRequiredDialogCancelled() { hooks.add("requiredCancelled"); }
        @Override protected void continueWithoutPermissionGranted() { hooks.add("continueWithout"); }
    }

    private FragmentActivity activity;
    private final Probe fragment = new Probe();

    /**
     * The theme is set before setup so the activity is created with it; commitNow attaches the
     * fragment before requestPermissions runs.
     */
    private void request(boolean required) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        activity = controller.get();
        activity.setTheme(R.style.AppTheme);
        controller.setup();
        // A single CAMERA request; the required flag decides between the app-settings dialog and
        // continuing without the permission after a permanent denial.
        fragment.permissionsList = Collections.singletonList(
                new PermissionRequest(Collections.singletonList(Manifest.permission.CAMERA), R.string.ok, required));
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permissions").commitNow();
        fragment.requestPermissions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user denies the last prompt; the system then may or may not offer a rationale. */
    private ShadowActivity.PermissionsRequest deny(boolean rationale) {
        // The rationale flag is set before the result is delivered, because the fragment reads it
        // while handling the denial; false stands for a permanent denial.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, rationale);
        ShadowActivity.PermissionsRequest prompt = shadowOf(activity).getLastRequestedPermission();
        // Replays the system's answer with the last prompt's request code, so the fragment matches
        // it to its own request.
        activity.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        return prompt;
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void click(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void allGrantedCallsTheGrantedHookWithoutAPrompt() {
        // Granted before the request, so the fragment must report success without prompting at
        // all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        request(true);
        assertEquals(Collections.singletonList("granted"), fragment.hooks);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void deniedWithRationaleExplainsAndAsksAgain() {
        request(true);
        ShadowActivity.PermissionsRequest first = deny(true);
        String message = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(message.startsWith(activity.getString(R.string.permission_rationale_desc)));
        assertEquals(activity.getString(R.string.ok), dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(AlertDialog.BUTTON_POSITIVE);
        // A new PermissionsRequest object shows that the positive button started a second prompt.
        assertNotSame("asked again", first, shadowOf(activity).getLastRequestedPermission());

        deny(true);
        // Denying again with a rationale brings the dialog back, and its negative button cancels
        // the flow.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Collections.singletonList("rationaleCancelled"), fragment.hooks);
    }

    @Test
    public void permanentlyDeniedRequiredPermissionLeadsToAppSettings() {
        request(true);
        deny(false);
        // With no rationale, a required permission offers the app settings instead.
        assertEquals(activity.getString(R.string.app_settings), dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's package through a package: data URI.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertEquals(Collections.singletonList("settings"), fragment.hooks);
    }

    @Test
    public void permanentlyDeniedOptionalPermissionContinuesWithout() {
        request(false);
        deny(false);
        // An optional permission denied for good shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Collections.singletonList("continueWithout"), fragment.hooks);
    }
}
