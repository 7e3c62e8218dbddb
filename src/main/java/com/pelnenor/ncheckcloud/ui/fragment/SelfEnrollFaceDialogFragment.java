/*
 * Shows a dialog that asks whether to start enrolling a new person. Start Capture reports a
 * positive click to the listener given to newInstance, then closes the dialog. Cancel only closes
 * it. The listener is kept in a field, not in the arguments Bundle, so if Android recreates the
 * fragment it is null and Start Capture does nothing.
 */
package com.pelnenor.ncheckcloud.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.util.DialogClickListeners;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.databinding.FragmentSelfEnrollFaceDialogBinding;

public class SelfEnrollFaceDialogFragment extends DialogFragment {
    /**
     * Serves as the fragment tag and as the id passed to onPositiveButtonClick, so a shared
     * listener can tell which dialog fired.
     */
    public static final String TAG = SelfEnrollFaceDialogFragment.class.getSimpleName();

    /*Views*/
    private FragmentSelfEnrollFaceDialogBinding mFragmentSelfEnrollFaceDialogBinding;

    /*Listeners*/
    private DialogClickListeners mDialogClickListeners;

    public static SelfEnrollFaceDialogFragment newInstance(DialogClickListeners dialogClickListeners) {
        SelfEnrollFaceDialogFragment fragment = new SelfEnrollFaceDialogFragment();
        fragment.mDialogClickListeners = dialogClickListeners;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated without a parent because the dialog builder attaches the root through setView.
        mFragmentSelfEnrollFaceDialogBinding =
                FragmentSelfEnrollFaceDialogBinding.inflate(LayoutInflater.from(getActivity()));
        mFragmentSelfEnrollFaceDialogBinding.btnCancel.
                setOnClickListener(view -> dismiss());

        mFragmentSelfEnrollFaceDialogBinding.btnStartCapture.
                setOnClickListener(view -> {
                    // With no listener the click is ignored and the dialog stays open.
                    if (mDialogClickListeners != null) {
                        // No dialog or data is passed to the listener.
                        mDialogClickListeners.onPositiveButtonClick(TAG, null, null);
                        dismiss();
                    }
                });
        // Cancelable, so back press or an outside touch dismisses without calling the listener.
        return new MaterialAlertDialogBuilder(requireContext())
                .setView(mFragmentSelfEnrollFaceDialogBinding.getRoot())
                .setTitle(R.string.enroll_new_person)
                .setCancelable(true)
                .create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the binding so the destroyed fragment no longer holds its views.
        mFragmentSelfEnrollFaceDialogBinding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart because the dialog window exists by then; getDialog is null when the
        // fragment is not shown as a dialog.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int animStyle = R.style.AnimationSlideUpDown;
            dialog.getWindow().setWindowAnimations(animStyle);
        }
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }
}
