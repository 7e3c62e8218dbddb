/*
 * Shows a dialog about location accuracy whose positive button opens the system details screen for
 * the app's package and whose negative button only closes. Both buttons call the MainViewCallback
 * before dismissing, so the caller continues either way. The context and callback come from
 * newInstance as plain fields, so a copy recreated by the system has neither and is dismissed at
 * once in onCreateDialog.
 */
package com.pelnenor.commonutils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.R;

public class LocationAccuracyDialog extends DialogFragment {

    public static String TAG = LocationAccuracyDialog.class.getSimpleName();
    private MainViewCallback mMainViewCallback;
    private Context mContext;

    /**
     * Nothing goes into the arguments bundle, so these references last only as long as this
     * instance.
     */
    public static LocationAccuracyDialog newInstance(Context context, MainViewCallback mainViewCallback) {
        LocationAccuracyDialog dialog = new LocationAccuracyDialog();
        dialog.mContext = context;
        dialog.mMainViewCallback = mainViewCallback;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (mMainViewCallback == null) {
            // Recreated by the system without the context and callback of newInstance; the caller
            // asks again when needed.
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        return new MaterialAlertDialogBuilder(requireActivity())
                .setPositiveButton(R.string.open_app_info, (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // FLAG_ACTIVITY_NEW_TASK lets mContext start the activity even when it is not
                    // an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                    mContext.startActivity(intent);
                    // The callback runs as soon as the settings screen is launched, not when the
                    // user returns from it.
                    mMainViewCallback.mainViewCallback();
                    dismiss();
                })
                .setNegativeButton(R.string.msg_cancel, (dialog, which) -> {
                    mMainViewCallback.mainViewCallback();
                    dismiss();
                })
                .setCancelable(false)
                .setTitle(R.string.location_accuracy_title)
                .setMessage(mContext.getString(R.string.location_accuracy_description))
                .create();

    }

    public interface MainViewCallback {
        void mainViewCallback();
    }
}
