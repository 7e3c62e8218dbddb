package com.pelnenor.captureperipherals.fragment;

import android.os.CountDownTimer;

import com.pelnenor.commonutils.util.WorkHoursView;

import java.math.RoundingMode;
import java.text.SimpleDateFormat;

/**
 * Counts down the remaining work time and pushes the running worked total to the fragment,
 * rounding down.
 */
class WorkHoursCountDownTimer extends CountDownTimer {
    final WorkHoursView workHoursView;
    /**
     * Should equal the millisInFuture given to the timer, so that elapsed time starts at zero on
     * the first tick.
     */
    final long remainingWorkMillis;
    final SimpleDateFormat dateFormat;
    final CapturePeripheralFragment fragment;

    /**
     * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
     *                          until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    WorkHoursCountDownTimer(CapturePeripheralFragment capturePeripheralFragment, long millisInFuture, long countDownInterval, WorkHoursView workHoursView, long remainingWorkMillis, SimpleDateFormat dateFormat) {
        super(millisInFuture, countDownInterval);
        fragment = capturePeripheralFragment;
        this.workHoursView = workHoursView;
        this.remainingWorkMillis = remainingWorkMillis;
        this.dateFormat = dateFormat;
    }

    @Override
    public void onFinish() {
        fragment.mIsWorkHourTimeRunning = false;
        // On finish, the stored worked time plus the whole countdown is reported, and the final flag is true.
        long accumulatedMillis = workHoursView.currentWorkedTimeMillis + remainingWorkMillis;
        fragment.updateWorkHours(accumulatedMillis, dateFormat, RoundingMode.DOWN, true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The fragment can stop updates by clearing this flag without cancelling the timer.
        if (fragment.mIsWorkHourTimeRunning) {
            // Example: with 3,600,000 ms remaining and a tick at 3,540,000 ms left, 60,000 ms have
            // elapsed and are added to the stored worked time.
            long elapsedMillis = remainingWorkMillis - millisUntilFinished;
            long accumulatedMillis = workHoursView.currentWorkedTimeMillis + elapsedMillis;
            fragment.updateWorkHours(accumulatedMillis, dateFormat, RoundingMode.DOWN, false);
        }
    }
}
