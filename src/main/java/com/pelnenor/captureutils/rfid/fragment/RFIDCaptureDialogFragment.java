/*
 * Shows a full-screen dialog that reads RFID tags over NFC while it is visible and passes each tag
 * string to a callback supplied by the caller. Callers build it through newInstance, which keeps
 * the callback in a field and puts the optional title and guidance text in the arguments bundle.
 * onCreate builds an RFIDCaptureService that uses this fragment as both its tag callback and its
 * capturing callback. Reading starts in onResume and stops in onPause, so tags arrive only while
 * the dialog is in the foreground. onViewCreated sets the title and status text, falls back to
 * string resources when no text was given, and shows a red notice when the device has no NFC
 * adapter.
 */
package com.pelnenor.captureutils.rfid.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.common.api.CapturingCallBacks;
import com.pelnenor.captureutils.rfid.api.RFIDCaptureCompleteCallback;
import com.pelnenor.captureutils.rfid.util.RFIDCaptureService;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.dialog.BaseFullScreenDialogFragment;

public class RFIDCaptureDialogFragment extends BaseFullScreenDialogFragment implements CapturingCallBacks, RFIDCaptureCompleteCallback {

    public static final String FRAGMENT_TAG = "RFIDCaptureDialogFragmentID";
    private static final String LOG_TAG = RFIDCaptureDialogFragment.class.getSimpleName();

    /**
     * Held only as a field, not in the arguments bundle, so it is null after the system recreates
     * the fragment; the recreated dialog then closes instead of dropping tags.
     */
    private RFIDCaptureCompleteCallback callback;

    /**
     * Created in onCreate, which runs before onViewCreated and onResume, the two methods that use
     * it.
     */
    private RFIDCaptureService MRfidCaptureService;

    /**
     * The system calls this public no-argument constructor when it recreates the fragment, and
     * that path leaves callback null.
     */
    public RFIDCaptureDialogFragment() {

    }

    /**
     * Title and guidance are stored under the keys "title" and "guidance", which onViewCreated
     * reads; a null value there makes it use the default strings.
     */
    public static RFIDCaptureDialogFragment newInstance(RFIDCaptureCompleteCallback callback, String title, String guidance) {
        RFIDCaptureDialogFragment dialogFragment = new RFIDCaptureDialogFragment();
        dialogFragment.setRFIDCaptureCompleteCallback(callback);
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("guidance", guidance);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Sets no arguments, so onViewCreated finds getArguments() null and uses the default title and
     * status text.
     */
    public static RFIDCaptureDialogFragment newInstance(final RFIDCaptureCompleteCallback callback) {
        RFIDCaptureDialogFragment dialogFragment = new RFIDCaptureDialogFragment();
        dialogFragment.setRFIDCaptureCompleteCallback(callback);
        return dialogFragment;
    }

    @Override
    public boolean isReadyToRecord() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the host activity's screen on while the capture runs; this flag is cleared in
        // onDestroy.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // No PeripheralStateCallbacks is passed, so the service's startCapture reports no
        // peripheral state.
        MRfidCaptureService = new RFIDCaptureService(getActivity(), this, this, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rfid_capture_dialog, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turns reader mode off whenever the dialog leaves the foreground; onResume turns it back
        // on, so each start has a matching stop.
        MRfidCaptureService.stopCapture();
    }

    @Override
    public void onDestroy() {
        // Clears the flag that onCreate set, while the fragment is still attached to its activity.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public void onRFIDCapture(String rfidString) {
        // A tag is forwarded only when a callback was set; otherwise it is ignored.
        if (callback != null) {
            callback.onRFIDCapture(rfidString);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first show as well as on each return to the foreground, after onViewCreated.
        MRfidCaptureService.startCapture();
    }

    @Override
    public void onViewCreated(final View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        if (callback == null) {
            // Recreated by the system without its callback; the caller opens a new one.
            dismiss();
            return;
        }

        Bundle arguments = getArguments();
        // A missing bundle or key gives null, which selects the default title or guidance below.
        String title = arguments != null ? getArguments().getString("title", null) : null;
        String guidance = arguments != null ? getArguments().getString("guidance", null) : null;
        getDialog().setTitle(title == null ? getString(R.string.capture_rfid) : title);

        TextView txtRFIDStatus = v.findViewById(R.id.txt_rfid_status);

        // Without an NFC adapter the red notice replaces the guidance, although onResume still
        // calls startCapture.
        if (!MRfidCaptureService.isAvaialble(IdDataSubType.RFID)) {
            txtRFIDStatus.setText(R.string.rfid_is_not_available);
            // The colours are ARGB values: opaque red here, opaque grey for the normal status
            // below.
            txtRFIDStatus.setTextColor(0xFFFF0000);
            return;
        } else {
            txtRFIDStatus.setTextColor(0xFF888888);
            txtRFIDStatus.setText(guidance == null ? getString(R.string.rfid_capturing) : guidance);
        }
    }

    /**
     * Must be called before the view is created, or onViewCreated dismisses the dialog.
     */
    public void setRFIDCaptureCompleteCallback(RFIDCaptureCompleteCallback callback) {
        this.callback = callback;
    }

}
