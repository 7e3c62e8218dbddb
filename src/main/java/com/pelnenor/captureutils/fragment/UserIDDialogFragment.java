/*
 * Asks the user to type a user ID in a dialog, and lets capture code drive it like a peripheral
 * through `PeripheralCaptureInterface`. `startCapture` clears any old text and shows the dialog on
 * the `FragmentActivity` given as context, and `stopCapture` dismisses it. When its view is
 * created, the dialog reports the `USER_ID` peripheral as ready and schedules an automatic dismiss
 * after 10 seconds, which `onDestroyView` cancels. Pressing OK forwards the text only if
 * `capturingCallBacks` says recording is ready, then always closes. Blocking comes only from
 * `DeviceSettings` for `USER_ID`, whatever subtype is asked about.
 */
package com.pelnenor.captureutils.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.api.CapturingCallBacks;
import com.pelnenor.captureutils.api.PeripheralCaptureInterface;
import com.pelnenor.captureutils.api.PeripheralStateCallbacks;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.util.DeviceSettings;

public class UserIDDialogFragment extends DialogFragment implements PeripheralCaptureInterface{
	private PeripheralStateCallbacks peripheralStateCallbacks;
	/**
	 * Must be a `FragmentActivity`, because `startCapture` casts it to get the support fragment
	 * manager.
	 */
	private Context context;
	private UserIdDialogCallback callback;
	private TextView txtUsername;
	/**
	 * Starts true and is overwritten by `setReadyToCapture` for any subtype.
	 */
	private boolean isUserIdReadyToCapture = true;
	private CapturingCallBacks capturingCallBacks;
	private final Handler autoDismissHandler = new Handler(Looper.getMainLooper());
	/**
	 * `dismissAllowingStateLoss` lets the timer close the dialog even after the activity has saved
	 * its state, where plain `dismiss` would throw.
	 */
	private final Runnable autoDismiss = this::dismissAllowingStateLoss;


	/**
	 * interface to handle User Id entered
	 */
	public interface UserIdDialogCallback
	{
		void UserIdEntered(String userId);
	}

	/**
	 * Every collaborator is stored in fields rather than arguments, so they are lost if the system
	 * recreates the fragment.
	 */
	public static UserIDDialogFragment newInstance(Context context, UserIdDialogCallback callback,
												   PeripheralStateCallbacks peripheralStateCallbacks, CapturingCallBacks capturingCallBacks) 
	{
		UserIDDialogFragment fragmentFP = new UserIDDialogFragment();
		fragmentFP.setCallback(callback);
		fragmentFP.setContext(context);
		fragmentFP.setPeripheralStateCallbacks(peripheralStateCallbacks);
		fragmentFP.capturingCallBacks = capturingCallBacks;
		fragmentFP.setStyle(STYLE_NORMAL, R.style.CustomDialog);
		fragmentFP.setCancelable(true);
		return fragmentFP;
	}

	@Override
	public boolean isBlocked(IdDataSubType idDataSubType) {
		// `isAvaialble` returns true for every subtype, so this always returns
		// `DeviceSettings.isBlocked(IdDataSubType.USER_ID)`.
		if(isAvaialble(idDataSubType))
			return DeviceSettings.isBlocked(IdDataSubType.USER_ID);

		return true;
	}

	@Override
	public boolean isReadyToCapture(IdDataSubType idDataSubType) {
		// Example: when `DeviceSettings` blocks `USER_ID`, this returns false even if
		// `isUserIdReadyToCapture` is true.
		if(!isBlocked(idDataSubType))
			return isUserIdReadyToCapture;
		return false;
	}

	@Override
	public void setReadyToCapture(IdDataSubType idDataSubType, boolean isReady) {
		isUserIdReadyToCapture = isReady;
	}

	@Override
	public void startCapture() {
		// `txtUsername` is null until the first `onCreateView`, so the first call skips clearing
		// the text.
		if(txtUsername != null)
			txtUsername.setText("");
		this.show(((FragmentActivity)context).getSupportFragmentManager(), "USER_ID");
	}

	@Override
	public void stopCapture() {
		this.dismiss();
	}

	@Override
	public void capture() {

	}

	@Override
	public boolean isAvaialble(IdDataSubType idDataSubType) {
		return true;
	}

	@Override
	public void showManualCaptureButton(boolean show, boolean isRunning) {

	}

	@Override
	public void setPowerSavingMode(boolean isPowerSaving) {

	}

	@Override
	public void updatePeripheral() {

	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog=super.onCreateDialog(savedInstanceState); 
		// `requestFeature` must come before the window's content is set, which is why it runs here
		// before the view is attached.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_id, container, false);
		txtUsername = (TextView) view.findViewById(R.id.txt_user_id);
		Button btnOK = (Button) view.findViewById(R.id.btn_ok);

		btnOK.setOnClickListener(v -> {
			// When recording is not ready, or either callback is missing, the typed ID is dropped
			// but the dialog still closes.
			if(callback != null && capturingCallBacks != null && capturingCallBacks.isReadyToRecord()){
				callback.UserIdEntered(txtUsername.getText().toString());
			}
			dismiss();
		});

		return view;
	}


	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState){

		super.onViewCreated(view, savedInstanceState);
		// Each new view posts its own 10000 ms timer; a user who never presses OK sees the dialog
		// close with nothing reported.
		autoDismissHandler.postDelayed(
				autoDismiss, 10000L);//dismiss dialog after 10 seconds

		if(peripheralStateCallbacks != null)
			peripheralStateCallbacks.peripheralReady(IdDataSubType.USER_ID, true);
	}

	@Override
	public void onDestroyView() {
		// Removing the pending runnable stops a timer from an earlier showing from closing a later
		// one early.
		autoDismissHandler.removeCallbacks(autoDismiss);
		super.onDestroyView();
	}

	@Override
	public void onResume() {//so that the dialog doesn't appear with characters in userId

		super.onResume();
		// Clearing in `onResume` as well as `startCapture` also covers a return to the activity
		// while the dialog is open.
		txtUsername.setText("");
	}

	public void setCallback(UserIdDialogCallback callback) {
		this.callback = callback;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public void setPeripheralStateCallbacks(PeripheralStateCallbacks callbacks) {
		this.peripheralStateCallbacks = callbacks;
	}
}
