/*
 * An Android ViewModel shared by capture screens. It holds public flags that decide whether the
 * next capture event may start. It also exposes LiveData channels for attendant login, back
 * presses, device-setting changes, identifying-text visibility, capture start, registration info
 * and liveness readiness. startLivenessCamera drives liveness readiness through a three-second
 * RxJava timer, which stopLivenessCamera or clearing the ViewModel cancels. Biometric license
 * status is published only when it differs from the last non-null value seen.
 */
package com.pelnenor.commonutils.viewmodel;

import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;

import io.reactivex.rxjava3.schedulers.Schedulers;

import kotlin.Pair;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class CommonCapturingViewModel extends ViewModel {

    private static final String LOG_TAG = CommonCapturingViewModel.class.getSimpleName();
    public Application mApplication = null;
    /**
     * Receives only changes in biometric activation status, emitted by the two status setters
     * below.
     */
    public MutableLiveData mBiometricActivationChangeListenereLivedata = new MutableLiveData<>();
    public boolean mCapturingFromExternalApp;
    public Bundle mRegisterEventDataBundle;
    /**
     * Callers write these public flags, and isReadyForNextEvent combines them.
     */
    public boolean notProcessingEvent = true;
    public boolean closeDialogNotActive = true;
    public boolean certificateAcceptDialogClosed = true;
    public boolean mAppointmentDialogForUnidentifiedVisitorClosed = true;
    public boolean mIsManualCapture = false;
    public boolean mSelfEnrollConfirmationClosed = true;
    public boolean mStopCaptureSync;
    /**
     * Holds the last non-null activation status. It starts as true, so an initial true is not
     * published but an initial false is.
     */
    private boolean mPreviousBiometricActivationStatus = true;
    private MutableLiveData mAttendantLoggedinLiveData = new MutableLiveData<>();
    private MutableLiveData mBackPressedLiveData = new MutableLiveData<>();
    private MutableLiveData mDeviceSettingUpdateLiveData = new MutableLiveData<>();
    private MutableLiveData mIdentifyingTextVisibleStatusLiveData = new MutableLiveData<>();
    private MutableLiveData mStartEventCaptureLiveData = new MutableLiveData<>();
    /**
     * When the last active observer leaves, the value resets to a success with null data, so a
     * later observer does not receive a stale loading or ready state.
     */
    private MutableLiveData onLivenessReadyLiveData = new MutableLiveData<ObserverResource<Boolean>>() {
        @Override
        protected void onInactive() {
            super.onInactive();
            setValue(new ObserverSuccess<Boolean>(null));
        }
    };
    /**
     * Holds a Pair of a visibility flag and a message.
     */
    private MutableLiveData registrationInfoVisibleStateLivaData = new MutableLiveData<Pair<Boolean, String>>();
    private Disposable livenessCameraDisposable = null;
    private Disposable timerDisposable;

    /**
     * Accepts null and skips a disposable that is already disposed.
     */
    private void disposeDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Uses setValue, which LiveData allows only on the main thread; the same holds for
     * setBackPressed, setIdentifyingTextVisibleStatus and startEventCapturing.
     */
    public void deviceSettingsUpdated(boolean isSettingsChanged) {
        mDeviceSettingUpdateLiveData.setValue(isSettingsChanged);
    }

    public MutableLiveData getAttendantLoggedinLiveData() {
        return mAttendantLoggedinLiveData;
    }

    public MutableLiveData getBackPressedLiveData() {
        return mBackPressedLiveData;
    }

    public MutableLiveData getDeviceSettingUpdatedLiveData() {
        return mDeviceSettingUpdateLiveData;
    }

    public MutableLiveData getIdentifyingTextVisibleStatusLiveData() {
        return mIdentifyingTextVisibleStatusLiveData;
    }

    public MutableLiveData getOnLivenessReadyLiveData() {
        return onLivenessReadyLiveData;
    }

    public MutableLiveData getRegistrationInfoVisibleStateLivaData() {
        return registrationInfoVisibleStateLivaData;
    }

    public MutableLiveData getStartEventCaptureLiveData() {
        return mStartEventCaptureLiveData;
    }

    /**
     * True only when all five flags are true. Each flag starts true, and any one of them set to
     * false blocks the next event.
     */
    public boolean isReadyForNextEvent() {
        return notProcessingEvent
                && closeDialogNotActive
                && certificateAcceptDialogClosed
                && mAppointmentDialogForUnidentifiedVisitorClosed
                && mSelfEnrollConfirmationClosed;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing the timer stops a pending readiness post after the ViewModel is gone.
        disposeDisposable(livenessCameraDisposable);
        disposeDisposable(timerDisposable);
    }

    /**
     * The posting variant, usable from any thread. A null argument is ignored and leaves the
     * stored status unchanged. Comparing the Boolean with the primitive field unboxes it, so
     * values are compared rather than references.
     */
    public void postBiometricLicenseActivationStatus(Boolean isActivated) {
        if (isActivated != null) {
            if (isActivated != mPreviousBiometricActivationStatus) {
                mBiometricActivationChangeListenereLivedata.postValue(isActivated);
            }
            mPreviousBiometricActivationStatus = isActivated;
        }
    }

    public void setAttendantLoggedinLiveData(boolean isLoggedin) {
        // setValue is allowed only on the main thread, so from any other thread the value is
        // posted and delivered later on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mAttendantLoggedinLiveData.setValue(isLoggedin);
        } else {
            mAttendantLoggedinLiveData.postValue(isLoggedin);
        }

    }

    public void setBackPressed(boolean isBackPressed) {
        mBackPressedLiveData.setValue(isBackPressed);
    }

    /**
     * Same rule as postBiometricLicenseActivationStatus, but the value is set synchronously, so
     * the call must run on the main thread.
     */
    public void setBiometricLicenseActivationStatus(Boolean isActivated) {
        if (isActivated != null) {
            if (isActivated != mPreviousBiometricActivationStatus) {
                mBiometricActivationChangeListenereLivedata.setValue(isActivated);
            }
            mPreviousBiometricActivationStatus = isActivated;
        }
    }

    public void setIdentifyingTextVisibleStatus(boolean isVisible) {
        mIdentifyingTextVisibleStatusLiveData.setValue(isVisible);
    }

    public void setRegistrationInfoVisibleStateLivaData(boolean isVisible, String message) {
        // Ignores a request to show a message when the current state is hidden with a different
        // non-null message. For example, with current (false, "A"), a call of (true, "B") is
        // dropped, while (true, "A") or (false, "B") are applied.
        if (registrationInfoVisibleStateLivaData.getValue() != null
                && ((Pair<Boolean, String>) registrationInfoVisibleStateLivaData.getValue()).getSecond() != null
                && !((Pair<Boolean, String>) registrationInfoVisibleStateLivaData.getValue()).getSecond().equals(message)
                && isVisible
                && !((Pair<Boolean, String>) registrationInfoVisibleStateLivaData.getValue()).getFirst()) {
            return;
        }
        registrationInfoVisibleStateLivaData.setValue(new Pair<>(isVisible, message));
    }

    public void startEventCapturing(ObserverResource<Void> observerResource) {
        mStartEventCaptureLiveData.setValue(observerResource);
    }

    public void startLivenessCamera(boolean isEnable) {
        // Cancels any earlier timer so that only the latest call posts readiness. Observers first
        // see loading, then three seconds later a success carrying isEnable.
        disposeDisposable(timerDisposable);
        onLivenessReadyLiveData.setValue(new ObserverLoading<>());
        timerDisposable = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onLivenessReadyLiveData.postValue(new ObserverSuccess<>(isEnable)));
    }

    public void stopLivenessCamera() {
        // Cancels only the pending timer; the loading value set by startLivenessCamera remains
        // until something else replaces it.
        disposeDisposable(timerDisposable);
    }

}
