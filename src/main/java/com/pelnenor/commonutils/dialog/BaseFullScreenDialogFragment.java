package com.pelnenor.commonutils.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.pelnenor.commonutils.R;

/**
 * Base for dialogs that cover the whole screen: a full-screen dialog style, and the window
 * stretched to match the screen whenever the dialog is shown.
 */
public abstract class BaseFullScreenDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate and
        // not later.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is embedded rather than shown as a dialog.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // Set in onStart, after the dialog's window exists, so the full-screen size is applied
            // again each time the dialog is shown.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
