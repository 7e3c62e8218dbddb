/*
 * Builds an information dialog showing the app name, the version passed in, the device
 * description, the server URL, the authentication mode with its available peripherals, and a
 * location or user group. Most of these values come from the static state in DeviceSettings and
 * AppSettings. newInstance puts its values both into fields and into the argument bundle.
 * onCreateDialog reads them back from the arguments, fills and hides rows of the inflated binding,
 * and wraps its root view in a Material alert dialog in place of the default bottom sheet. The
 * Check for update button opens the store URL or the website URL, picked by mIsPlayStore, and a
 * DismissCallback set through setDismissCallback runs whenever the dialog is dismissed.
 */
package com.pelnenor.commonutils.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.Peripheral;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.databinding.FragmentAboutDialogBinding;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;

public class AboutDialogFragment extends BottomSheetDialogFragment {

    public static final String TAG = "AboutDialogFragment_version";
    public static String LOG_TAG = AboutDialogFragment.class.getSimpleName();
    private FragmentAboutDialogBinding mFragmentAboutDialogBinding;
    private DismissCallback mDismissCallback;

    protected String mStrVersion;
    protected String mAdditionalInfo;
    protected TextView mTxtAdditionalInfo;
    /**
     * Picks the URL that Check for update opens: mStrPlayStoreURL when true, otherwise
     * mStrWebsiteURL.
     */
    protected boolean mIsPlayStore;
    protected String mStrPlayStoreURL;
    protected String mStrWebsiteURL;

    /**
     * Bundle keys, one per field above; newInstance writes each one and onCreateDialog reads each
     * one back.
     */
    private static final String ARG_VERSION = "arg_version";
    private static final String ARG_ADDITIONAL_INFO = "arg_additional_info";
    private static final String ARG_IS_PLAY_STORE = "arg_is_play_store";
    private static final String ARG_PLAY_STORE_URL = "arg_play_store_url";
    private static final String ARG_WEBSITE_URL = "arg_website_url";

