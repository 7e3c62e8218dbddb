/*
 * Provides a base dialog fragment for feedback screens. It gets the activity-scoped
 * DeviceViewModel in onCreate, reads a version name from its arguments in onCreateView, and holds
 * one optional slot for each of four listener interfaces that subclasses can call. A runnable that
 * dismisses the dialog while the fragment is still added is created in onStart and is removed from
 * the handler and cleared in onStop, so it exists only between those two calls.
 */
package com.pelnenor.commonutils.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.commonutils.viewmodel.DeviceViewModel;

public class BaseFeedbackViewFragment extends DialogFragment {

    public static final String DIALOG_TAG = "FeedbackViewDialogFragment_dialog";
    public static final String VERSION_NAME = "VERSION_NAME";
    private static final String LOG_TAG = BaseFeedbackViewFragment.class.getSimpleName();
    protected boolean mEventCancellationRequested = false;
    protected DeviceViewModel mDeviceViewModel;
    protected String versionName;
    protected Runnable dismissRunnable;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment.
     */
    protected Handler handler = new Handler();
    protected CancelEventListener listenerCancelEvent;
    protected CaptureNextListener listenerCaptureNext;
    protected EditEventListener listenerEditEvent;
    protected OpenAppointmentListener listenerOpenAppointment;

    private void closeDialog() {
        dismiss();
    }

    public boolean isDialogOpen() {
        // False before the dialog is created, after it is destroyed, and while it exists but is
        // not showing.
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keyed to the activity, so every fragment of that activity that asks for DeviceViewModel
        // gets the same instance.
        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // versionName stays null when there are no arguments or no VERSION_NAME entry.
            versionName = bundle.getString(VERSION_NAME, null);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                // isAdded guards against a post that runs after the fragment has left its
                // activity, when dismiss no longer has a fragment manager to work with.
                if (BaseFeedbackViewFragment.this.isAdded())
                    closeDialog();
            }
        };
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dismissRunnable != null && handler != null) {
            // Removing the pending post stops a delayed dismissal from firing while the fragment
            // is stopped.
            handler.removeCallbacks(dismissRunnable);
        }
        dismissRunnable = null;
    }

    public void setCancelEventListener(CancelEventListener listener) {
        this.listenerCancelEvent = listener;
    }

    public void setCaptureNextListener(CaptureNextListener listener) {
        this.listenerCaptureNext = listener;
    }

    public void setEditEventListener(EditEventListener listener) {
        this.listenerEditEvent = listener;
    }

    public void setOpenAppointmentListener(OpenAppointmentListener listener) {
        this.listenerOpenAppointment = listener;
    }

    public interface CancelEventListener {
        void cancelEvent();
    }

    public interface CaptureNextListener {
        void captureNext(boolean closeApp);
    }

    public interface EditEventListener {
        void editEvent();
    }

    public interface OpenAppointmentListener {
        void openAppointment();
    }
}
