/*
 * androidx DialogPreference that only assigns the predefined location dialog layout and adds no
 * binding or saving of its own.
 */
package com.pelnenor.commonutils.dialog;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.pelnenor.commonutils.R;

public class PredefinedLocationDialogPreferenceX extends DialogPreference {

    public PredefinedLocationDialogPreferenceX(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.dialog_predefined_location);
    }

    /**
     * Defers entirely to the base click handling.
     */
    @Override
    protected void onClick() {
        super.onClick();
    }
}
