package com.pelnenor.commonutils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.R;

/**
 * Non-cancelable dialog that needs a comment before a location restriction can be bypassed.
 */
public class LocationByPassDialog extends DialogFragment {

    public static String TAG = LocationByPassDialog.class.getSimpleName();
    private Context mContext;
    private PositiveButtonCallback mPositiveButtonCallback;
    private NegativeButtonCallback mNegativeButtonCallback;
    private String mTitle;
    private String mMessage;

    public static LocationByPassDialog newInstance(Context context,
                                                   String title,
                                                   String message,
                                                   PositiveButtonCallback positiveButtonCallback,
                                                   NegativeButtonCallback negativeButtonCallback) {
        LocationByPassDialog dialog = new LocationByPassDialog();
        dialog.mContext = context;
        dialog.mPositiveButtonCallback = positiveButtonCallback;
        dialog.mNegativeButtonCallback = negativeButtonCallback;
        dialog.mTitle = title;
        dialog.mMessage = message;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (mPositiveButtonCallback == null) {
            // Recreated by the system without the texts and callbacks of newInstance; the caller
            // asks again when needed.
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_location_restriction_bypass, null);
        TextView txtUserTitle = view.findViewById(R.id.txtUserTitle);
        TextView txtUserMessage = view.findViewById(R.id.txtUserMessage);
        EditText edtComment = view.getRootView().findViewById(R.id.edtComment);
        txtUserTitle.setText(mTitle);
        txtUserMessage.setText(mMessage);
        AlertDialog alertDialog = new MaterialAlertDialogBuilder(requireContext())
                .setCancelable(false)
                .setView(view)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.msg_cancel, (dialog, which) -> dismiss())
                .create();
        // An AlertDialog closes after its button listener runs, so the OK check sits on the button
        // itself: an empty comment keeps the dialog open with the error shown.
        alertDialog.setOnShowListener(shown -> alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(button -> {
                    // Any non-empty text counts, including whitespace only. Empty text shows an
                    // error on the field instead of calling back.
                    if (edtComment.getText().length() > 0) {
                        // The comment is passed exactly as typed, and only from this button.
                        mPositiveButtonCallback.positiveButtonCallback(edtComment.getText().toString());
                        dismiss();
                    } else {
                        edtComment.setError(getString(R.string.enter_a_bypass_comment));
                    }
                }));
        return alertDialog;

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, also after the positive callback. Callers may get both
        // callbacks for one dialog. A recreated copy has none, and a dialog closed as its screen
        // is recreated (a rotation, for one) calls none, as its host can no longer change then.
        if (mNegativeButtonCallback != null && !isStateSaved()) {
            mNegativeButtonCallback.negativeButtonCallback();
        }
    }

    public interface PositiveButtonCallback {
        void positiveButtonCallback(String comment);
    }

    public interface NegativeButtonCallback {
        void negativeButtonCallback();
    }

}
