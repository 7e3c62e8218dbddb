/*
 * Loads a person's event logs and thumbnail on other threads and reports each request through its
 * own LiveData. Each LiveData gets an ObserverLoading first, then ObserverSuccess or
 * ObserverError, then ObserverComplete. Each load method wraps a blocking NCheckApiClient call in
 * an ObservableOnSubscribe. The API is only called when DeviceSettings reports personal
 * registration; otherwise an ERROR response is built locally or nothing is emitted. The
 * subscription is kept so onCleared can dispose it. Both event-log queries use mCalendar's time as
 * both ends of the range. InitializeEventLogs also stores the first page in the shared
 * EventLogStore.eventLogs.
 */
package com.pelnenor.ncheckcloud.viewmodel;

import api.NCheckApiClient;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableObserver;

import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.bo.view.report.EventlogView;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.ncheckcloud.store.EventLogStore;

import java.util.Calendar;

public class EventViewModel extends  ViewModel {

    private static final String LOG_TAG = EventViewModel.class.getSimpleName() + "_TAG";

    /*Live data*/
    private MutableLiveData mEventLogViewsListnerLiveData;
    /**
     * Each LiveData holds the Observer* wrapper objects, not raw results.
     */
    private MutableLiveData mEventlogInitializingListenerLiveData;
    private MutableLiveData mPersonThumbnailListenerLiveData;

    /*Disposable*/
    private Disposable mEventLogsViewsDisposable = null;
    private Disposable mEventlogInitialzingDisposable = null;
    private Disposable mPersonThumbnailDisposable = null;
    /**
     * Public so callers can move the query date before loading; it starts at the time the
     * ViewModel was created.
     */
    public Calendar mCalendar;

    public EventViewModel() {
        mCalendar = Calendar.getInstance();
        mEventLogViewsListnerLiveData = new MutableLiveData();
        mEventlogInitializingListenerLiveData = new MutableLiveData();
        mPersonThumbnailListenerLiveData = new MutableLiveData();
    }

