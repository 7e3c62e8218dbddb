/*
 * Shows a dialog that asks for the kiosk exit code and reports a correct entry through
 * PinPadDialogCallbacks. newInstance keeps the callbacks in a field. onCreateDialog inflates the
 * binding and builds a Material alert, then its show listener replaces the positive button's click
 * handler so a wrong code keeps the dialog open with an error toast. Every dismissal, whether
 * through cancel, the back key or a correct code, reaches onDismiss, which calls onClose.
 */
package com.pelnenor.commonutils.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import co.paystack.android.design.widget.PinPadView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.databinding.DialogFragmentPinPadBinding;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventToast;

import org.jetbrains.annotations.NotNull;

public class PinPadDialogFragment extends DialogFragment {

    public static final String TAG = PinPadDialogFragment.class.getSimpleName() + "_TAG";
    private static final String LOG_TAG = PinPadDialogFragment.class.getSimpleName();
    private PinPadDialogCallbacks mCallbacks;
    private PinPadView mPinPad;

    private DialogFragmentPinPadBinding mDialogFragmentPinPadBinding;

    public interface PinPadDialogCallbacks {
        void onPinEntered();

        void onClose();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCallbacks != null) {
            mCallbacks.onClose();
        }
    }

    private void closeDialog() {
        dismiss();
    }

    /**
     * Callbacks live only in the instance field; they are not placed in the fragment arguments.
     */
    public static PinPadDialogFragment newInstance(PinPadDialogCallbacks callbacks) {
        final PinPadDialogFragment fragment = new PinPadDialogFragment();
        fragment.mCallbacks = callbacks;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // Inflated with no parent; the alert builder attaches the root view.
        mDialogFragmentPinPadBinding = DialogFragmentPinPadBinding.inflate(LayoutInflater.from(getActivity()));

        AlertDialog dialog = new MaterialAlertDialogBuilder(requireContext())
                .setView(mDialogFragmentPinPadBinding.getRoot())
                .setTitle(R.string.kiosk_exit_code)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, (dialog1, which) -> {

                })
                .setNegativeButton(R.string.msg_cancel, (dialog12, which) -> {
                    dismiss();
                }).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // AlertDialog buttons exist only once the dialog is shown, which is why this runs
                // in the show listener.
                Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                // Replacing the button's own click listener stops the default close-on-click, so
                // the dialog stays open after a wrong code.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The stored exit code must be non-null; the typed text is trimmed first,
                        // so a stored 1234 matches a typed " 1234 ".
                        if (DeviceSettings.getDeviceSetting(SettingsKey.KIOSK_MODE_EXIT_CODE).equals(
                                mDialogFragmentPinPadBinding.txtExitCode.getText().toString().trim())) {
                            if (mCallbacks != null) {
                                mCallbacks.onPinEntered();
                            }
                            // onPinEntered runs first, and dismiss then triggers onClose through
                            // onDismiss.
                            dismiss();
                        } else {
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.incorrect_kiosk_exit_code, requireActivity());
                        }
                    }
                });

            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_pin_pad,
                container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding's view references once the view is torn down.
        mDialogFragmentPinPadBinding = null;
    }
}
