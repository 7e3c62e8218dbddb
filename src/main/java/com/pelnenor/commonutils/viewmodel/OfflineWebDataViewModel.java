/*
 * Exposes the offline data operations to the UI as LiveData streams. Each public action method
 * wraps one blocking DataServiceOffline call in an RxJava Observable that runs on the io scheduler
 * and delivers on the main thread. There the observer writes ObserverLoading, then ObserverSuccess
 * and ObserverComplete, or ObserverError, into the LiveData that belongs to that action. The UI
 * starts an action and observes the matching getter, and the Disposable kept per action lets
 * onCleared stop delivery once the ViewModel is gone. Two methods differ: loginWebControlPanel
 * performs an HTTP form login and stores session cookies in AppSettings without emitting anything,
 * and setOfflineModechange posts a flag after a fixed delay.
 */
package com.pelnenor.commonutils.viewmodel;

import android.content.Context;
import android.util.Pair;
import android.webkit.CookieManager;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.commonutils.bo.ActionToken;
import com.pelnenor.commonutils.bo.ActionTokenRequest;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.DashBoardStatistics;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PhysicalLocation;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UserGroup;
import com.pelnenor.commonutils.bo.view.EnrollmentStatusView;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.bo.view.PersonWrapper;
import com.pelnenor.commonutils.bo.view.RegisterDeviceDataView;
import com.pelnenor.commonutils.bo.view.UploadImageView;
import com.pelnenor.commonutils.service.DataServiceOffline;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.SSLUtil;
import com.pelnenor.commonutils.util.WebkitCookieManagerProxy;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableObserver;

import java.io.IOException;
import java.math.BigInteger;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Apart from setOfflineModechange, every LiveData write here uses setValue, which LiveData allows
 * only on the main thread. The observeOn(AndroidSchedulers.mainThread()) in each pipeline is what
 * makes the callback writes legal. The Loading value written before subscribing means each action
 * must itself be started from the main thread.
 */
public class OfflineWebDataViewModel extends ViewModel {

    private static final String LOG_TAG = OfflineWebDataViewModel.class.getSimpleName();
    /**
     * Public and never written by any method of this class; whatever produces or observes it
     * reaches the field directly.
     */
    public final MutableLiveData<ObserverResource<Integer>> mTokenExpirationListenerLiveData = new MutableLiveData<>();
    /**
     * Like the token-expiration stream, exposed as a public field and not written anywhere in this
     * class.
     */
    public final MutableLiveData<ObserverResource<Integer>> mProgressIndicatorListenerLiveData = new MutableLiveData<>();
    /**
     * Login result as returned by DataServiceOffline.loginUser: an outer NCheckResponse wrapping a
     * pair of an Integer and the user detail response, passed through unchanged.
     */
    private final MutableLiveData<ObserverResource<NCheckResponse<Pair<Integer, NCheckResponse<NCheckUserDetailView>>>>> mUserLogInStatusListenerLiveData = new MutableLiveData<>();
    private final MutableLiveData<ObserverResource<NCheckResponse<Person>>> mUpdatePersonStatusListenerLiveData = new MutableLiveData<>();
    /**
     * Written only by getPersons; getRegisterDeviceData also fetches persons but delivers them
     * inside RegisterDeviceDataView instead of here.
     */
    private final MutableLiveData<ObserverResource<NCheckResponse<PageData<Person>>>> mPersonDataLiveData = new MutableLiveData<>();
    private final MutableLiveData<ObserverResource<NCheckResponse<Eventlog>>> mUpdatedEventListenerLiveData = new MutableLiveData<>();
    private final MutableLiveData<ObserverResource<NCheckResponse<PageData<UserGroup>>>> mGetUserGroupsListenerLiveData = new MutableLiveData<>();
    private final MutableLiveData<ObserverResource<RegisterDeviceDataView>> mRegisterDeviceDataListenerLiveData = new MutableLiveData<>();
    private final MutableLiveData<ObserverResource<NCheckResponse<ActionToken>>> mGenerateActionTokenListenerLiveData = new MutableLiveData<>();
    private final MutableLiveData<ObserverResource<NCheckResponse<ActionToken>>> mSendTokenByEmailListenerLiveData = new MutableLiveData<>();
    private final MutableLiveData<ObserverResource<NCheckResponse<PageData<Task>>>> mGetTasksListenerLiveData = new MutableLiveData<>();
    /**
     * Updated with postValue rather than setValue, so unlike the other streams it may be written
     * from any thread.
     */
    private final MutableLiveData<ObserverResource<Boolean>> onOfflineModeChangedLiveData = new MutableLiveData<>();
    /**
     * The onInactive override clears the stored value once the last active observer goes away. An
     * observer that attaches later therefore receives null rather than the previous result and
     * must handle null.
     */
    private final MutableLiveData<ObserverResource<NCheckResponse<DashBoardStatistics>>> mGetDashboardStatistics = new MutableLiveData<ObserverResource<NCheckResponse<DashBoardStatistics>>>() {
        @Override
        protected void onInactive() {
            super.onInactive();
            super.onInactive();
            setValue(null);
        }
    };
    /**
     * Same reset-on-inactive behaviour as the dashboard stream: a screen that comes back to this
     * LiveData sees null, not a stale user.
     */
    private final MutableLiveData<ObserverResource<NCheckResponse<NCheckUserDetailView>>> mGetUserListenerLiveData = new MutableLiveData<ObserverResource<NCheckResponse<NCheckUserDetailView>>>() {
        @Override
        protected void onInactive() {
            super.onInactive();
            setValue(null);
        }
    };
    /**
     * Reset to null on inactive, so a finished enrolment result is not replayed to the next
     * observer.
     */
    private final MutableLiveData<ObserverResource<NCheckResponse<EnrollmentStatusView>>> mEnrollBiometricStatusListenerLiveData = new MutableLiveData<ObserverResource<NCheckResponse<EnrollmentStatusView>>>() {
        @Override
        protected void onInactive() {
            super.onInactive();
            setValue(null);
        }
    };
    /**
     * Batch enrolment results, one pair per sent image; cleared on inactive like the single-image
     * stream.
     */
    private final MutableLiveData<ObserverResource<List<Pair<Integer, NCheckResponse<EnrollmentStatusView>>>>> mEnrollBiometricListStatusListenerLiveData = new MutableLiveData<ObserverResource<List<Pair<Integer, NCheckResponse<EnrollmentStatusView>>>>>() {
        @Override
        protected void onInactive() {
            super.onInactive();
            setValue(null);
        }
    };