    /**
     * Requests page 1 with up to 50 entries for the given person. It emits only the response
     * status; the data goes to EventLogStore.
     */
    public void InitializeEventLogs(Person person) {
        ObservableOnSubscribe observable = new ObservableOnSubscribe() {
            @Override
            public void subscribe(@NonNull ObservableEmitter emitter) {

                try {
                    NCheckResponse ncheckResponse;
                    if (DeviceSettings.isPersonalRegistration()) {
                        // The same Date is passed as both the start and the end of the range.
                        ncheckResponse = NCheckApiClient.getEventLogs(person, mCalendar.getTime(), mCalendar.getTime(), 1, 50);

                    } else {
                        // No request is made in this case; an ERROR status is emitted as if the
                        // server returned it.
                        ncheckResponse = new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "this cannot happen!");
                    }
                    NCheckResponseStatus status = ncheckResponse.getStatusCode();
                    if (ncheckResponse.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                        // Assumes a PageData<EventlogView> payload. Any other type throws
                        // ClassCastException, which the catch turns into onError.
                        EventLogStore.eventLogs = ((PageData<EventlogView>) ncheckResponse.getReturnValue()).getData();
                    }
                    emitter.onNext(status);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    // Completion is signalled from finally, after either a value or an error.
                    emitter.onComplete();
                }
            }
        };
        // Set before subscribing, so observers see Loading first. setValue requires the main
        // thread, so call these methods from it.
        mEventlogInitializingListenerLiveData.setValue(new ObserverLoading<>());
        mEventlogInitialzingDisposable = (Disposable) Observable.create(observable)
                .n(n2.a_2.b())
                .k(a2.c_2.e())
                .o(new DisposableObserver<NCheckResponseStatus>() {
                    @Override
                    public void onNext(@NonNull NCheckResponseStatus ncheckResponseStatus) {
                        mEventlogInitializingListenerLiveData.setValue(new ObserverSuccess<>(ncheckResponseStatus));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        LoggerUtil.log(LOG_TAG, "InitializeEventLogs onError: ", e);
                        // An error with a null message is only logged; observers see no Error
                        // state for it.
                        if (e.getMessage() != null) {
                            mEventlogInitializingListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                        }
                    }

                    @Override
                    public void onComplete() {
                        mEventlogInitializingListenerLiveData.setValue(new ObserverComplete<>());
                    }
                });

    }

    /**
     * Takes a zero-based page number. For example, pageNo 0 requests page 1 and pageNo 2 requests
     * page 3, 50 entries each. The person comes from DeviceSettings, not from a parameter.
     */
    public void getEventLogViews(int pageNo) {
        ObservableOnSubscribe observable = new ObservableOnSubscribe() {
            @Override
            public void subscribe(@NonNull ObservableEmitter emitter) {
                try {
                    NCheckResponse ncheckResponse;
                    if (DeviceSettings.isPersonalRegistration()) {
                        ncheckResponse = NCheckApiClient.getEventLogs(DeviceSettings.getPerson(), mCalendar.getTime(), mCalendar.getTime(), pageNo + 1, 50);
                    } else {
                        ncheckResponse = new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "this cannot happen!");
                    }
                    // Even the locally built ERROR response arrives as ObserverSuccess, so
                    // observers must check its status code.
                    emitter.onNext(ncheckResponse);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };
        mEventLogViewsListnerLiveData.setValue(new ObserverLoading<>());
        mEventLogsViewsDisposable = (Disposable) Observable.create(observable)
                .n(n2.a_2.b())
                .k(a2.c_2.e())
                .o(new DisposableObserver<NCheckResponse<PageData<EventlogView>>>() {
                    @Override
                    public void onNext(@NonNull NCheckResponse<PageData<EventlogView>> ncheckResponse) {
                        // Wraps the whole response, with status and page data, for the observer to
                        // unpack.
                        mEventLogViewsListnerLiveData.setValue(new ObserverSuccess<>(ncheckResponse));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        LoggerUtil.log(LOG_TAG, "getEventLogViews onError: ", e);
                        if (e.getMessage() != null) {
                            mEventLogViewsListnerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                        }
                    }

                    @Override
                    public void onComplete() {
                        mEventLogViewsListnerLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    /**
     * Exposes the mutable LiveData itself, so observers can also set values on it.
     */
    public MutableLiveData getEventLogViewsListenerLiveData() {
        return mEventLogViewsListnerLiveData;
    }

    public MutableLiveData getEventlogInitializingListenerLiveData() {
        return mEventlogInitializingListenerLiveData;
    }

    /**
     * Fetches the person's thumbnail as a Base64 string and emits the decoded bytes.
     */
    public void getPersonThumbnail(Person person) {
        ObservableOnSubscribe observable = new ObservableOnSubscribe() {
            @Override
            public void subscribe(@NonNull ObservableEmitter emitter) {
                try {
                    if (DeviceSettings.isPersonalRegistration()) {
                        NCheckResponse ncheckResponse = NCheckApiClient.getPersonThumbnail(person);
                        // If the response or its value is null, or personal registration is off,
                        // nothing is emitted. Observers then see Loading followed by Complete,
                        // with no Success.
                        if (ncheckResponse != null) {
                            if (ncheckResponse.getReturnValue() != null) {
                                // Flag 0 is Base64.DEFAULT. Input that is not valid Base64 throws
                                // IllegalArgumentException and becomes onError.
                                emitter.onNext(Base64.decode((String) ncheckResponse.getReturnValue(), 0));
                            }
                        }
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };
        mPersonThumbnailListenerLiveData.setValue(new ObserverLoading<>());
        mPersonThumbnailDisposable = (Disposable) Observable.create(observable)
                .n(n2.a_2.b())
                .k(a2.c_2.e())
                .o(new DisposableObserver<byte[]>() {
                    @Override
                    public void onNext(@NonNull byte[] imgByteArray) {
                        mPersonThumbnailListenerLiveData.setValue(new ObserverSuccess<>(imgByteArray));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        LoggerUtil.log(LOG_TAG, "InitializeEventLogs onError: ", e);
                        if (e.getMessage() != null) {
                            mPersonThumbnailListenerLiveData.setValue(new ObserverError<>(e.getMessage().toString()));
                        }
                    }

                    @Override
                    public void onComplete() {
                        mPersonThumbnailListenerLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    public MutableLiveData getPersonThumbnailListenerLiveData() {
        return mPersonThumbnailListenerLiveData;
    }

    /**
     * Disposing stops pending callbacks from calling setValue once the ViewModel is cleared. Each
     * reference is then nulled, and a null check skips any request that was never started.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (mEventLogsViewsDisposable != null) {
            mEventLogsViewsDisposable.dispose();
        }
        mEventLogsViewsDisposable = null;

        if (mEventlogInitialzingDisposable != null) {
            mEventlogInitialzingDisposable.dispose();
        }
        mEventlogInitialzingDisposable = null;

        if (mPersonThumbnailDisposable != null) {
            mPersonThumbnailDisposable.dispose();
        }
        mPersonThumbnailDisposable = null;
    }
}
