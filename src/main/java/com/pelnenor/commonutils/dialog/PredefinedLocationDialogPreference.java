/*
 * Framework DialogPreference that lets the user view, clear or enter a fixed location. When the
 * dialog view is bound, it finds the fields, prefills them from the stored predefined location and
 * wires the clear button. When the dialog closes with a positive result and valid input, it parses
 * the fields into a PREDEFINED location and stores it through AppSettings.
 */
package com.pelnenor.commonutils.dialog;

import android.app.Activity;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.google.android.material.textfield.TextInputEditText;
import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.LocationSource;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.location.NCheckLocation;

public class PredefinedLocationDialogPreference extends DialogPreference {

    private TextInputEditText txtLatitude;
    private TextInputEditText txtLongitude;
    private TextInputEditText txtAddress;
    /**
     * Used for strings and settings; the toasts cast it to Activity, so this preference must be
     * created with an Activity context or those casts throw.
     */
    private Context context;

    public PredefinedLocationDialogPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setDialogLayoutResource(R.layout.dialog_predefined_location);
    }

    /**
     * Stops at the first bad field: latitude must parse and lie in -90..90 inclusive, then
     * longitude in -180..180. For example, "95" sets invalid_range on latitude, while empty text
     * throws NumberFormatException and sets invalid_value.
     */
    private boolean validate() {
        try {
            float latitude = Float.parseFloat(txtLatitude.getText().toString());
            if (latitude < -90 || latitude > +90) {
                txtLatitude.setError(context.getString(R.string.invalid_range));
                return false;
            }
        } catch (NumberFormatException e) {
            txtLatitude.setError(context.getString(R.string.invalid_value));
            return false;
        }
        try {
            float longitude = Float.parseFloat(txtLongitude.getText().toString());
            if (longitude < -180 || longitude > +180) {
                txtLongitude.setError(context.getString(R.string.invalid_range));
                return false;
            }
        } catch (NumberFormatException e) {
            txtLongitude.setError(context.getString(R.string.invalid_value));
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
        // Clearing removes the stored location at once, not when the dialog is confirmed.
        btnClear.setOnClickListener(v -> {
            AppSettings.setPredefinedLocation(context, null);
            txtLatitude.setText("");
            txtLongitude.setText("");
            txtAddress.setText("");
            EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.predefined_location_clear, (Activity) context);
        });
        // The fields are not prefilled when no location is stored.
        NCheckLocation predefinedLocation = AppSettings.getPredefinedLocation(context);
        if (predefinedLocation != null) {
            txtLatitude.setText(String.valueOf(predefinedLocation.getLatitude()));
            txtLongitude.setText(String.valueOf(predefinedLocation.getLongitude()));
            txtAddress.setText(String.valueOf(predefinedLocation.getAddress()));
        }
    }

    @Override
    protected void onDialogClosed(final boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Invalid input saves nothing; validate only marks the offending field with an error.
        if (positiveResult && validate()) {
            // The text is parsed again because validate returns only a flag; parsing cannot throw
            // here because validate just accepted the same text.
            NCheckLocation predefinedLocation = new NCheckLocation(
                    Float.parseFloat(txtLatitude.getText().toString()),
                    Float.parseFloat(txtLongitude.getText().toString()),
                    0,
                    txtAddress.getText().toString(),
                    LocationSource.PREDEFINED);
            AppSettings.setPredefinedLocation(context, predefinedLocation);
            EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.predefined_location_saved, (Activity) context);
        }
    }
}