    /**
     * Role-switch result, cleared to null when it loses its last active observer.
     */
    private final MutableLiveData<ObserverResource<NCheckResponse<Boolean>>> mSwitchUserStatusListenerLiveData = new MutableLiveData<ObserverResource<NCheckResponse<Boolean>>>() {
        @Override
        protected void onInactive() {
            super.onInactive();
            setValue(null);
        }
    };
    /**
     * One Disposable per action, each holding only the latest subscription started for it. A
     * repeated call replaces the reference, and onCleared disposes whatever each field holds at
     * that moment. mUserLoginDisposable is also assigned by setOfflineModechange.
     */
    private Disposable mUserLoginDisposable = null;
    private Disposable mUpdateUserDisposable = null;
    private Disposable mGetPersonsDisposable = null;
    private Disposable mUpdateEventDisposable = null;
    private Disposable mGetUseGroupsDisposable = null;
    private Disposable mRegisterDeviceDisposable = null;
    private Disposable generateTokenDisposable = null;
    private Disposable mSendTokenByEmailDisposable = null;
    private Disposable mGetTasksDisposable = null;
    private Disposable mDashBoardStatisticsDisposable = null;
    private Disposable mgetUserDisposable = null;
    private Disposable mEnrollBiometricDisposable = null;
    private Disposable mEnrollBiometricListDisposable = null;
    private Disposable mSwitchUserDisposable = null;
    private Disposable webControlPanelLoginDisposable = null;


