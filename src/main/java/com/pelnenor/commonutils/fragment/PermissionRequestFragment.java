package com.pelnenor.commonutils.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.PermissionRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The `PermissionRequestFragment` class to simplify the handling of Android permissions.
 * It provides methods to initiate permission requests, handle permission results, and display
 * rationale dialogs when necessary.
 */
public abstract class PermissionRequestFragment extends Fragment {
    /**
     * Registered in onCreate, so requestPermissions and the rationale dialog must not be used
     * before then.
     */
    private ActivityResultLauncher<String[]> locationPermissionLauncher;
    /**
     * Must be set by the subclass before requestPermissions runs, or the isEmpty check throws.
     */
    protected List<PermissionRequest> permissionsList;

    /**
     * Handle the scenario when permissions are denied.
     * Generates hint checking rationale and permission required cases.
     * Builds and shows a dialog with hints, and handles actions based on user choices.
     */
    private void handlePermissionDenial() {
        // Builds one dialog for all denied requests, using rationale wording if any request can
        // still be asked again and settings wording otherwise.
        String rationaleMessage;
        boolean shouldShowPermissionRationale = false;
        boolean isPermissionRequired = false;
        StringBuilder rationaleList = new StringBuilder();  // Precalculate hint
        for (PermissionRequest request : permissionsList) {
            // for showing the rational hint
            boolean isRationalHintRequired = !request.isGranted() && request.ShowPermissionRationale();
            // A request counts as required only if it was not granted and isPermissionRequired is
            // set.
            boolean isPermissionRequired2 = request.isGranted();
            isPermissionRequired2 = (!isPermissionRequired2 && request.isPermissionRequired());
            // A request with no hint resource still affects which dialog is shown but adds no line
            // to it.
            if ((isRationalHintRequired || isPermissionRequired2) && request.getPermissionRationalHint() != null) {
                rationaleList.append(System.lineSeparator()).append(System.lineSeparator()).append("-").append(getString(request.getPermissionRationalHint()));
            }
            shouldShowPermissionRationale = shouldShowPermissionRationale || isRationalHintRequired;
            isPermissionRequired = isPermissionRequired || isPermissionRequired2;
        }
        // Reached when every request was denied but none needs a rationale and none is required.
        if (!shouldShowPermissionRationale && !isPermissionRequired) { // It will happen when Permission check return false though grant permission.
            continueWithoutPermissionGranted();
            return;
        } else if (shouldShowPermissionRationale) {
            String rationalHeader = rationaleList.append(System.lineSeparator()).append(System.lineSeparator()).append(getString(R.string.rationale_grant_permissions)).toString();
            rationaleMessage = getString(R.string.permission_rationale_desc) + rationalHeader;
        } else if (isPermissionRequired) {
            String requiredHeader = rationaleList.append(System.lineSeparator()).append(System.lineSeparator()).append(getString(R.string.grant_permissions_from_settings)).toString();
            rationaleMessage = getString(R.string.permission_required_desc) + requiredHeader;
        } else {
            // Never reached, because the first branch returns when both flags are false.
            rationaleMessage = "";
        }

        final boolean showRationale = shouldShowPermissionRationale;
        // Not cancelable, so the user must pick a button and one of the callbacks always runs.
        new MaterialAlertDialogBuilder(getActivity())
                .setMessage(rationaleMessage)
                .setTitle(R.string.permission_rationale_title)
                .setCancelable(false)
                .setPositiveButton(showRationale ? R.string.ok : R.string.app_settings, (dialog, which) -> handleDialogPositive(showRationale, dialog, which))
                .setNegativeButton(R.string.msg_cancel, (dialog, which) -> handleDialogNegative(showRationale, dialog, which))
                .show();
    }

    /**
     * Handle positive button click based on rationale.
     */
    private void handleDialogPositive(boolean showRationale, DialogInterface dialog, int which) {
        // Asks for every permission again, including ones already granted, through the same
        // launcher.
        if (showRationale) {
            // If rationale is shown, request permissions again.
            List<String> permissions = new ArrayList<>();
            for (PermissionRequest request : permissionsList) {
                permissions.addAll(request.getPermissions());
            }
            locationPermissionLauncher.launch(permissions.toArray(new String[0]));
        } else {
            // If rationale is not shown, open app settings.
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Opens this app's own details page in system settings, where denied permissions can
            // still be granted.
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
            // Runs right after startActivity, not after the user returns from settings.
            onGrantPermissionFromAppSetting();
        }
    }

    /**
     * Handle negative button click based on rationale.
     */
    private void handleDialogNegative(boolean showRationale, DialogInterface dialog, int which) {
        dialog.cancel();
        if (showRationale) {
            onPermissionRationaleCancelled();
        } else {
            onPermissionRequiredDialogCancelled();
        }
    }

    /**
     * Handle the result of the permission request.
     * Records whether permissions where given, and if not, checks if a rational hint needs to be shown.
     * Calls onPermissionGranted when all permission requests have been granted.
     */
    private void handlePermissionResult(Map<String, Boolean> result) {
        // A request counts as granted if any one of its permissions was granted, for example fine
        // or coarse location.
        boolean success = true;
        for (PermissionRequest request : permissionsList) {
            boolean isGranted = false;
            for (String permission : request.getPermissions()) {
                // A permission missing from the result map counts as denied.
                isGranted = isGranted || (result.containsKey(permission) && result.get(permission));
            }
            request.setGranted(isGranted); // Update the permission request object with the result.
            if (!isGranted) {
                // Only the first permission of the request is checked for rationale.
                request.setShowPermissionRationale(shouldShowRequestPermissionRationale(request.getPermissions().get(0)));
            }
            success = success && isGranted;
        }
        // All requests must be granted for success; a single denial opens the denial dialog.
        if (!success) {
            handlePermissionDenial();
        } else {
            onPermissionGranted();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be registered in onCreate, before the fragment is started, as the Activity Result
        // API requires.
        locationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
            handlePermissionResult(result);
        });
    }

    /**
     * Check for permission availability and request them if needed.
     */
    protected void requestPermissions() {
        // With an empty list no prompt is shown and the grant callback is called at once.
        if (!permissionsList.isEmpty()) {
            List<String> permissions = new ArrayList<>();
            for (PermissionRequest request : permissionsList) {
                permissions.addAll(request.getPermissions());
            }
            locationPermissionLauncher.launch(permissions.toArray(new String[0]));
        } else {
            onPermissionGranted();
        }
    }

    /**
     * Called right after the app settings page has been opened so the user can grant permission.
     */
    protected abstract void onGrantPermissionFromAppSetting();

    /**
     * Let subclass know permission is granted
     */
    protected abstract void onPermissionGranted();

    /**
     * Let subclass know when the user cancels the permission rationale dialog
     */
    protected abstract void onPermissionRationaleCancelled();

    /**
     * Let subclass know when the user cancels the required permission dialog
     */
    protected abstract void onPermissionRequiredDialogCancelled();

    /**
     * Let subclass know when permission is not granted but neither a rationale nor a required
     * permission needs to be shown, so it can proceed without permission.
     */
    protected abstract void continueWithoutPermissionGranted();
}
