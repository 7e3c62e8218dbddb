/*
 * Confirms with the user before a self-enroll capture of one biometric type, read from arguments.
 * It shows a localized title and description, and reports a Start Capture click and every
 * dismissal to the parent fragment when that parent implements DialogClickListeners. It must
 * therefore be shown from a parent fragment's child fragment manager for those calls to reach it.
 */
package com.pelnenor.uiutils.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.util.DialogClickListeners;
import com.pelnenor.uiutils.R;
import com.pelnenor.uiutils.databinding.FragmentSelfEnrollConfirmationDialogBinding;

public class SelfEnrollConfirmationDialogFragment extends DialogFragment {

    public static final String TAG = "SelfEnrollConfirmationDialogFragment_TAG";
    private static final String argumentBiometricType = "BIOMETRIC_TYPE";
    private DialogClickListeners mDialogClickListeners;
    private String mStrBiometricType;
    private BiometricType mBiometricType;
    private FragmentSelfEnrollConfirmationDialogBinding mfragmentSelfEnrollConfirmationDialogBinding;

    public static SelfEnrollConfirmationDialogFragment newInstance(BiometricType biometricType) {
        SelfEnrollConfirmationDialogFragment fragment = new SelfEnrollConfirmationDialogFragment();
        Bundle data = new Bundle();
        // onCreateDialog reads this back with BiometricType.valueOf, so the stored string must be
        // a constant's name.
        data.putString(argumentBiometricType, biometricType.toString());
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the parent fragment is checked, not the activity; any other host leaves the
        // listener null.
        Fragment fragment = getParentFragment();
        if (fragment instanceof DialogClickListeners) {
            mDialogClickListeners = (DialogClickListeners) fragment;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // The label starts as face and changes only for finger or iris, so missing arguments still
        // give a title; for example iris selects the iris string.
        mStrBiometricType = getString(R.string.face);
        if (getArguments() != null) {
            mBiometricType = BiometricType.valueOf(getArguments().getString(argumentBiometricType));
        }

        if (mBiometricType == BiometricType.finger) {
            mStrBiometricType = getString(R.string.finger);
        } else if (mBiometricType == BiometricType.iris) {
            mStrBiometricType = getString(R.string.iris);
        }
        mfragmentSelfEnrollConfirmationDialogBinding = FragmentSelfEnrollConfirmationDialogBinding.inflate(layoutInflater);
        mfragmentSelfEnrollConfirmationDialogBinding.txtDesc.setText(getString(R.string.self_enroll_desc, mBiometricType));
        mfragmentSelfEnrollConfirmationDialogBinding.btnCancel.setOnClickListener((v) -> dismiss());
        mfragmentSelfEnrollConfirmationDialogBinding.btnStartCapture.setOnClickListener((v) -> {
            if (mDialogClickListeners != null) {
                // The TAG and the wrapped biometric type let the parent tell which dialog answered
                // and what to capture. This call precedes dismiss, so the parent sees it before
                // onDialogDismiss.
                mDialogClickListeners.onPositiveButtonClick(TAG, null, new DialogClickListeners.DialogData<>(mBiometricType));
                dismiss();
            }
        });
        // Cancelable, so back-press or an outside touch closes it; onDismiss still notifies the
        // parent in that case.
        final AlertDialog alertDialog = new MaterialAlertDialogBuilder(requireContext())
            .setView(mfragmentSelfEnrollConfirmationDialogBinding.getRoot())
            .setTitle(getString(R.string.self_enroll_title, mStrBiometricType))
            .setCancelable(true)
            .create();

        return alertDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mfragmentSelfEnrollConfirmationDialogBinding = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // onDismiss runs however the dialog closes, whether by Cancel, Start Capture or
        // back-press, so the parent always gets onDialogDismiss with this TAG.
        if (mDialogClickListeners != null) {
            mDialogClickListeners.onDialogDismiss(TAG);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog's window exists only once it is shown, so the slide animation is applied
            // in onStart rather than when it is built.
            dialog.getWindow().setWindowAnimations(R.style.ThemeFullScreenDialogSlide);
        }
    }
}