    /**
     * Accepts null so onCleared can pass fields for actions that were never started; an already
     * disposed subscription is left alone.
     */
    private void disposeDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }

    /**
     * Enrols one biometric sample for the person through DataServiceOffline.enrollBiometric,
     * passing image, template and export path through untouched. The stream ends in one of three
     * ways: Loading, Success, Complete on a normal result; Loading, Complete when the service
     * returns null; or Loading, Error when it throws.
     */
    public void enrollBiometric(final BiometricType biometricType, final long personId, final String exportPath, final byte[] image, final byte[] template, final boolean isDuplicateCheckDisabled) {
        final ObservableOnSubscribe<NCheckResponse<EnrollmentStatusView>> observable = new ObservableOnSubscribe<NCheckResponse<EnrollmentStatusView>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<EnrollmentStatusView>> emitter) throws Exception {
                try {
                    NCheckResponse<EnrollmentStatusView> enrollBiometricData;
                    enrollBiometricData = DataServiceOffline.enrollBiometric(biometricType, personId, exportPath, image, template, isDuplicateCheckDisabled);
                    // A null result emits nothing, so observers see Complete with no Success
                    // before it and must not wait for one.
                    if (enrollBiometricData != null) {
                        emitter.onNext(enrollBiometricData);
                    }
                } catch (final Exception e) {
                    // onError terminates the emitter, so the onComplete in the finally block is
                    // dropped and Error stays the last value.
                    emitter.onError(e);
                } finally {
                    // Reached on every path; it only takes effect when the call returned without
                    // throwing.
                    emitter.onComplete();
                }
            }
        };

        // Set synchronously before subscribing, so observers always see Loading first.
        mEnrollBiometricStatusListenerLiveData.setValue(new ObserverLoading<>());

        // subscribeOn(Schedulers.io()) runs the blocking service call off the main thread, and
        // observeOn(mainThread()) brings the callbacks back so their setValue calls are permitted.
        mEnrollBiometricDisposable = Observable.create(observable).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<EnrollmentStatusView>>() {

                    @Override
                    public void onNext(NCheckResponse<EnrollmentStatusView> mEnrollBiometricData) {
                        mEnrollBiometricStatusListenerLiveData.setValue(new ObserverSuccess<>(mEnrollBiometricData));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerUtil.log(LOG_TAG, "enrollBiometric onError: ", e);
                        // The error text falls back from the message to toString(). For example,
                        // an exception thrown with no message yields text such as its class name,
                        // because Throwable.toString() omits a null message.
                        if (e.getMessage() != null) {
                            mEnrollBiometricStatusListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                        } else if (e.toString() != null) {
                            mEnrollBiometricStatusListenerLiveData.setValue(new ObserverError<>(e.toString()));
                        } else {
                            mEnrollBiometricStatusListenerLiveData.setValue(new ObserverError<>(""));
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Written right after Success on a normal run, and setValue dispatches
                        // each value at once, so active observers see both. The value left stored
                        // is ObserverComplete.
                        mEnrollBiometricStatusListenerLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    /**
     * Enrols every pending image in lstImages one after another on the io thread and emits a
     * single list pairing each image's position with its enrolment response. Images already
     * uploaded or flagged over size are skipped, so for [uploaded, fresh, over size, fresh] the
     * result is [(1, r1), (3, r3)].
     */
    public void enrollBiometricList(final BiometricType biometricType, final long personId, final boolean isDuplicateCheckDisabled, List<UploadImageView> lstImages) {
        ObservableOnSubscribe<List<Pair<Integer, NCheckResponse<EnrollmentStatusView>>>> observable = new ObservableOnSubscribe<List<Pair<Integer, NCheckResponse<EnrollmentStatusView>>>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Pair<Integer, NCheckResponse<EnrollmentStatusView>>>> emitter) throws Exception {
                try {
                    List<Pair<Integer, NCheckResponse<EnrollmentStatusView>>> lstEnrollStatus = new ArrayList<>();
                    for (UploadImageView imageView : lstImages) {
                        // Only images that are neither uploaded nor over size are sent. An empty
                        // list, or one where every image is skipped, still emits an empty list as
                        // Success.
                        if (!imageView.isUploaded && !imageView.isOverSize) {
                            // indexOf returns the first index whose element equals this one, which
                            // is this image's own position as long as no earlier element equals
                            // it.
                            int position = lstImages.indexOf(imageView);
                            NCheckResponse<EnrollmentStatusView> enrollBiometricData;
                            // Export path and template are passed as null, so only the image bytes
                            // are enrolled, with the same duplicate-check flag for every image.
                            enrollBiometricData = DataServiceOffline.enrollBiometric(biometricType, personId, null, imageView.image, null, isDuplicateCheckDisabled);
                            // Added without a null check, so consumers must check the second
                            // element of each pair for null.
                            lstEnrollStatus.add(new Pair<Integer, NCheckResponse<EnrollmentStatusView>>(position, enrollBiometricData));
                        }
                    }
                    // Emitted once after the loop. If any single enrolment throws, the catch
                    // reports Error and the responses already collected are not delivered.
                    emitter.onNext(lstEnrollStatus);
                } catch (final Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };


        // Loading is shown once for the whole batch, not once per image.
        mEnrollBiometricListStatusListenerLiveData.setValue(new ObserverLoading<>());

        mEnrollBiometricListDisposable = Observable.create(observable).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<Pair<Integer, NCheckResponse<EnrollmentStatusView>>>>() {

                    @Override
                    public void onNext(List<Pair<Integer, NCheckResponse<EnrollmentStatusView>>> mEnrollBiometricListData) {
                        mEnrollBiometricListStatusListenerLiveData.setValue(new ObserverSuccess<>(mEnrollBiometricListData));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logged with the batch method's name so failures can be told apart from
                        // single-image enrolment in the log.
                        LoggerUtil.log(LOG_TAG, "enrollBiometricList onError: ", e);
                        if (e.getMessage() != null) {
                            mEnrollBiometricListStatusListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                        } else if (e.toString() != null) {
                            mEnrollBiometricListStatusListenerLiveData.setValue(new ObserverError<>(e.toString()));
                        } else {
                            mEnrollBiometricListStatusListenerLiveData.setValue(new ObserverError<>(""));
                        }
                    }

                    @Override
                    public void onComplete() {
                        mEnrollBiometricListStatusListenerLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    /**
     * Requests an action token from DataServiceOffline.generateDeviceToken with the given request
     * object. It reports through mGenerateActionTokenListenerLiveData with the same Loading,
     * Success, Complete or Error sequence as the other actions.
     */
    public void generateDeviceToken(ActionTokenRequest actionTokenRequest) {

        final ObservableOnSubscribe<NCheckResponse<ActionToken>> observable = new ObservableOnSubscribe<NCheckResponse<ActionToken>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<ActionToken>> emitter) throws Exception {
                try {
                    NCheckResponse<ActionToken> generateTokenResponse;
                    generateTokenResponse = DataServiceOffline.generateDeviceToken(actionTokenRequest);
                    // A null token response skips Success and goes straight to Complete.
                    if (generateTokenResponse != null) {
                        emitter.onNext(generateTokenResponse);
                    }
                } catch (final Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };

        mGenerateActionTokenListenerLiveData.setValue(new ObserverLoading<>());

        // Kept so onCleared can stop delivery into the LiveData after the ViewModel is cleared.
        generateTokenDisposable = Observable.create(observable).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<ActionToken>>() {

                    @Override
                    public void onNext(NCheckResponse<ActionToken> mGenerateToken) {
                        mGenerateActionTokenListenerLiveData.setValue(new ObserverSuccess<>(mGenerateToken));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerUtil.log(LOG_TAG, "generateDeviceToken onError: ", e);
                        if (e.getMessage() != null) {
                            mGenerateActionTokenListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                        } else if (e.toString() != null) {
                            mGenerateActionTokenListenerLiveData.setValue(new ObserverError<>(e.toString()));
                        } else {
                            mGenerateActionTokenListenerLiveData.setValue(new ObserverError<>(""));
                        }
                    }

                    @Override
                    public void onComplete() {
                        mGenerateActionTokenListenerLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    /**
     * Loads dashboard statistics for groupId from DataServiceOffline.getDashBoardStatistics and
     * delivers them through mGetDashboardStatistics.
     */
    public void getDashBoardStatistics(long groupId) {
        final ObservableOnSubscribe<NCheckResponse<DashBoardStatistics>> observable = new ObservableOnSubscribe<NCheckResponse<DashBoardStatistics>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<DashBoardStatistics>> emitter) throws Exception {
                try {
                    NCheckResponse<DashBoardStatistics> response = DataServiceOffline.getDashBoardStatistics(groupId);
                    if (response != null) {
                        emitter.onNext(response);
                    }
                } catch (final Exception e) {
                    // A thrown exception ends the stream here; the following onComplete is ignored
                    // by the terminated emitter.
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };

        mGetDashboardStatistics.setValue(new ObserverLoading<>());

        mDashBoardStatisticsDisposable = Observable.create(observable).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<DashBoardStatistics>>() {

                    @Override
                    public void onNext(NCheckResponse<DashBoardStatistics> dashboardStatisticsNCheckResponse) {
                        mGetDashboardStatistics.setValue(new ObserverSuccess<>(dashboardStatisticsNCheckResponse));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerUtil.log(LOG_TAG, "getDashBoardStatistics onError: ", e);
                        if (e.getMessage() != null) {
                            mGetDashboardStatistics.setValue(new ObserverError<>(e.getMessage().toString()));
                        } else if (e.toString() != null) {
                            mGetDashboardStatistics.setValue(new ObserverError<>(e.toString()));
                        } else {
                            mGetDashboardStatistics.setValue(new ObserverError<>(""));
                        }
                    }

                    @Override
                    public void onComplete() {
                        mGetDashboardStatistics.setValue(new ObserverComplete<>());
                    }
                });
    }

    /**
     * Getters return MutableLiveData, so callers can write to these streams too; the action
     * methods are not the only writers.
     */
    public MutableLiveData<ObserverResource<List<Pair<Integer, NCheckResponse<EnrollmentStatusView>>>>> getEnrollBiometricListStatusListenerLiveData() {
        return mEnrollBiometricListStatusListenerLiveData;
    }

    public MutableLiveData<ObserverResource<NCheckResponse<EnrollmentStatusView>>> getEnrollBiometricStatusListenerLiveData() {
        return mEnrollBiometricStatusListenerLiveData;
    }

    public MutableLiveData<ObserverResource<NCheckResponse<ActionToken>>> getGenerateActionTokenListenerLiveData() {
        return mGenerateActionTokenListenerLiveData;
    }

    /**
     * Exposes mGetDashboardStatistics, whose value is reset to null when it loses its last active
     * observer.
     */
    public MutableLiveData<ObserverResource<NCheckResponse<DashBoardStatistics>>> getGetDashboardStatisticsListenerLiveData() {
        return mGetDashboardStatistics;
    }

    /**
     * Fed by setOfflineModechange: Loading immediately, then after the delay a Success carrying
     * the flag.
     */
    public MutableLiveData<ObserverResource<Boolean>> getOfflineModeChangeLiveData() {
        return onOfflineModeChangedLiveData;
    }

    public MutableLiveData<ObserverResource<NCheckResponse<PageData<Person>>>> getPersonDataLiveData() {
        return mPersonDataLiveData;
    }

    /**
     * Searches persons by searchKey through DataServiceOffline.getPersons.
     */
    public void getPersons(final String searchKey) {
        final ObservableOnSubscribe<NCheckResponse<PageData<Person>>> observable = new ObservableOnSubscribe<NCheckResponse<PageData<Person>>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<PageData<Person>>> emitter) {
                try {
                    NCheckResponse<PageData<Person>> response;
                    response = DataServiceOffline.getPersons(searchKey);
                    // Emitted without a null check. RxJava's create emitter turns a null onNext
                    // into a NullPointerException sent to onError, so a null response arrives as
                    // ObserverError rather than as Complete alone.
                    emitter.onNext(response);
                } catch (final Exception e) {
                    emitter.onError(e);

                } finally {
                    emitter.onComplete();
                }
            }
        };

        mPersonDataLiveData.setValue(new ObserverLoading<>());

        mGetPersonsDisposable = Observable.create(observable).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<PageData<Person>>>() {

                    @Override
                    public void onNext(NCheckResponse<PageData<Person>> mGetPersonData) {
                        mPersonDataLiveData.setValue(new ObserverSuccess<>(mGetPersonData));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerUtil.log(LOG_TAG, "getPersons onError: ", e);
                        if (e.getMessage() != null) {
                            mPersonDataLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                        } else if (e.toString() != null) {
                            mPersonDataLiveData.setValue(new ObserverError<>(e.toString()));
                        } else {
                            mPersonDataLiveData.setValue(new ObserverError<>(""));
                        }
                    }

                    @Override
                    public void onComplete() {
                        mPersonDataLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    /**
     * Gathers the data a device registration screen needs: all physical locations and all persons,
     * both fetched with an empty filter string, combined into one RegisterDeviceDataView.
     */
    public void getRegisterDeviceData() {
        final ObservableOnSubscribe<RegisterDeviceDataView> observable = new ObservableOnSubscribe<RegisterDeviceDataView>() {

            @Override
            public void subscribe(ObservableEmitter<RegisterDeviceDataView> e) {
                try {
                    NCheckResponse<Collection<PhysicalLocation>> physicalLocationResponse;
                    // Both lookups run in sequence on the same io thread; an exception from either
                    // one discards the other's result and reports Error.
                    physicalLocationResponse = DataServiceOffline.getPhysicalLocations("");

                    NCheckResponse<PageData<Person>> personResponse;
                    personResponse = DataServiceOffline.getPersons("");

                    // The location response goes in through the constructor and the person
                    // response through a setter. Neither is checked for null here; only the view
                    // object itself is emitted, and it is never null.
                    RegisterDeviceDataView registerDeviceDataView = new RegisterDeviceDataView(physicalLocationResponse);
                    registerDeviceDataView.setPersonsResponse(personResponse);
                    e.onNext(registerDeviceDataView);
                } catch (final Exception ex) {
                    e.onError(ex);
                } finally {
                    e.onComplete();
                }


            }
        };

        mRegisterDeviceDataListenerLiveData.setValue(new ObserverLoading<>());

        mRegisterDeviceDisposable = Observable.create(observable).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<RegisterDeviceDataView>() {

                    @Override
                    public void onNext(RegisterDeviceDataView registerDeviceDataView) {
                        mRegisterDeviceDataListenerLiveData.setValue(new ObserverSuccess<>(registerDeviceDataView));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerUtil.log(LOG_TAG, "getRegisterDeviceData onError: ", e);
                        if (e.getMessage() != null) {
                            mRegisterDeviceDataListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                        } else if (e.toString() != null) {
                            mRegisterDeviceDataListenerLiveData.setValue(new ObserverError<>(e.toString()));
                        } else {
                            mRegisterDeviceDataListenerLiveData.setValue(new ObserverError<>(""));
                        }
                    }

                    @Override
                    public void onComplete() {
                        mRegisterDeviceDataListenerLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    public MutableLiveData<ObserverResource<RegisterDeviceDataView>> getRegisterDeviceDataListenerLiveData() {
        return mRegisterDeviceDataListenerLiveData;
    }

    public MutableLiveData<ObserverResource<NCheckResponse<Boolean>>> getSwitchUserStatusListenerLiveData() {
        return mSwitchUserStatusListenerLiveData;
    }

    /**
     * Fetches the task list from DataServiceOffline.getTasks, which takes no filter.
     */
    public void getTasks() {
        final ObservableOnSubscribe<NCheckResponse<PageData<Task>>> observable = new ObservableOnSubscribe<NCheckResponse<PageData<Task>>>() {

            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<PageData<Task>>> e) {
                try {
                    NCheckResponse<PageData<Task>> response = DataServiceOffline.getTasks();
                    // A null task response ends in Complete without Success.
                    if (response != null) {
                        e.onNext(response);
                    }
                } catch (final Exception ex) {
                    e.onError(ex);
                } finally {
                    e.onComplete();
                }
            }
        };

        mGetTasksListenerLiveData.setValue(new ObserverLoading<>());

        mGetTasksDisposable = Observable.create(observable).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<PageData<Task>>>() {

                    @Override
                    public void onNext(NCheckResponse<PageData<Task>> mGetTasks) {
                        mGetTasksListenerLiveData.setValue(new ObserverSuccess<>(mGetTasks));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerUtil.log(LOG_TAG, "getTasks onError: ", e);
                        if (e.getMessage() != null) {
                            mGetTasksListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                        } else if (e.toString() != null) {
                            mGetTasksListenerLiveData.setValue(new ObserverError<>(e.toString()));
                        } else {
                            mGetTasksListenerLiveData.setValue(new ObserverError<>(""));
                        }
                    }

                    @Override
                    public void onComplete() {
                        mGetTasksListenerLiveData.setValue(new ObserverComplete<>());
                    }
                });

    }

    public MutableLiveData<ObserverResource<NCheckResponse<PageData<Task>>>> getTasksListenerLiveData() {
        return mGetTasksListenerLiveData;
    }

    public MutableLiveData<ObserverResource<NCheckResponse<Person>>> getUpdatePersonLiveData() {
        return mUpdatePersonStatusListenerLiveData;
    }

    public MutableLiveData<ObserverResource<NCheckResponse<Eventlog>>> getUpdatedEventListenerLiveData() {
        return mUpdatedEventListenerLiveData;
    }

    /**
     * Loads the current user's details from DataServiceOffline.getUser into
     * mGetUserListenerLiveData, which is cleared to null when inactive.
     */
    public void getUser() {

        final ObservableOnSubscribe<NCheckResponse<NCheckUserDetailView>> observable = new ObservableOnSubscribe<NCheckResponse<NCheckUserDetailView>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<NCheckUserDetailView>> emitter) {
                try {
                    NCheckResponse<NCheckUserDetailView> response = DataServiceOffline.getUser();
                    if (response != null) {
                        emitter.onNext(response);
                    }
                } catch (final Exception ex) {
                    emitter.onError(ex);

                } finally {
                    emitter.onComplete();
                }
            }
        };

        mGetUserListenerLiveData.setValue(new ObserverLoading<>());


        mgetUserDisposable = Observable.create(observable).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<NCheckUserDetailView>>() {

                    @Override
                    public void onNext(NCheckResponse<NCheckUserDetailView> nCheckUserDetailResponse) {
                        mGetUserListenerLiveData.setValue(new ObserverSuccess<>(nCheckUserDetailResponse));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerUtil.log(LOG_TAG, "getUser onError: ", e);
                        if (e.getMessage() != null) {
                            mGetUserListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                        } else if (e.toString() != null) {
                            mGetUserListenerLiveData.setValue(new ObserverError<>(e.toString()));
                        } else {
                            mGetUserListenerLiveData.setValue(new ObserverError<>(""));
                        }
                    }

                    @Override
                    public void onComplete() {
                        mGetUserListenerLiveData.setValue(new ObserverComplete<>());
                    }
                });

    }

    /**
     * Searches user groups by searchKey; a null response ends in Complete without Success.
     */
    public void getUserGroups(final String searchKey) {
        final ObservableOnSubscribe<NCheckResponse<PageData<UserGroup>>> observable = new ObservableOnSubscribe<NCheckResponse<PageData<UserGroup>>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<PageData<UserGroup>>> emitter) {
                try {
                    NCheckResponse<PageData<UserGroup>> response = DataServiceOffline.getUserGroups(searchKey);
                    if (response != null) {
                        emitter.onNext(response);
                    }
                } catch (final Exception ex) {
                    emitter.onError(ex);

                } finally {
                    emitter.onComplete();
                }
            }
        };

        mGetUserGroupsListenerLiveData.setValue(new ObserverLoading<>());


        mGetUseGroupsDisposable = Observable.create(observable).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<PageData<UserGroup>>>() {

                    @Override
                    public void onNext(NCheckResponse<PageData<UserGroup>> mGetUserGroupsData) {
                        mGetUserGroupsListenerLiveData.setValue(new ObserverSuccess<>(mGetUserGroupsData));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerUtil.log(LOG_TAG, "getUserGroups onError: ", e);
                        if (e.getMessage() != null) {
                            mGetUserGroupsListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                        } else if (e.toString() != null) {
                            mGetUserGroupsListenerLiveData.setValue(new ObserverError<>(e.toString()));
                        } else {
                            mGetUserGroupsListenerLiveData.setValue(new ObserverError<>(""));
                        }
                    }

                    @Override
                    public void onComplete() {
                        mGetUserGroupsListenerLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    public MutableLiveData<ObserverResource<NCheckResponse<PageData<UserGroup>>>> getUserGroupsListenerLiveData() {
        return mGetUserGroupsListenerLiveData;
    }

    public MutableLiveData<ObserverResource<NCheckResponse<NCheckUserDetailView>>> getUserListenerLiveData() {
        return mGetUserListenerLiveData;
    }

    /**
     * The getter name differs from the field; this is the stream userLogin writes to.
     */
    public MutableLiveData<ObserverResource<NCheckResponse<Pair<Integer, NCheckResponse<NCheckUserDetailView>>>>> getUserLogInObserver() {
        return mUserLogInStatusListenerLiveData;
    }

    /**
     * Logs into the web control panel at isoServerUrl with a form login and stores the resulting
     * session cookies in AppSettings. It first fetches the login page to obtain the XSRF-TOKEN
     * cookie, then posts the credentials with that token as _csrf. Nothing is emitted and the
     * observer callbacks are empty, so success or failure shows only in the stored AppSettings
     * values and the log.
     */
    public void loginWebControlPanel(Context context, String isoServerUrl, String userName, String password, PublicKey publicKey, HashMap<BigInteger, byte[]> trustedCertResult) {

        final ObservableOnSubscribe<String> observable = new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> e) {
                String readCookieValueXSRFToken;
                // Existing webkit cookies are cleared first so the token and session read back
                // later come from this login and not from an earlier one.
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().removeSessionCookies(null);
                // Timeouts are 10 s to connect and 1 min to read. getCookie later reads from
                // CookieManager, so the lookups find the token and session only if this cookie jar
                // stores response cookies there.
                final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .cookieJar(new WebkitCookieManagerProxy())
                        .readTimeout(1, TimeUnit.MINUTES);
                // SSLUtil returns the socket factory and trust manager as a pair built from
                // publicKey and trustedCertResult; OkHttp takes both together to set up TLS.
                Pair<SSLSocketFactory, X509TrustManager> pair = SSLUtil.getSslForTrustedSites(false, publicKey, trustedCertResult);
                builder.sslSocketFactory(pair.first, pair.second);

                final OkHttpClient client = builder.build();

                // The lang parameter comes from the default locale, so locale en_US appends
                // lang=en_US to the login path. The same URL serves for the GET, the POST and the
                // cookie lookups.
                String urlPath = "https://" + isoServerUrl
                        + "/login?"
                        + "lang"
                        + "="
                        + Locale.getDefault().toString();
                final Request getRequest = new Request.Builder()
                        .url(urlPath)
                        .build();
                try {
                    // execute() blocks until the response or the timeout, which this code does
                    // only because subscribe runs on the io thread.
                    final Response getResponse = client.newCall(getRequest).execute();
                    // isSuccessful() already covers 200; the extra check narrows acceptance to
                    // exactly 200, so any other 2xx login page is treated as failure and only
                    // logged.
                    if (getResponse.isSuccessful() && getResponse.code() == 200) {
                        // Read after the GET because the login page response is what sets this
                        // cookie. Without it the form cannot be posted, and the method stops with
                        // a log line.
                        String readCookieValueXSRFToken1 = getCookie(urlPath, "XSRF-TOKEN");
                        if (readCookieValueXSRFToken1 != null) {
                            // remember-me is always sent as 1, and the form is posted back to the
                            // same login URL.
                            final FormBody formBody = new FormBody.Builder()
                                    .add("username", userName)
                                    .add("password", password)
                                    .add("_csrf", readCookieValueXSRFToken1)
                                    .add("remember-me", "1")
                                    .build();
                            final Request postRequest = new Request.Builder()
                                    .url(urlPath)
                                    .post(formBody)
                                    .build();

                            final Response postResponse = client.newCall(postRequest).execute();
                            if (postResponse != null) {
                                boolean isRedirected = false;
                                if (postResponse.request() != null && postResponse.request().url() != null) {
                                    // OkHttp follows redirects by default, so request() is the
                                    // final request after them. A URL ending in login?error means
                                    // the server sent the client to its error page even though the
                                    // final status can still be 200.
                                    isRedirected = postResponse.request().url().toString().endsWith("login?error");
                                }
                                // Uses OR, unlike the GET check, so any 2xx response passes; the
                                // redirect flag then decides between storing the session and
                                // logging failure.
                                if (postResponse.isSuccessful() || postResponse.code() == 200) {
                                    if (!isRedirected) {
                                        // Read again after the POST so the stored XSRF token is
                                        // whatever the cookie holds after login, paired with the
                                        // new JSESSIONID.
                                        readCookieValueXSRFToken = getCookie(urlPath, "XSRF-TOKEN");
                                        String jSessionId = getCookie(urlPath, "JSESSIONID");
                                        // Both values are written to AppSettings for the given
                                        // context; either may be null if getCookie found no
                                        // matching segment.
                                        AppSettings.setJSessionId(context,jSessionId);
                                        AppSettings.setXSRFToken(context,readCookieValueXSRFToken);
                                    } else {
                                        LoggerUtil.log(LOG_TAG, "unable to logged in. redirection when logged in");
                                    }
                                } else {
                                    LoggerUtil.log(LOG_TAG, "unable to logged inj status code : " + postResponse.code());
                                }
                            } else {
                                LoggerUtil.log(LOG_TAG, "unable to logged in. response is null");
                            }
                        } else {
                            LoggerUtil.log(LOG_TAG, "unable to find xsrf token");
                        }
                    } else {
                        LoggerUtil.log(LOG_TAG, "unable to get login page status code : " + getResponse.code());
                    }
                } catch (IOException e1) {
                    LoggerUtil.log(LOG_TAG, "Exception: ", e1);
                } catch (Exception e2) {
                    LoggerUtil.log(LOG_TAG, "Exception: ", e2);
                }

            }
        };


        // The disposable is kept only so onCleared can dispose it; the stream never emits or
        // completes, so the empty callbacks never run.
        webControlPanelLoginDisposable = Observable.create(observable).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {

                    @Override
                    public void onNext(String s) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Disposing cancels delivery, so a result that finishes on the io thread after the ViewModel
     * is cleared no longer writes into LiveData.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        disposeDisposable(mUserLoginDisposable);
        disposeDisposable(mUpdateUserDisposable);
        disposeDisposable(mGetPersonsDisposable);
        disposeDisposable(mUpdateEventDisposable);
        disposeDisposable(mGetUseGroupsDisposable);
        disposeDisposable(mRegisterDeviceDisposable);
        disposeDisposable(generateTokenDisposable);
        disposeDisposable(mSendTokenByEmailDisposable);
        disposeDisposable(mGetTasksDisposable);
        disposeDisposable(mDashBoardStatisticsDisposable);
        disposeDisposable(mgetUserDisposable);
        disposeDisposable(mEnrollBiometricDisposable);
        disposeDisposable(mEnrollBiometricListDisposable);
        disposeDisposable(mSwitchUserDisposable);
        disposeDisposable(webControlPanelLoginDisposable);
    }

    /**
     * Asks DataServiceOffline.sendTokenByEmail to mail the token identified by tokenId to email
     * and reports through mSendTokenByEmailListenerLiveData.
     */
    public void sendTokenByEmail(long tokenId, String email) {
        final ObservableOnSubscribe<NCheckResponse<ActionToken>> observable = new ObservableOnSubscribe<NCheckResponse<ActionToken>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<ActionToken>> emitter) throws Exception {
                try {
                    NCheckResponse<ActionToken> generateTokenResponse;
                    generateTokenResponse = DataServiceOffline.sendTokenByEmail(tokenId, email);
                    // A null response skips Success, leaving Loading followed by Complete.
                    if (generateTokenResponse != null) {
                        emitter.onNext(generateTokenResponse);
                    }
                } catch (final Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };

        mSendTokenByEmailListenerLiveData.setValue(new ObserverLoading<>());

        mSendTokenByEmailDisposable = Observable.create(observable).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<ActionToken>>() {

                    @Override
                    public void onNext(NCheckResponse<ActionToken> mSendTokenByEmail) {
                        mSendTokenByEmailListenerLiveData.setValue(new ObserverSuccess<>(mSendTokenByEmail));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerUtil.log(LOG_TAG, "sendTokenByEmail onError: ", e);
                        if (e.getMessage() != null) {
                            mSendTokenByEmailListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                        } else if (e.toString() != null) {
                            mSendTokenByEmailListenerLiveData.setValue(new ObserverError<>(e.toString()));
                        } else {
                            mSendTokenByEmailListenerLiveData.setValue(new ObserverError<>(""));
                        }
                    }

                    @Override
                    public void onComplete() {
                        mSendTokenByEmailListenerLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    public MutableLiveData<ObserverResource<NCheckResponse<ActionToken>>> sendTokenByEmailListenerLiveData() {
        return mSendTokenByEmailListenerLiveData;
    }

    /**
     * Reports an offline-mode change after a fixed four-second delay: Loading at once, then
     * Success carrying isOfflineMode. The subscription is stored in mUserLoginDisposable,
     * replacing whatever that field held.
     */
    public void setOfflineModechange(final boolean isOfflineMode) {
        final ObservableOnSubscribe<Boolean> observable = new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    // The delay runs on the io thread, so the caller is not blocked.
                    Thread.sleep(4000);
                } catch (final Exception e) {
                    emitter.onError(e);
                } finally {
                    // Runs in finally, so the flag is emitted when the sleep finishes normally; if
                    // the sleep threw, onError has already ended the stream and this onNext is
                    // dropped. No onComplete follows, so the observer's onComplete never runs.
                    emitter.onNext(isOfflineMode);
                }
            }
        };
        // postValue instead of setValue, so this method may be called off the main thread;
        // LiveData applies the value on the main thread later.
        onOfflineModeChangedLiveData.postValue(new ObserverLoading<>());


        mUserLoginDisposable = Observable.create(observable).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {

                    @Override
                    public void onNext(Boolean offlineModeSet) {
                        // Posted even though this callback is already on the main thread. With
                        // postValue, several posts made before the main thread runs keep only the
                        // last value.
                        onOfflineModeChangedLiveData.postValue(new ObserverSuccess<>(offlineModeSet));
                    }

                    // Errors are not written to the LiveData, so an interrupted delay leaves
                    // Loading as the last value.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Switches the active role through DataServiceOffline.switchRole with the given ids after a
     * fixed two-second pause on the io thread. The ids are boxed Longs passed through unchecked,
     * so null values reach the data service as they are.
     */
    public void switchUser(final Long sysAdminId, final Long resellerId, final Long customerId, final Long adminGroupId, final Long loginIdentifier) {
        final ObservableOnSubscribe<NCheckResponse<Boolean>> observable = new ObservableOnSubscribe<NCheckResponse<Boolean>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<Boolean>> emitter) {
                try {
                    // The pause is inside try, so the result arrives at least two seconds after
                    // Loading.
                    Thread.sleep(2000);
                    NCheckResponse<Boolean> response;
                    response = DataServiceOffline.switchRole(sysAdminId, resellerId, customerId, adminGroupId, loginIdentifier);
                    // A null role-switch response ends in Complete without Success.
                    if (response != null) {
                        emitter.onNext(response);
                    }
                } catch (final Exception ex) {
                    emitter.onError(ex);
                } finally {
                    emitter.onComplete();
                }
            }
        };

        mSwitchUserStatusListenerLiveData.setValue(new ObserverLoading<>());

        mSwitchUserDisposable = Observable.create(observable).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<Boolean>>() {

                    @Override
                    public void onNext(NCheckResponse<Boolean> switchRoleResponse) {
                        mSwitchUserStatusListenerLiveData.setValue(new ObserverSuccess<>(switchRoleResponse));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerUtil.log(LOG_TAG, "switchUser onError: ", e);
                        if (e.getMessage() != null) {
                            mSwitchUserStatusListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                        } else if (e.toString() != null) {
                            mSwitchUserStatusListenerLiveData.setValue(new ObserverError<>(e.toString()));
                        } else {
                            mSwitchUserStatusListenerLiveData.setValue(new ObserverError<>(""));
                        }
                    }

                    @Override
                    public void onComplete() {
                        mSwitchUserStatusListenerLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    /**
     * Sends an event log entry with the ncheckOIDC value to DataServiceOffline.updateEvent and
     * emits the response directly. A null response becomes an Error through RxJava's null check
     * rather than a bare Complete.
     */
    public void updateEvent(final String ncheckOIDC, final Eventlog taskLog) {
        final ObservableOnSubscribe<NCheckResponse<Eventlog>> observable = new ObservableOnSubscribe<NCheckResponse<Eventlog>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<Eventlog>> emitter) throws Exception {
                try {
                    emitter.onNext(DataServiceOffline.updateEvent(ncheckOIDC, taskLog));
                } catch (final Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };

        mUpdatedEventListenerLiveData.setValue(new ObserverLoading<>());

        mUpdateEventDisposable = Observable.create(observable).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<Eventlog>>() {

                    @Override
                    public void onNext(NCheckResponse<Eventlog> taskLogData) {
                        mUpdatedEventListenerLiveData.setValue(new ObserverSuccess<>(taskLogData));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerUtil.log(LOG_TAG, "updateEvent onError: ", e);
                        if (e.getMessage() != null) {
                            mUpdatedEventListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                        } else if (e.toString() != null) {
                            mUpdatedEventListenerLiveData.setValue(new ObserverError<>(e.toString()));
                        } else {
                            mUpdatedEventListenerLiveData.setValue(new ObserverError<>(""));
                        }
                    }

                    @Override
                    public void onComplete() {
                        mUpdatedEventListenerLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    /**
     * Saves the wrapped person through DataServiceOffline.updateUser; as in updateEvent, a null
     * response arrives as Error.
     */
    public void updateUser(final PersonWrapper person) {
        final ObservableOnSubscribe<NCheckResponse<Person>> observable = new ObservableOnSubscribe<NCheckResponse<Person>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<Person>> emitter) throws Exception {
                try {
                    emitter.onNext(DataServiceOffline.updateUser(person));
                } catch (final Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };


        mUpdatePersonStatusListenerLiveData.setValue(new ObserverLoading<>());

        mUpdateUserDisposable = Observable.create(observable).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<Person>>() {

                    @Override
                    public void onNext(NCheckResponse<Person> updatePersonData) {
                        mUpdatePersonStatusListenerLiveData.setValue(new ObserverSuccess<>(updatePersonData));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerUtil.log(LOG_TAG, "updateUser onError: ", e);
                        if (e.getMessage() != null) {
                            mUpdatePersonStatusListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                        } else if (e.toString() != null) {
                            mUpdatePersonStatusListenerLiveData.setValue(new ObserverError<>(e.toString()));
                        } else {
                            mUpdatePersonStatusListenerLiveData.setValue(new ObserverError<>(""));
                        }
                    }

                    @Override
                    public void onComplete() {
                        mUpdatePersonStatusListenerLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    /**
     * Logs a user in against the offline data service with name and password. The result, or a
     * null response turned into an Error by the emitter, goes to mUserLogInStatusListenerLiveData.
     */
    public void userLogin(String name, String password) {
        final ObservableOnSubscribe<NCheckResponse<Pair<Integer, NCheckResponse<NCheckUserDetailView>>>> observable = new ObservableOnSubscribe<NCheckResponse<Pair<Integer, NCheckResponse<NCheckUserDetailView>>>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<Pair<Integer, NCheckResponse<NCheckUserDetailView>>>> emitter) throws Exception {
                try {
                    emitter.onNext(DataServiceOffline.loginUser(name, password));
                } catch (final Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };

        mUserLogInStatusListenerLiveData.setValue(new ObserverLoading<>());

        // setOfflineModechange assigns this same field, so whichever of the two ran last is the
        // one onCleared disposes.
        mUserLoginDisposable = Observable.create(observable).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<Pair<Integer, NCheckResponse<NCheckUserDetailView>>>>() {

                    @Override
                    public void onNext(NCheckResponse<Pair<Integer, NCheckResponse<NCheckUserDetailView>>> userDetailViewNCheckResponse) {
                        mUserLogInStatusListenerLiveData.setValue(new ObserverSuccess<>(userDetailViewNCheckResponse));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerUtil.log(LOG_TAG, "userLogin onError: ", e);
                        if (e.getMessage() != null) {
                            mUserLogInStatusListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                        } else if (e.toString() != null) {
                            mUserLogInStatusListenerLiveData.setValue(new ObserverError<>(e.toString()));
                        } else {
                            mUserLogInStatusListenerLiveData.setValue(new ObserverError<>(""));
                        }
                    }

                    @Override
                    public void onComplete() {
                        mUserLogInStatusListenerLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    /**
     * Looks up one cookie value for siteName in the webkit CookieManager by splitting the cookie
     * string at ';' and then at '='. Example: "JSESSIONID=abc; XSRF-TOKEN=xyz" with cookieName
     * XSRF-TOKEN splits into "JSESSIONID=abc" and " XSRF-TOKEN=xyz"; the second contains the name,
     * and splitting it at '=' returns "xyz".
     */
    private String getCookie(String siteName, String cookieName) {
        String cookieFullValue = CookieManager.getInstance().getCookie(siteName);
        String[] temp = cookieFullValue.split(";");
        for (String ar1 : temp) {
            // contains matches the name anywhere in a segment, so the first segment whose text
            // includes cookieName is used.
            if (ar1.contains(cookieName)) {
                String[] temp1 = ar1.split("=");
                // Element 1 is the text between the first and the second '='; any part of a value
                // after a further '=' is not returned.
                return temp1[1];
            }
        }
        // Returned when no segment contains the name. loginWebControlPanel treats a null XSRF
        // token as failure but stores a null JSESSIONID as it is.
        return null;
    }
}
