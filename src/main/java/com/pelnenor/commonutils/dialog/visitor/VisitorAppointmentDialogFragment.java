/*
 * Bottom sheet that shows an optional photo and a title and description chosen by the
 * identify-person-types setting. Its scan, cancel and create buttons are forwarded to a
 * ClickEvents callback registered through setClickEvents. A ten-second countdown started in
 * onStart updates the close-in labels each second and reports onCancel when it runs out; onStop
 * cancels it. Dismissal reports onClose and then drops the callback so later events go nowhere.
 */
package com.pelnenor.commonutils.dialog.visitor;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.commonutils.util.DeviceSettings;

public class VisitorAppointmentDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = VisitorAppointmentDialogFragment.class.getSimpleName() + "_TAG";
    public static String LOG_TAG = VisitorAppointmentDialogFragment.class.getSimpleName();
    private Bitmap mbitMap;
    private TextView mTxtTitle;
    private TextView mTxtDesc;
    private Button mBtnCancel;
    private ClickEvents mClickEvent;
    private boolean mAllowSelfEnroll;
    private String mStrVersion;
    private CountDownTimer mCountDownTimer;
    private TextView mTxtCloseIn;

    /**
     * The image bytes are decoded into a bitmap here; null bytes leave no bitmap, and
     * onViewCreated then hides the image view.
     */
    public static VisitorAppointmentDialogFragment newInstance(byte[] bmp, boolean allowSelfEnroll, String strVersion) {
        VisitorAppointmentDialogFragment fragment = new VisitorAppointmentDialogFragment();
        if (bmp != null) {
            fragment.mbitMap = BitmapUtil.toBitmap(bmp);
        }
        fragment.mAllowSelfEnroll = allowSelfEnroll;
        fragment.mStrVersion = strVersion;
        return fragment;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (mClickEvent != null) {
            mClickEvent.onCancel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_visitor_appointment, container, false);
        return v;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        if (mClickEvent != null) {
            mClickEvent.onClose();
        }
        // Clearing the callback after onClose means a pending timer finish or a late click is
        // ignored by the null checks.
        mClickEvent = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Ten seconds in total with a tick every second.
        mCountDownTimer = new CountDownTimer(10000L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The +1 makes the label count down from 10 to 1 rather than 9 to 0: 9990 ms left
                // gives 9 + 1 = 10, and 450 ms gives 0 + 1 = 1.
                long secondsUntilFinished = (millisUntilFinished / 1000L) + 1;
                mBtnCancel.setText(getString(R.string.close_in, String.valueOf(secondsUntilFinished)));
                mTxtCloseIn.setText(getString(R.string.close_in_seconds, String.valueOf(secondsUntilFinished)));
            }

            @Override
            public void onFinish() {
                // The timer does not dismiss the sheet itself; it only reports onCancel and leaves
                // any closing to the callback.
                if (mClickEvent != null) {
                    mClickEvent.onCancel();
                }
            }
        }.start();
    }

    @Override
    public void onStop() {
        // Stopping the timer here keeps ticks from writing to the views or calling back while the
        // sheet is not visible.
        mCountDownTimer.cancel();
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTxtTitle = view.findViewById(R.id.txt_title);
        mTxtDesc = view.findViewById(R.id.txt_desc);
        ImageView iv = view.findViewById(R.id.iv_person);
        mBtnCancel = view.findViewById(R.id.btn_cancel);
        Button btnScan = view.findViewById(R.id.btn_scan);
        mTxtCloseIn = view.findViewById(R.id.txt_close_in);

        // Scan and the close-in text appear only when self-enrolment is allowed and offline mode
        // is off, and the cancel button takes the opposite visibility, so the countdown shows on
        // exactly one of them.
        btnScan.setVisibility(mAllowSelfEnroll && !DeviceSettings.isOfflineEnabled() ? View.VISIBLE : View.GONE);
        mTxtCloseIn.setVisibility(mAllowSelfEnroll && !DeviceSettings.isOfflineEnabled() ? View.VISIBLE : View.GONE);

        mBtnCancel.setVisibility(mAllowSelfEnroll && !DeviceSettings.isOfflineEnabled() ? View.GONE : View.VISIBLE);

        Button btnCreate = view.findViewById(R.id.btn_create);

        // A setting of 2 selects the visitor-not-found texts and 3 the no-match texts; null or any
        // other value keeps the layout's default title and description.
        if (DeviceSettings.getIdentifyPersonTypes() != null && DeviceSettings.getIdentifyPersonTypes() == 2) {
            mTxtTitle.setText(R.string.visitor_not_found_title);
            mTxtDesc.setText(R.string.visitor_not_found_desc);
        } else if (DeviceSettings.getIdentifyPersonTypes() != null && DeviceSettings.getIdentifyPersonTypes() == 3) {
            mTxtTitle.setText(R.string.no_match_found);
            mTxtDesc.setText(R.string.user_not_found_desc);
        }

        btnScan.setOnClickListener(v -> {
            if (mClickEvent != null)
                mClickEvent.onScanPass();
        });

        mBtnCancel.setOnClickListener(v -> {
            if (mClickEvent != null)
                mClickEvent.onCancel();
        });

        btnCreate.setOnClickListener(v -> {
            if (mClickEvent != null)
                mClickEvent.onCreateAppointment();
        });

        if (mbitMap != null) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageBitmap(mbitMap);
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * Without a callback the buttons, cancel and timer do nothing, because every call site checks
     * for null.
     */
    public void setClickEvents(ClickEvents clickEvent) {
        mClickEvent = clickEvent;
    }

    public interface ClickEvents {
        void onScanPass();

        void onCancel();

        void onCreateAppointment();

        void onClose();
    }
}
