/*
 * Shows a dialog where a user ID is typed and passes it to a callback, while also standing in as
 * the peripheral capture source for the USER_ID subtype. newInstance wires in the parent fragment,
 * callback and capturing callbacks, and startCapture shows the dialog through the parent's child
 * fragment manager. On creation it resets the PeripheralViewModel scoped to the parent, and once
 * its view exists it marks USER_ID there and schedules its own dismissal after 10 seconds. The OK
 * button forwards the text only while the capturing callbacks report ready to record. stopCapture
 * drops all three references, so a later startCapture shows nothing and OK forwards nothing.
 */
package com.pelnenor.captureutils.userid.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.common.api.CapturingCallBacks;
import com.pelnenor.captureutils.common.api.PeripheralCaptureInterface;
import com.pelnenor.captureutils.common.viewmodel.PeripheralViewModel;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.util.DeviceSettings;

public class UserIDDialogFragment extends DialogFragment implements PeripheralCaptureInterface {

    private UserIdDialogCallback callback;
    /**
     * Starts true and changes only through setReadyToCapture; isReadyToCapture reads it only when
     * USER_ID is not blocked.
     */
    private boolean isUserIdReadyToCapture = true;

    private Fragment mParentFragment;
    private CapturingCallBacks capturingCallBacks;

    private TextView txtUsername;

    /**
     * One Runnable instance is kept so that the exact object posted in onViewCreated can be
     * removed in onDestroyView; dismissAllowingStateLoss lets it fire even after state has been
     * saved.
     */
    private final Runnable autoDismiss = this::dismissAllowingStateLoss;

    private PeripheralViewModel mPeripheralViewModel;

    /**
     * The references are assigned directly on the instance, not put in the argument bundle; the
     * dialog is cancelable and uses the CustomDialog style.
     */
    public static UserIDDialogFragment newInstance(Fragment parentFragment, UserIdDialogCallback callback, CapturingCallBacks capturingCallBacks) {
        UserIDDialogFragment dialogFragment = new UserIDDialogFragment();
        dialogFragment.setCallback(callback);
        dialogFragment.setContext(parentFragment);
        dialogFragment.capturingCallBacks = capturingCallBacks;
        dialogFragment.setStyle(STYLE_NORMAL, R.style.CustomDialog);
        dialogFragment.setCancelable(true);
        return dialogFragment;
    }

    @Override
    public void capture() {

    }

    @Override
    public boolean isAvaialble(IdDataSubType peripheralDataSubType) {
        return true;
    }

    @Override
    public boolean isBlocked(IdDataSubType peripheralDataSubType) {
        // isAvaialble returns true for every subtype, so the result is always
        // DeviceSettings.isBlocked(USER_ID), whatever subtype is passed.
        return isAvaialble(peripheralDataSubType) ? DeviceSettings.isBlocked(IdDataSubType.USER_ID)
                : true;
    }

    @Override
    public boolean isReadyToCapture(IdDataSubType peripheralDataSubType) {
        // Ready means not blocked and the flag set; for example, a blocked device gives false even
        // when setReadyToCapture(…, true) was called.
        return isBlocked(peripheralDataSubType) ? false
                : this.isUserIdReadyToCapture;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireParentFragment throws unless the dialog is hosted as a child fragment, as
        // startCapture does; scoping to the parent shares the ViewModel with it, and reset runs on
        // each creation.
        mPeripheralViewModel = new ViewModelProvider(requireParentFragment()).get(PeripheralViewModel.class);
        mPeripheralViewModel.reset();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before any content is added to the window, so it is done here,
        // before the dialog is returned.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_id, container, false);
        txtUsername = rootView.findViewById(R.id.txt_user_id);
        Button btnOk = rootView.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(v -> {
            // Forwards only with callback and capturingCallBacks set and isReadyToRecord true;
            // dismiss below runs in every case.
            if (callback != null && capturingCallBacks != null && capturingCallBacks.isReadyToRecord()) {
                callback.UserIdEntered(txtUsername.getText().toString());
            }
            dismiss();
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        if (view != null) {
            // Cancels the pending auto-dismiss so it cannot fire after the view has been torn
            // down.
            view.removeCallbacks(autoDismiss);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the field on every resume, so text from an earlier showing is not kept.
        txtUsername.setText("");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dismisses automatically 10000 ms (10 s) after the view is created, unless OK dismisses
        // it first.
        view.postDelayed(autoDismiss, 10000);
        mPeripheralViewModel.setPeripheralLiveData(IdDataSubType.USER_ID, true);
    }

    public void setCallback(UserIdDialogCallback callback) {
        this.callback = callback;
    }

    public void setContext(Fragment parentFragment) {
        this.mParentFragment = parentFragment;
    }

    @Override
    public void setPowerSavingMode(boolean isPowerSaving) {

    }

    @Override
    public void setReadyToCapture(IdDataSubType peripheralDataSubType, boolean isReadyToCapture) {
        // The subtype is ignored; one flag serves all subtypes.
        this.isUserIdReadyToCapture = isReadyToCapture;
    }

    @Override
    public void showManualCaptureButton(boolean visible, boolean enabled) {

    }

    @Override
    public void startCapture() {
        // txtUsername is null until onCreateView has run, for example on the first startCapture.
        if (txtUsername != null) {
            txtUsername.setText("");
        }
        if (mParentFragment != null)
            show(mParentFragment.getChildFragmentManager(), "USER_ID");
    }

    @Override
    public void stopCapture() {
        // Does not dismiss a showing dialog; it only drops the references, which turns later OK
        // presses and startCapture calls into no-ops.
        mParentFragment = null;
        callback = null;
        capturingCallBacks = null;
    }

    @Override
    public void updatePeripheral() {

    }

    public interface UserIdDialogCallback {
        void UserIdEntered(String username);
    }
}