    /**
     * Returns the peripheral's label prefixed with " | " so callers can concatenate several
     * results, and returns an empty string when the peripheral is missing, disconnected or
     * blocked. For example, with only a connected face reader and RFID reader, IDENTIFICATION
     * builds " | " + face label, and VERIFICATION builds " | " + face label + " | " + RFID label.
     */
    private String getPeripheralLabelOnAvailability(IdDataSubType type) {
        Peripheral peripheral = DeviceSettings.getPeripheral(type);
        String label = "";
        if (peripheral == null || !peripheral.isConnected() || peripheral.isBlocked()) return "";
        switch (type) {
            case FACE:
                label = getString(R.string.face);
                break;
            case IRIS:
                label = getString(R.string.iris);
                break;
            case FINGER:
                label = getString(R.string.finger);
                break;
            case BARCODE:
                label = getString(R.string.barcode);
                break;
            case RFID:
                label = getString(R.string.rfid);
                break;
            case LICENSE_PLATE:
                label = getString(R.string.license_plate);
                break;
            case SECRET:
                label = getString(R.string.secret);
                break;
        }
        return " | " + label;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated without a parent because the alert dialog builder below takes its root view
        // through setView.
        mFragmentAboutDialogBinding = FragmentAboutDialogBinding.inflate(LayoutInflater.from(getActivity()));
        Bundle args = getArguments();
        // Without arguments the fields keep the values they already hold, which are the defaults
        // (null and false) for a fragment built with the constructor rather than newInstance.
        if (args != null) {
            mStrVersion = args.getString(ARG_VERSION);
            mAdditionalInfo = args.getString(ARG_ADDITIONAL_INFO);
            mIsPlayStore = args.getBoolean(ARG_IS_PLAY_STORE);
            mStrPlayStoreURL = args.getString(ARG_PLAY_STORE_URL);
            mStrWebsiteURL = args.getString(ARG_WEBSITE_URL);
        }
        // Index 0 of this array fills the group text in the standalone and group branches below,
        // so those branches need a non-null, non-empty array.
        final String[] headers = DeviceSettings.getHeaders();
        String deviceLocation = null;
        // The location name stays null when no location is set; cases 2 and 3 below then show the
        // any_location text.
        if (DeviceSettings.getDeviceLocation() != null) {
            deviceLocation = DeviceSettings.getDeviceLocation().getName();
        }

        // Standalone mode hides the server and location rows; the standalone branch further down
        // only sets the group text, so these rows stay hidden.
        if (AppSettings.isStandaloneMode(getActivity())) {
            mFragmentAboutDialogBinding.labelServer.setVisibility(View.GONE);
            mFragmentAboutDialogBinding.txtServer.setVisibility(View.GONE);
            mFragmentAboutDialogBinding.labelLocation.setVisibility(View.GONE);
            mFragmentAboutDialogBinding.txtLocation.setVisibility(View.GONE);
        }
        mFragmentAboutDialogBinding.txtApp.setText(R.string.app_name);
        mFragmentAboutDialogBinding.txtVersion.setText(mStrVersion);
        mFragmentAboutDialogBinding.txtName.setText(DeviceSettings.getDeviceDescription());
        // Set in every mode; in standalone mode the row is gone, so this text is not seen.
        mFragmentAboutDialogBinding.txtServer.setText(AppSettings.getRemoteURL(getActivity()));

        PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();
        // The authentication row shows only when a configuration with a mode exists. The mode
        // chooses which peripheral types are listed: NONE asks for barcode, RFID and license
        // plate; IDENTIFICATION for face, finger and iris; VERIFICATION and BIOMETRIC_OR_ID for
        // all six of these.
        if (peripheralConfiguration != null && peripheralConfiguration.getAuthenticationMode() != null) {
            String data = "";
            mFragmentAboutDialogBinding.viewAuthType.setVisibility(View.VISIBLE);
            // A mode with no case here leaves data empty, so the peripherals row is hidden and the
            // auth type text keeps its layout value.
            switch (peripheralConfiguration.getAuthenticationMode()) {
                case NONE:
                    data = getPeripheralLabelOnAvailability(IdDataSubType.BARCODE) + getPeripheralLabelOnAvailability(IdDataSubType.RFID) + getPeripheralLabelOnAvailability(IdDataSubType.LICENSE_PLATE);
                    mFragmentAboutDialogBinding.txtAuthType.setText(R.string.auth_mode_pass);
                    break;
                case IDENTIFICATION:
                    data = getPeripheralLabelOnAvailability(IdDataSubType.FACE) + getPeripheralLabelOnAvailability(IdDataSubType.FINGER) + getPeripheralLabelOnAvailability(IdDataSubType.IRIS);
                    mFragmentAboutDialogBinding .txtAuthType.setText(R.string.auth_mode_biometric);
                    break;
                case VERIFICATION:
                    data = getPeripheralLabelOnAvailability(IdDataSubType.FACE) + getPeripheralLabelOnAvailability(IdDataSubType.FINGER)
                            + getPeripheralLabelOnAvailability(IdDataSubType.IRIS) + getPeripheralLabelOnAvailability(IdDataSubType.BARCODE)
                            + getPeripheralLabelOnAvailability(IdDataSubType.RFID) + getPeripheralLabelOnAvailability(IdDataSubType.LICENSE_PLATE);
                    mFragmentAboutDialogBinding.txtAuthType.setText(R.string.auth_mode_biometric_and_id);
                    break;
                case BIOMETRIC_OR_ID:
                    data = getPeripheralLabelOnAvailability(IdDataSubType.FACE) + getPeripheralLabelOnAvailability(IdDataSubType.FINGER)
                            + getPeripheralLabelOnAvailability(IdDataSubType.IRIS) + getPeripheralLabelOnAvailability(IdDataSubType.BARCODE)
                            + getPeripheralLabelOnAvailability(IdDataSubType.RFID) + getPeripheralLabelOnAvailability(IdDataSubType.LICENSE_PLATE);
                    mFragmentAboutDialogBinding.txtAuthType.setText(R.string.auth_mode_biometric_or_id);
                    break;
            }

            // Example: under IDENTIFICATION with a connected face and finger reader, data is " | "
            // + face + " | " + finger, and substring(3) leaves face + " | " + finger. An empty
            // string means no listed peripheral is available, so the row is hidden.
            if (!data.isEmpty()) {
                // drop the leading " | " separator
                data = data.substring(3);
                mFragmentAboutDialogBinding.viewPeripherals.setVisibility(View.VISIBLE);
                mFragmentAboutDialogBinding.txtPeripherals.setText(data);
            } else {
                mFragmentAboutDialogBinding.viewPeripherals.setVisibility(View.GONE);
            }
        } else {
            mFragmentAboutDialogBinding.viewAuthType.setVisibility(View.GONE);
        }

        // In standalone mode only the group text from headers[0] is set. Otherwise
        // getIdentifyPersonTypes selects the rows: 0 shows neither, 1 group only, 2 location only
        // and 3 both. Null falls back to group only, and any other number leaves the rows as the
        // layout sets them.
        if (AppSettings.isStandaloneMode(getActivity())) {
            mFragmentAboutDialogBinding.txtGroup.setText(headers[0]);
        } else if (DeviceSettings.getIdentifyPersonTypes() != null) {
            switch (DeviceSettings.getIdentifyPersonTypes()){
                case 0:
                    mFragmentAboutDialogBinding.viewLocation.setVisibility(View.GONE);
                    mFragmentAboutDialogBinding.viewUserGroup.setVisibility(View.GONE);
                    break;
                case 1:
                    mFragmentAboutDialogBinding.viewLocation.setVisibility(View.GONE);
                    mFragmentAboutDialogBinding.viewUserGroup.setVisibility(View.VISIBLE);
                    mFragmentAboutDialogBinding.txtGroup.setText(headers[0]);
                    // The group label reads person or group depending on isPersonalRegistration;
                    // the same choice repeats in case 3 and in the null branch.
                    mFragmentAboutDialogBinding.labelGroup.setText(DeviceSettings.isPersonalRegistration() ? R.string.label_person : R.string.label_group);
                    break;
                case 2:
                    mFragmentAboutDialogBinding.viewLocation.setVisibility(View.VISIBLE);
                    mFragmentAboutDialogBinding.viewUserGroup.setVisibility(View.GONE);
                    // A missing or empty location name shows the any_location text rather than an
                    // empty row.
                    if (deviceLocation != null && !deviceLocation.isEmpty()) {
                        mFragmentAboutDialogBinding.txtLocation.setText(deviceLocation);
                    } else {
                        mFragmentAboutDialogBinding.txtLocation.setText(R.string.any_location);
                    }
                    break;
                case 3:
                    mFragmentAboutDialogBinding.viewLocation.setVisibility(View.VISIBLE);
                    mFragmentAboutDialogBinding.viewUserGroup.setVisibility(View.VISIBLE);
                    if (deviceLocation != null && !deviceLocation.isEmpty()) {
                        mFragmentAboutDialogBinding.txtLocation.setText(deviceLocation);
                    } else {
                        mFragmentAboutDialogBinding.txtLocation.setText(R.string.any_location);
                    }
                    mFragmentAboutDialogBinding.labelGroup.setText(DeviceSettings.isPersonalRegistration() ? R.string.label_person : R.string.label_group);
                    mFragmentAboutDialogBinding.txtGroup.setText(headers[0]);
                    break;
            }
        } else{
            mFragmentAboutDialogBinding.viewLocation.setVisibility(View.GONE);
            mFragmentAboutDialogBinding.viewUserGroup.setVisibility(View.VISIBLE);
            mFragmentAboutDialogBinding.labelGroup.setText(DeviceSettings.isPersonalRegistration() ? R.string.label_person : R.string.label_group);
            mFragmentAboutDialogBinding.txtGroup.setText(headers[0]);
        }
        // Close dismisses explicitly, while the update button only starts a view intent and relies
        // on the alert dialog closing itself after a button click.
        return new MaterialAlertDialogBuilder(requireContext())
                .setView(mFragmentAboutDialogBinding.getRoot())
                .setTitle(R.string.info)
                .setCancelable(true)
                .setPositiveButton(R.string.msg_close, (dialog, which) -> dismiss())
                .setNegativeButton(R.string.check_for_update, (dialog, which) -> {
                    // Only the URL selected by mIsPlayStore is parsed; the other one is not used.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mIsPlayStore ? mStrPlayStoreURL : mStrWebsiteURL));
                    startActivity(intent);
                })
                .create();

    }

