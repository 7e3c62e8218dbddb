/*
 * Shows a full-screen dialog that runs an RFID capture service while visible and passes read data
 * to a callback the caller supplies. onCreate builds the service with this fragment as both its
 * capturing and its completion callback. onResume starts the service and onPause stops it. The
 * view shows a title and a status line: red "not available" text if the service reports RFID as
 * unavailable, otherwise grey guidance. The host window keeps the screen on from onCreate until
 * onDestroy.
 */
package com.pelnenor.captureutils.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.api.CapturingCallBacks;
import com.pelnenor.captureutils.api.RFIDCaptureCompleteCallback;
import com.pelnenor.captureutils.util.RFIDCaptureService;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.dialog.BaseFullScreenDialogFragment;

public class RFIDCaptureDialogFragment extends BaseFullScreenDialogFragment implements CapturingCallBacks, RFIDCaptureCompleteCallback {

    private final static String LOG_TAG = "RFIDCaptureDialogFragment";
    /**
     * Built once per fragment instance in onCreate and reused across every resume/pause cycle.
     */
    private RFIDCaptureService MRfidCaptureService;
    public final static String FRAGMENT_TAG = "RFIDCaptureDialogFragmentID";
    /**
     * Set by the factories; it is not kept in the arguments, and onRFIDCapture drops data while it
     * is null.
     */
    private RFIDCaptureCompleteCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the host activity's screen on while the capture runs; this flag is cleared in
        // onDestroy.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // This fragment is passed as both the capturing callbacks and the completion callback, so
        // reads come back through onRFIDCapture.
        MRfidCaptureService = new RFIDCaptureService(getActivity(), this, this, null);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rfid_capture_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (callback == null) {
            // Recreated by the system without its callback; the caller opens a new one.
            dismiss();
            return;
        }

        // Both stay null when there are no arguments (the one-argument factory), so the defaults
        // below apply.
        String title = null,guidance = null;
        if (getArguments() != null) {

            title = getArguments().getString("title", null);
            guidance = getArguments().getString("guidance", null);
        }

        getDialog().setTitle(title == null ? getString(R.string.capture_rfid) : title);
        TextView txtStatus = view.findViewById(R.id.txt_rfid_status);
        // Availability is checked once, when the view is created; the status text is not refreshed
        // later, and onResume starts capture either way.
        if(!MRfidCaptureService.isAvaialble(IdDataSubType.RFID)) {
            txtStatus.setText(R.string.rfid_is_not_available);
            txtStatus.setTextColor(Color.RED);
        }
        else {
            txtStatus.setTextColor(Color.GRAY);
            txtStatus.setText( guidance == null ? getString(R.string.rfid_capturing) : guidance);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Starting here and stopping in onPause means the reader runs only while the dialog is in
        // the foreground.
        MRfidCaptureService.startCapture();
    }

    @Override
    public void onPause() {
        super.onPause();
        MRfidCaptureService.stopCapture();
    }

    @Override
    public void onDestroy() {
        // The flag is cleared before super.onDestroy, while getActivity() still returns the host.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public boolean isReadyToRecord() {
        // Always true, so capture is never held back on this fragment's side.
        return true;
    }

    @Override
    public void onRFIDCapture(String data) {
        // The dialog stays open after a read; closing it is left to the callback.
        if(callback != null)
            callback.onRFIDCapture(data);
    }


    public void setRFIDCaptureCompleteCallback(RFIDCaptureCompleteCallback callback)
    {
        this.callback = callback;
    }


    /**
     * A null title or guidance falls back to the default strings in onViewCreated.
     */
    public static RFIDCaptureDialogFragment newInstance(RFIDCaptureCompleteCallback callback, String title, String guidance)
    {
        RFIDCaptureDialogFragment mFragment = new RFIDCaptureDialogFragment();
        mFragment.setRFIDCaptureCompleteCallback(callback);

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("guidance", guidance);
        mFragment.setArguments(args);

        return mFragment;
    }

    public static RFIDCaptureDialogFragment newInstance(RFIDCaptureCompleteCallback callback) {
        RFIDCaptureDialogFragment mRFIDCaptureDialog = new RFIDCaptureDialogFragment();
        mRFIDCaptureDialog.setRFIDCaptureCompleteCallback(callback);

        return mRFIDCaptureDialog;
    }
}
