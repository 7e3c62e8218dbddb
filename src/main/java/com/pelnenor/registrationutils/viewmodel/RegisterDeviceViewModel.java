/*
 * Backs the device registration screen with two background jobs, each run on the RxJava io
 * scheduler and reported on the main thread. One job discovers servers through a datagram
 * exchange, and the other registers the device with a token. Each job publishes Loading, then
 * Success and Complete or else an Error, to its own LiveData, and toggles
 * progressBarVisibleStateLiveData around the work. The view sets the public fields mURL and mToken
 * before calling v5RegisterDevice, which reads them on the worker thread. The latest disposable of
 * each job is kept so onCleared can stop delivery once the ViewModel is gone.
 */
package com.pelnenor.registrationutils.viewmodel;

import android.app.Activity;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.NetworkUtil;
import com.pelnenor.commonutils.util.SSLUtil;
import com.pelnenor.commonutils.util.URLUtil;
import com.pelnenor.registrationutils.R;
import com.pelnenor.registrationutils.network.DeviceControllerUtil;
import com.pelnenor.registrationutils.util.RegistrationViewEnum;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class RegisterDeviceViewModel extends ViewModel {
    private static final String LOG_TAG = RegisterDeviceViewModel.class.getSimpleName();
    /**
     * Server address read by getBaseURL and, when registering against a server, by
     * v5RegisterDevice.
     */
    public String mURL;
    /**
     * Registration token sent by v5RegisterDevice when it is not in standalone mode.
     */
    public String mToken;
    public String mTokenError;
    public RegistrationViewEnum mRegistrationState;
    /**
     * The view state LiveData is raw-typed, so its observer casts what it receives.
     */
    public MutableLiveData registrationStateListenerLiveData = new MutableLiveData();
    public MutableLiveData<ObserverResource<NCheckResponse<DeviceView>>> mV5RegistrationLivedata = new MutableLiveData<>();
    /**
     * Pair of visibility and string resource id: (true, message id) shows the bar with that
     * message, and (false, null) hides it.
     */
    public MutableLiveData<Pair<Boolean, Integer>> progressBarVisibleStateLiveData = new MutableLiveData<>();
    public MutableLiveData<ObserverResource> mNCheckServerLiveData = new MutableLiveData<>();
    /**
     * Each field holds the latest subscription of its job; only these are disposed in onCleared.
     */
    private Disposable mSearchServerDisposable = null;
    private Disposable mV5RegistrationDisposable = null;


    /**
     * Gets log tag.
     *
     * @return the log tag
     */
    static String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Dispose disposable.
     *
     * @param mDisposable the disposable
     */
    private void disposeDisposable(Disposable mDisposable) {
        // Null means the job was never started, and a job that is already disposed needs no second
        // call.
        if ((mDisposable != null) && (!mDisposable.isDisposed())) {
            mDisposable.dispose();
        }
    }

    /**
     * Gets the base URL from the server URL.
     *
     * @return Base URL
     */
    public String getBaseURL() {
        return URLUtil.getBaseURL(mURL);
    }

    /**
     * Reformats NCheck connect URL.
     *
     * @param connectURL Connect URL
     * @return Reformatted connect URL
     */
    public String getServerURL(String connectURL) {
        connectURL = URLUtil.getBaseURL(connectURL);
        if (!connectURL.startsWith("https://") && !connectURL.startsWith("http://")) {
            if (connectURL.length() > 0) {
                connectURL = "https://" + connectURL;
            }
        }
        return connectURL;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposeDisposable(mSearchServerDisposable);
        // Disposing stops the observers, so no LiveData is set after the ViewModel is cleared.
        disposeDisposable(mV5RegistrationDisposable);
    }

    /**
     * Gets supported servers
     */
    public void searchServers() {
        ObservableOnSubscribe<String[]> onSubscribe = new ObservableOnSubscribe<String[]>() {
            @Override
            public void subscribe(ObservableEmitter<String[]> emitter) {
                try {
                    String[] addresses = NetworkUtil.sendAndRecieveDatagram();
                    // A null reply is turned into an empty array, so the observer gets a success
                    // with zero servers instead of an error.
                    if (addresses != null) {
                        emitter.onNext(addresses);
                    } else {
                        emitter.onNext(new String[]{});
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    // This also runs after onError, but RxJava ignores onComplete once the emitter
                    // has terminated, so the LiveData ends with either Complete or Error, never
                    // both.
                    emitter.onComplete();
                }
            }
        };
        // Shows the progress bar before subscribing. onComplete or onError hides it again.
        progressBarVisibleStateLiveData.setValue(new Pair(true, R.string.retrieving_server_url));
        mNCheckServerLiveData.setValue(new ObserverLoading());
        mSearchServerDisposable = Observable.create(onSubscribe).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<String[]>() {
            @Override
            public void onComplete() {
                mNCheckServerLiveData.setValue(new ObserverComplete());
                progressBarVisibleStateLiveData.setValue(new Pair(false, null));
            }

            @Override
            public void onError(Throwable e) {
                // getMessage() can be null for some exceptions, so the exception's own text is used then.
                mNCheckServerLiveData.setValue(new ObserverError(e.getMessage() != null ? e.getMessage() : e.toString()));
                progressBarVisibleStateLiveData.setValue(new Pair(false, null));
                LoggerUtil.log(getLogTag(), "searchServers onError: ", e);
            }

            @Override
            public void onNext(String[] addresses) {
                // Success is replaced by Complete right afterwards, so only an observer that is
                // active at this moment sees the address array.
                mNCheckServerLiveData.setValue(new ObserverSuccess(addresses));
            }
        });

    }

    /**
     * v5 register device by token.
     */
    public void v5RegisterDevice(String versionName, Application application, boolean isStandalone) {
        ObservableOnSubscribe<NCheckResponse<DeviceView>> onSubscribe = new ObservableOnSubscribe<NCheckResponse<DeviceView>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<DeviceView>> emitter) {
                try {
                    // Standalone mode contacts no server: it emits a SUCCESS response with no
                    // body, which follows the same Success and Complete path.
                    if (isStandalone) {
                        NCheckResponse<DeviceView> deviceView = new NCheckResponse<>(null, NCheckResponseStatus.SUCCESS);
                        emitter.onNext(deviceView);
                    } else {
                        // mURL and mToken are read when the job runs on the io thread, not when
                        // v5RegisterDevice is called.
                        String server = getServerURL(mURL);
                        Device device = DeviceSettings.getNewDevice(versionName, application);
                        // The SSL socket factory and trust manager are built anew for each
                        // registration, on the worker thread.
                        Pair<SSLSocketFactory, X509TrustManager> sslSettings = SSLUtil.getSslForTrustedSites(false, null, null);
                        emitter.onNext(DeviceControllerUtil.registerByTokenView(server, device, mToken, sslSettings));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };
        // As with searchServers, the progress bar is hidden when the stream completes or fails.
        progressBarVisibleStateLiveData.setValue(new Pair(true, R.string.registering_the_device));
        mV5RegistrationLivedata.setValue(new ObserverLoading());
        mV5RegistrationDisposable = Observable.create(onSubscribe).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<NCheckResponse<DeviceView>>() {
            @Override
            public void onComplete() {
                mV5RegistrationLivedata.setValue(new ObserverComplete());
                progressBarVisibleStateLiveData.setValue(new Pair(false, null));
            }

            @Override
            public void onError(Throwable e) {
                mV5RegistrationLivedata.setValue(new ObserverError(e.getMessage() != null ? e.getMessage() : e.toString()));
                progressBarVisibleStateLiveData.setValue(new Pair(false, null));
                LoggerUtil.log(getLogTag(), "v5RegisterDevice onError: ", e);
            }

            @Override
            public void onNext(NCheckResponse<DeviceView> deviceApiResponse) {
                // ObserverSuccess only means the call returned; a response whose status is not
                // SUCCESS arrives the same way, so the observer has to check the status itself.
                mV5RegistrationLivedata.setValue(new ObserverSuccess(deviceApiResponse));
            }
        });
    }

    /**
     * Validate host name.
     *
     * @return validation result
     */
    public boolean validateHostName(String url, Activity activity) {
        // Each failed check shows its own error toast on the given activity and returns false at
        // once.
        if (!android.webkit.URLUtil.isValidUrl(url)) {
            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.invalid_url, activity);
            return false;
        }
        if (!android.webkit.URLUtil.isHttpsUrl(url)) {
            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.invalid_https_url, activity);
            return false;
        }
        return true;
    }

}
