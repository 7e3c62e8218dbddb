/*
 * Shows a small dialog that asks for a user ID and also serves as a peripheral capture source.
 * startCapture shows it in the parent fragment's child manager. OK passes the typed text to the
 * callback only when capturingCallBacks reports it is ready, and then always dismisses. The dialog
 * also closes itself after ten seconds. On creation it resets a PeripheralViewModel scoped to the
 * parent fragment, and once the view exists it marks USER_ID there. stopCapture drops the parent
 * and both callbacks, so a later startCapture does nothing until setContext is called again.
 */
package com.pelnenor.captureutils.dialog;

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
import com.pelnenor.captureutils.api.CapturingCallBacks;
import com.pelnenor.captureutils.api.PeripheralCaptureInterface;
import com.pelnenor.captureutils.viewmodel.PeripheralViewModel;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.util.DeviceSettings;

public class UserIDDialogFragment extends DialogFragment implements PeripheralCaptureInterface {

    private TextView txtUsername;
    private Fragment mParentFragment;
    private UserIdDialogCallback callback;

    private CapturingCallBacks capturingCallBacks;
    /**
     * Starts true and is changed only by setReadyToCapture; isReadyToCapture reads it only when
     * the type is not blocked.
     */
    private boolean isUserIdReadyToCapture = true;
    /**
     * A single Runnable instance, so onDestroyView can remove exactly the callback that was
     * posted. dismissAllowingStateLoss lets it fire even after state has been saved.
     */
    private final Runnable autoDismiss = this::dismissAllowingStateLoss;
    private PeripheralViewModel mPeripheralViewModel;

    public interface UserIdDialogCallback
    {
        void UserIdEntered(String UserId);
    }

    /**
     * The parent must be the fragment whose child manager startCapture shows this in. The
     * callbacks are kept in fields only.
     */
    public static UserIDDialogFragment newInstance(Fragment context, UserIdDialogCallback cb, CapturingCallBacks capturingCallBacks)
    {
        UserIDDialogFragment frag = new UserIDDialogFragment();
        frag.setCallback(cb);
        frag.setContext(context);
        frag.capturingCallBacks = capturingCallBacks;
        frag.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        frag.setCancelable(true);
        return frag;

    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstance)
    {
        Dialog dialog = super.onCreateDialog(savedInstance);
        // requestFeature must come before any content is set, so it is done right after the dialog
        // is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireParentFragment throws unless this was added as a child fragment. The view model
        // is shared with the parent and cleared for each new dialog.
        mPeripheralViewModel = new ViewModelProvider(requireParentFragment()).get(PeripheralViewModel.class);
        mPeripheralViewModel.reset();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_id, container, false);

        txtUsername =  v.findViewById(R.id.txt_user_id);

        Button btnOk = v.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(v1 ->
        {
            // The text is forwarded only if all three checks pass, but dismiss() runs either way,
            // so OK always closes the dialog.
            if(callback != null && capturingCallBacks != null && capturingCallBacks.isReadyToRecord())
                callback.UserIdEntered(txtUsername.getText().toString());
            dismiss();
        });

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Close the dialog automatically after 10 seconds
        view.postDelayed(autoDismiss, 10000);
        // Marks USER_ID as true in the shared view model once the input view exists.
        mPeripheralViewModel.setPeripheralLiveData(IdDataSubType.USER_ID,true);
    }

    @Override
    public void onDestroyView() {
        // getView() is still set here because super has not run yet. Removing the pending
        // auto-dismiss keeps it from firing against a torn-down view.
        View view = getView();
        if (view != null)
            view.removeCallbacks(autoDismiss);
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Every resume clears the field, so text typed before a pause is lost.
        txtUsername.setText("");
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void setCallback(UserIdDialogCallback cb)
    {
        callback = cb;
    }

    public void setContext(Fragment context)
    {
        mParentFragment = context;
    }



    @Override
    public boolean isBlocked(IdDataSubType subType) {
        // isAvaialble is always true, so the result depends only on whether DeviceSettings blocks
        // USER_ID, whatever subType is passed.
        if(isAvaialble(subType)) {
            return DeviceSettings.isBlocked(IdDataSubType.USER_ID);
        }
        else
            return true;
    }


    @Override
    public boolean isAvaialble(IdDataSubType subType) {
        return true;
    }

    @Override
    public boolean isReadyToCapture(IdDataSubType subType) {
        // A blocked type gives false even when the ready flag is true.
        if (!isBlocked(subType))
            return isUserIdReadyToCapture;
        else
            return false;
    }

    @Override
    public void setReadyToCapture(IdDataSubType subType, boolean readyToCapture) {
        isUserIdReadyToCapture = readyToCapture;
    }

    @Override
    public void setPowerSavingMode(boolean powerSavingMode) {

    }



    @Override
    public void updatePeripheral() {

    }

    @Override
    public void capture() {

    }

    @Override
    public void showManualCaptureButton(boolean isVisible,boolean enabled) {

    }

    @Override
    public void startCapture() {
        // txtUsername is null until the view has been created, hence the check.
        if(txtUsername!=null)
            txtUsername.setText("");
        // With no parent (never set, or cleared by stopCapture), nothing is shown.
        if(mParentFragment!=null)
            show(mParentFragment.getChildFragmentManager(), "USER_ID");
    }

    @Override
    public void stopCapture() {
        mParentFragment = null;
        callback = null;
        capturingCallBacks = null;
    }


}
