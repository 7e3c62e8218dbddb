/*
 * AndroidX preference dialog fragment for viewing, clearing or entering a fixed location.
 * newInstance stores the preference key as an argument, and onBindDialogView finds the fields,
 * prefills them from AppSettings and wires the clear button. onDialogClosed validates the input
 * and stores a PREDEFINED location on a positive result. Values go to AppSettings directly rather
 * than through the preference's own persistence.
 */
package com.pelnenor.commonutils.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.LocationSource;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.location.NCheckLocation;

public class PredefinedLocationPreferenceDialogCompact extends PreferenceDialogFragmentCompat {

    public static final String TAG = PredefinedLocationPreferenceDialogCompact.class.getSimpleName() + "_TAG";

    private TextInputEditText txtLatitude;
    private TextInputEditText txtLongitude;
    private TextInputEditText txtAddress;

    /**
     * The public no-argument constructor lets the framework recreate the fragment; arguments come
     * from newInstance instead.
     */
    public PredefinedLocationPreferenceDialogCompact() {
    }

    public static PredefinedLocationPreferenceDialogCompact newInstance(String key) {
        final PredefinedLocationPreferenceDialogCompact fragment = new PredefinedLocationPreferenceDialogCompact();
        final Bundle b = new Bundle(1);
        // PreferenceDialogFragmentCompat reads the "key" argument to find its DialogPreference, so
        // the key must match a preference on the hosting screen.
        b.putString("key", key);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Same checks as the framework variant: the first bad field wins, with latitude in -90..90 and
     * longitude in -180..180 inclusive. A longitude of "-200" gives invalid_range, and "x" gives
     * invalid_value. getActivity() is non-null only while the fragment is attached.
     */
    private boolean validate() {
        try {
            float latitude = Float.parseFloat(txtLatitude.getText().toString());
            if (latitude < -90 || latitude > +90) {
                txtLatitude.setError(getActivity().getString(R.string.invalid_range));
                return false;
            }
        } catch (NumberFormatException e) {
            txtLatitude.setError(getActivity().getString(R.string.invalid_value));
            return false;
        }
        try {
            float longitude = Float.parseFloat(txtLongitude.getText().toString());
            if (longitude < -180 || longitude > +180) {
                txtLongitude.setError(getActivity().getString(R.string.invalid_range));
                return false;
            }
        } catch (NumberFormatException e) {
            txtLongitude.setError(getActivity().getString(R.string.invalid_value));
            return false;
        }
        return true;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        txtLatitude = view.findViewById(R.id.txt_latitude);
        txtLongitude = view.findViewById(R.id.txt_longitude);
        txtAddress = view.findViewById(R.id.txt_address);
        Button btnClear = view.findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(v -> {
            // Clearing deletes the stored location immediately, whichever way the dialog later
            // closes.
            AppSettings.setPredefinedLocation(getActivity(), null);
            txtLatitude.setText("");
            txtLongitude.setText("");
            txtAddress.setText("");
            EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.predefined_location_clear, getActivity());
        });
        NCheckLocation predefinedLocation = AppSettings.getPredefinedLocation(getActivity());
        // With no stored location, the fields are not prefilled.
        if (predefinedLocation != null) {
            txtLatitude.setText(String.valueOf(predefinedLocation.getLatitude()));
            txtLongitude.setText(String.valueOf(predefinedLocation.getLongitude()));
            txtAddress.setText(String.valueOf(predefinedLocation.getAddress()));
        }
    }

    @Override
    public void onDialogClosed(final boolean positiveResult) {
        // The base method is abstract, so there is no super call; a negative result or invalid
        // input saves nothing.
        if (positiveResult && validate()) {
            // Re-parses text that validate already accepted, so parseFloat cannot throw here.
            NCheckLocation predefinedLocation = new NCheckLocation(
                    Float.parseFloat(txtLatitude.getText().toString()),
                    Float.parseFloat(txtLongitude.getText().toString()),
                    0,
                    txtAddress.getText().toString(),
                    LocationSource.PREDEFINED);
            AppSettings.setPredefinedLocation(getActivity(), predefinedLocation);
            EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.predefined_location_saved, getActivity());
        }
    }
}
