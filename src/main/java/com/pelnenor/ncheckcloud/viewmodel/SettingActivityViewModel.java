/*
 * Runs two license calls against a server off the main thread and reports each call's progress to
 * the UI through its own LiveData. Each public method builds an Observable around a
 * LicenseFeatureRegistry call. The call runs on the io scheduler and its results are delivered on
 * the Android main thread. Stream events become LiveData values: ObserverLoading first, then
 * ObserverSuccess and ObserverComplete, or ObserverError. A screen observes
 * releaseServerLicenseLiveData or retrieveServerLicenseLiveData and then calls the matching
 * method. Because the first value is set with setValue, both starter methods must be called on the
 * main thread.
 */
package com.pelnenor.ncheckcloud.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.pelnenor.commonutils.bo.LicenseView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.feature.Registry.LicenseFeatureRegistry;
import com.pelnenor.commonutils.util.LoggerUtil;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.HashMap;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class SettingActivityViewModel extends ViewModel {
    private static final String LOG_TAG = "SettingActivityViewModel";

    /**
     * Handle of the retrieve subscription, kept so onCleared can cancel it; null until
     * retrieveServerLicense is first called.
     */
    private Disposable mRetrieveLicenseDisposable = null;
    /**
     * Handle of the latest release subscription; each releaseServerLicense call overwrites it.
     */
    private Disposable mReleaseLicenseDisposable = null;

    /**
     * Raw-typed holders for ObserverLoading, ObserverSuccess, ObserverError or ObserverComplete
     * values, one per flow, exposed read-only through the LiveData getters.
     */
    private MutableLiveData mRetrieveLicenseLiveData;
    private MutableLiveData mReleaseLicenseLiveData;

    {
        mRetrieveLicenseLiveData = new MutableLiveData();
        mReleaseLicenseLiveData = new MutableLiveData();
    }

    /**
     * Disposes only a handle that exists and is still live, so a handle that was never set or
     * already finished is simply skipped.
     */
    private void disposeDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposeDisposable(mRetrieveLicenseDisposable);
    }

    /**
     * Passes the base URL, key and nonce map straight through to
     * LicenseFeatureRegistry.releaseServerLicense on a background thread.
     */
    public void releaseServerLicense(String baseUrl, PublicKey verificationKey, HashMap<BigInteger, byte[]> serverNonceSignatureToHash) {
        ObservableOnSubscribe<NCheckResponse<Void>> flowable = new ObservableOnSubscribe<NCheckResponse<Void>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<Void>> emitter) {
                try {
                    NCheckResponse<Void> response = LicenseFeatureRegistry.releaseServerLicense(
                            baseUrl,
                            verificationKey,
                            serverNonceSignatureToHash
                    );
                    // A null response ends the stream with no value, so observers get
                    // ObserverComplete without any ObserverSuccess.
                    if (response == null) {
                        emitter.onComplete();
                        return;
                    }
                    // The isDisposed checks skip emission once the subscription has been disposed.
                    if (!emitter.isDisposed()) {
                        emitter.onNext(response);
                    }
                } catch (Exception e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                } finally {
                    // An RxJava emitter counts as disposed after onError or onComplete, so this
                    // completion fires only after onNext; a failure ends with ObserverError and no
                    // ObserverComplete.
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                }
            }
        };

        // Loading is published synchronously before subscribing, so observers see it ahead of any
        // result.
        mReleaseLicenseLiveData.setValue(new ObserverLoading<>());
        // subscribeOn moves the blocking registry call to the io pool; observeOn brings callbacks
        // back to the main thread, where setValue is allowed.
        mReleaseLicenseDisposable = Observable.create(flowable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<Void>>() {
                    @Override
                    public void onNext(@NonNull NCheckResponse<Void> responseBodyNCheckResponse) {
                        mReleaseLicenseLiveData
                                .setValue(new ObserverSuccess<>(responseBodyNCheckResponse));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // String.valueOf turns a null exception message into the text "null"
                        // instead of passing null on.
                        mReleaseLicenseLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                        LoggerUtil.log(LOG_TAG, "v4RegisterDevice onError: ", e);
                    }

                    @Override
                    public void onComplete() {
                        mReleaseLicenseLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    public LiveData releaseServerLicenseLiveData() {
        return mReleaseLicenseLiveData;
    }

    public void retrieveServerLicense(String baseUrl, PublicKey verificationKey, HashMap<BigInteger, byte[]> serverNonceSignatureToHash) {
        ObservableOnSubscribe<NCheckResponse<LicenseView>> flowable = new ObservableOnSubscribe<NCheckResponse<LicenseView>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<LicenseView>> emitter) {
                try {
                    // Unlike the release flow there is no null check here; the response goes
                    // straight to onNext.
                    NCheckResponse<LicenseView> response = LicenseFeatureRegistry.retrieveServerLicense(
                            baseUrl,
                            verificationKey,
                            serverNonceSignatureToHash
                    );

                    if (!emitter.isDisposed()) {
                        emitter.onNext(response);
                    }
                } catch (Exception e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                } finally {
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                }
            }
        };

        // Observers see Loading first, then ObserverSuccess followed by ObserverComplete, or
        // ObserverError on failure.
        mRetrieveLicenseLiveData.setValue(new ObserverLoading<>());
        mRetrieveLicenseDisposable = Observable.create(flowable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<LicenseView>>() {
                    @Override
                    public void onNext(@NonNull NCheckResponse<LicenseView> responseBodyNCheckResponse) {
                        mRetrieveLicenseLiveData
                                .setValue(new ObserverSuccess<>(responseBodyNCheckResponse));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        mRetrieveLicenseLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                        LoggerUtil.log(LOG_TAG, "v4RegisterDevice onError: ", e);
                    }

                    @Override
                    public void onComplete() {
                        mRetrieveLicenseLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    public LiveData retrieveServerLicenseLiveData() {
        return mRetrieveLicenseLiveData;
    }
}
