/*
 * Asks for the runtime permissions in the PermissionRequest entries that a subclass puts in
 * permissionsList, and routes the outcome to the abstract hooks the subclass implements.
 * requestPermissions flattens every entry's permissions into one launch of the
 * multiple-permissions contract registered in onCreate. The result callback marks an entry granted
 * when any one of its permissions came back true. If every entry is granted, onPermissionGranted
 * runs; otherwise handlePermissionDenial chooses between continuing, asking again or opening the
 * app's settings page. onCreate must have run and permissionsList must be set before
 * requestPermissions is called.
 */
package com.pelnenor.commonutils.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionRequestDialogFragment extends BaseFullScreenDialogFragment {
    /**
     * Starts true and is cleared by requestPermissions when it launches a system prompt; an empty
     * permissionsList leaves it unchanged.
     */
    protected boolean mPermissionCheckCompleted = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Activity Result API needs registration while the fragment is being created, so the
        // launcher exists only after this call.
        locationPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    boolean permissionGranted = true;
                    for (PermissionRequest permissionRequest : permissionsList) {
                        boolean anyGranted = false;
                        for (String p : permissionRequest.getPermissions()) {
                            // The value is unboxed only after containsKey confirms it is present,
                            // so a permission absent from the result counts as denied; for an
                            // entry with two alternatives, one true result makes the entry
                            // granted.
                            anyGranted |= result.containsKey(p) && result.get(p);
                        }
                        permissionRequest.setGranted(anyGranted);
                        if (!anyGranted) {
                            // Only the first permission of a denied entry decides the rationale
                            // flag, so every entry must list at least one permission.
                            permissionRequest.setShowPermissionRationale(shouldShowRequestPermissionRationale(permissionRequest.getPermissions().get(0)));
                        }
                        // Overall success needs every entry satisfied; one denied entry sends the
                        // flow to handlePermissionDenial.
                        permissionGranted &= anyGranted;
                    }
                    if (!permissionGranted) {
                        handlePermissionDenial();
                    } else {
                        onPermissionGranted();
                    }
                });
    }

    protected abstract void continueWithoutPermissionGranted();

    protected abstract void onGrantPermissionFromAppSetting();

    protected abstract void onPermissionGranted();

    protected abstract void onPermissionRationaleCancelled();

    protected abstract void onPermissionRequiredDialogCancelled();

    protected List<PermissionRequest> permissionsList;
    private ActivityResultLauncher<String[]> locationPermissionLauncher;

    /**
     * An empty list skips the system prompt and reports success at once; permissionsList must not
     * be null.
     */
    protected void requestPermissions() {
        if (!permissionsList.isEmpty()) {
            mPermissionCheckCompleted = false;
            List<String> permissionList = new ArrayList<>();
            for (PermissionRequest permissionRequest : permissionsList) {
                permissionList.addAll(permissionRequest.getPermissions());
            }
            locationPermissionLauncher.launch(permissionList.toArray(new String[0]));
        } else {
            onPermissionGranted();
        }
    }

    /**
     * Each denied entry adds a hint line when it may show a rationale or is marked required and
     * has a hint resource. Rationale wins over settings: with entry A denied but rationale allowed
     * and entry B denied and required, the message uses the rationale text and the OK button asks
     * again.
     */
    private void handlePermissionDenial() {
        StringBuilder permissionHint = new StringBuilder();
        boolean showPermissionRationale = false;
        boolean showAppSettings = false;
        for (PermissionRequest permissionRequest : permissionsList) {
            final boolean rational = !permissionRequest.isGranted() && permissionRequest.ShowPermissionRationale();
            final boolean appSetting = !permissionRequest.isGranted() && permissionRequest.isPermissionRequired();
            if ((rational || appSetting) && permissionRequest.getPermissionRationalHint() != null) {
                permissionHint.append(System.lineSeparator());
                permissionHint.append(System.lineSeparator());
                permissionHint.append("-" + getString(permissionRequest.getPermissionRationalHint()));
            }
            showPermissionRationale |= rational;
            showAppSettings |= appSetting;
        }
        // Denied entries that are neither rationale-eligible nor required let the subclass carry
        // on without them.
        if (!showPermissionRationale && !showAppSettings) {
            continueWithoutPermissionGranted();
            return;
        }

        String message = "";
        if (showPermissionRationale) {
            permissionHint.append(System.lineSeparator())
                    .append(System.lineSeparator())
                    .append(getString(R.string.rationale_grant_permissions));
            message = getString(R.string.permission_rationale_desc) + permissionHint.toString();
        } else if (showAppSettings) {
            permissionHint.append(System.lineSeparator())
                    .append(System.lineSeparator())
                    .append(getString(R.string.grant_permissions_from_settings));
            message = getString(R.string.permission_required_desc) + permissionHint.toString();
        }
        // Not cancelable, so the dialog closes only through one of the two buttons.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity())
                .setMessage(message)
                .setTitle(R.string.permission_rationale_title)
                .setCancelable(false);
        // The lambda needs an effectively final copy of the flag.
        final boolean finalShowPermissionRationale = showPermissionRationale;
        builder.setPositiveButton(showPermissionRationale ? R.string.ok : R.string.app_settings, (dialog, which) -> {
            if (finalShowPermissionRationale) {
                List<String> permissionList = new ArrayList<>();
                for (PermissionRequest permissionRequest : permissionsList) {
                    permissionList.addAll(permissionRequest.getPermissions());
                }
                // Asks again for every permission, including ones already granted, and the same
                // onCreate callback handles the new result.
                locationPermissionLauncher.launch(permissionList.toArray(new String[0]));
            } else {
                // Opens this package's system settings page; onGrantPermissionFromAppSetting runs
                // right after the activity is started, not when the user comes back.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                onGrantPermissionFromAppSetting();
            }
        })
                .setNegativeButton(R.string.msg_cancel, (dialog, id) -> {
                    dialog.cancel();
                    if (finalShowPermissionRationale) {
                        onPermissionRationaleCancelled();
                    } else {
                        onPermissionRequiredDialogCancelled();
                    }
                })
                .show();
    }
}
