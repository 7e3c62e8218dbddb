/*
 * Waits for an RFID/NFC read while showing a dialog, and hands the read content to a callback.
 * While resumed, it turns on NFC foreground dispatch for the host activity and registers a
 * receiver for `INTENT_RFID_BROADCAST`. Another part of the app must send that broadcast with the
 * tag text under `RFID_CONTENT`. `onPause` undoes both steps. On the first broadcast received, the
 * callback gets the string and the dialog dismisses itself. The title and guidance text can be
 * overridden through arguments from `newInstance`, and the screen is kept on from `onCreate` until
 * `onDestroy`.
 */
package com.pelnenor.captureutils.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.api.RFIDCaptureCompleteCallback;
import com.pelnenor.commonutils.util.NFCUtil;

public class RFIDCaptureDialogFragment extends DialogFragment {
	private static final String LOG_TAG = "RFIDCaptureDialogFragment";

	/**
	 * Intent extra key the broadcast must carry; if it is missing, `getStringExtra` yields null
	 * and the callback receives null.
	 */
	public static final String RFID_CONTENT = "RFID_CONTENT";
	public static final String FRAGMENT_TAG = "RFIDCaptureDialogFragmentID";
	public static final String INTENT_RFID_BROADCAST = "INTENT_RFID_BROADCAST";
	private RFIDCaptureCompleteCallback callback;
	private NfcAdapter mNfcAdapter;

	public RFIDCaptureDialogFragment() {

	}

	/**
	 * The callback is kept only in a field, not in arguments, so a fragment the system recreates
	 * through the empty constructor has no callback; a read then only dismisses the dialog.
	 */
	public static RFIDCaptureDialogFragment newInstance(RFIDCaptureCompleteCallback callback) {
		RFIDCaptureDialogFragment fragmentFP = new RFIDCaptureDialogFragment();
		fragmentFP.setRFIDCaptureCompleteCallback(callback);
		return fragmentFP;
	}

	/**
	 * @param title Title for dialog
	 * @param guidance description below Title
	 */
	public static RFIDCaptureDialogFragment newInstance(RFIDCaptureCompleteCallback callback, String title, String guidance) {
		RFIDCaptureDialogFragment fragmentFP = new RFIDCaptureDialogFragment();
		fragmentFP.setRFIDCaptureCompleteCallback(callback);

		Bundle bundle = new Bundle();
		// These keys must match the ones read back in `onViewCreated`; a null title or guidance
		// falls back to the default strings there.
		bundle.putString("title", title);
		bundle.putString("guidance", guidance);

		fragmentFP.setArguments(bundle);
		return fragmentFP;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);

		// Keeps the screen on while waiting for a tag; the flag is set on the host activity window
		// and cleared in onDestroy.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Null on devices without NFC, which `onViewCreated` uses to show the not-available
		// message.
		mNfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_rfid_capture_dialog, container, false);
	}

	@Override
	public void onPause() {
		// Foreground dispatch has to be disabled while the activity is still resumed, so this runs
		// before `super.onPause()`.
		NFCUtil.stopForegroundDispatch(getActivity(), mNfcAdapter);
		super.onPause();
		// Pairs with the registration in `onResume`, so each resume/pause cycle registers and
		// unregisters the receiver exactly once.
		getActivity().unregisterReceiver(mRFIDReceiver);
	}

	@Override
	public void onDestroy() {
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		NFCUtil.setupForegroundDispatch(getActivity(), mNfcAdapter);
		// `RECEIVER_NOT_EXPORTED` limits delivery to broadcasts sent from inside this app.
		ContextCompat.registerReceiver(getActivity(), mRFIDReceiver, new IntentFilter(INTENT_RFID_BROADCAST),
				ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		String title = null;
		String guidance = null;

		if (getArguments() != null) {
			title = getArguments().getString("title", null);
			guidance = getArguments().getString("guidance", null);
		}

		if (title == null)
			getDialog().setTitle(getString(R.string.capture_rfid));
		else
			getDialog().setTitle(title);

		TextView guidanceText = view.findViewById(R.id.txt_rfid_status);

		// With no adapter, any guidance passed in is ignored and the red not-available text is
		// shown instead.
		if (mNfcAdapter == null) {
			guidanceText.setText(R.string.rfid_is_not_available);
			guidanceText.setTextColor(Color.RED);
		} else {
			guidanceText.setTextColor(Color.GRAY);

			if (guidance == null) {
				guidanceText.setText(getString(R.string.rfid_capturing));
			} else {
				guidanceText.setText(guidance);
			}
		}
	}

	private BroadcastReceiver mRFIDReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String rfidContent = intent.getStringExtra(RFID_CONTENT);

			if (callback != null)
				callback.onRFIDCapture(rfidContent);

			// Dismissing after the first broadcast means one dialog reports at most one read;
			// `onPause` then unregisters the receiver.
			dismiss();
		}
	};


	/**
	 * Set the RFID Capture complete callback interface
	 */
	public void setRFIDCaptureCompleteCallback(RFIDCaptureCompleteCallback callback) {
		this.callback = callback;
	}
}