    /**
     * The callback runs after the fragment's own dismissal handling, and only if one was set.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDismissCallback != null){
            mDismissCallback.dismissCallback();
    }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Overload without additional info; it passes an empty string, not null.
     */
    public static AboutDialogFragment newInstance(String strVersion, boolean isPlayStore, String strPlayStoreURL, String strWebsiteURL) {
        return newInstance(strVersion, "", isPlayStore, strPlayStoreURL, strWebsiteURL);
    }

    /**
     * The system recreates fragments through the no-argument constructor, so only the bundle
     * values survive that, and onCreateDialog reads those.
     */
    public static AboutDialogFragment newInstance(String strVersion, String additionalInfo, boolean isPlayStore, String strPlayStoreURL, String strWebsiteURL) {
        AboutDialogFragment dialog = new AboutDialogFragment();
        // Stored as fields and as arguments. onCreateDialog restores the fields from the arguments.
        dialog.mStrVersion = strVersion;
        dialog.mAdditionalInfo = additionalInfo;
        dialog.mIsPlayStore = isPlayStore;
        dialog.mStrPlayStoreURL = strPlayStoreURL;
        dialog.mStrWebsiteURL = strWebsiteURL;
        Bundle args = new Bundle();
        args.putString(ARG_VERSION, strVersion);
        args.putString(ARG_ADDITIONAL_INFO, additionalInfo);
        args.putBoolean(ARG_IS_PLAY_STORE, isPlayStore);
        args.putString(ARG_PLAY_STORE_URL, strPlayStoreURL);
        args.putString(ARG_WEBSITE_URL, strWebsiteURL);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The callback is kept only in a field, not in the arguments, so a fragment recreated by the
     * system has none until this is called again.
     */
    public void setDismissCallback(DismissCallback dismissCallback){
        this.mDismissCallback = dismissCallback;
    }

    /**
     * Lets the caller learn that the dialog closed by any means, not only through the Close
     * button.
     */
    public interface DismissCallback {
        void dismissCallback();
    }

}
