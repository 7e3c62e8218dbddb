/*
 * Runs three offline-data loads on RxJava's io scheduler and reports each through its own
 * MutableLiveData on the main thread. Each report is Loading first, then Success and Complete, or
 * Error. InitializeEventLogs loads the first page of a person's events since midnight into
 * EventLogStore and reports only the status. getEventLogViews fetches a later page for the
 * device's person and reports the full response, and getPersonThumbnail decodes a Base64 image.
 * Each load queries data only when DeviceSettings.isPersonalRegistration() is true. onCleared
 * disposes the latest subscription of each kind.
 */
package com.pelnenor.uiutils.viewmodel;

import android.util.Base64;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.bo.view.report.EventlogView;
import com.pelnenor.commonutils.service.DataServiceOffline;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.uiutils.store.EventLogStore;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Calendar;

public class EventViewModel extends ViewModel {

    public EventViewModel() {
        // Calendar.getInstance holds the current time, so "now" for the event queries is the
        // moment this ViewModel was built unless mCalendar is changed.
        mCalendar = Calendar.getInstance();
    }

    private static final String LOG_TAG = EventViewModel.class.getSimpleName()+"_TAG";

    public Calendar mCalendar;
    /**
     * Each field holds the most recent subscription of its load, kept so onCleared can dispose it.
     */
    private io.reactivex.rxjava3.disposables.Disposable mEventLogsViewsDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable mEventlogInitialzingDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable mPersonThumbnailDisposable = null;
    private MutableLiveData<ObserverResource<NCheckResponse<PageData<EventlogView>>>> mEventLogViewsListnerLiveData = new MutableLiveData<>();
    private MutableLiveData<ObserverResource<NCheckResponseStatus>> mEventlogInitializingListenerLiveData = new MutableLiveData<>();
    private MutableLiveData<ObserverResource<byte []>> mPersonThumbnailListenerLiveData = new MutableLiveData<>();


    public void InitializeEventLogs(Person person) {
        // Loads the first page of the day's events into EventLogStore and reports the status via mEventlogInitializingListenerLiveData
        ObservableOnSubscribe<NCheckResponseStatus> eventLoaderOnSubscribe = new ObservableOnSubscribe<NCheckResponseStatus>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<NCheckResponseStatus> emitter) {
                try {
                    // This ERROR response is what gets reported when personal registration is off,
                    // because no query runs in that case.
                    NCheckResponse<PageData<EventlogView>> response = new NCheckResponse<PageData<EventlogView>>(null, NCheckResponseStatus.ERROR, "this cannot happen!");
                    if (DeviceSettings.isPersonalRegistration()) {
                        // The query runs from the start of mCalendar's day up to its time, asking
                        // for page 1 with 50 items per page.
                        response = DataServiceOffline.findDevicePersonEvents(person, DateUtil.getZeroDay(mCalendar.getTime()), mCalendar.getTime(), 1, 50);
                    }
                    NCheckResponseStatus returnStatus = response.getStatusCode();
                    // The shared store is replaced, not appended to, and only on SUCCESS. A failed
                    // load leaves the previous list in place.
                    if(response.getStatusCode() == NCheckResponseStatus.SUCCESS){
                        EventLogStore.eventLogs = response.getReturnValue().getData();
                    }
                    emitter.onNext(returnStatus);
                } catch (Exception e) {
                    emitter.onError(e);
                }
                finally {
                    // After onError, the create emitter is already terminated, so this onComplete
                    // is dropped and observers see Error without Complete.
                    emitter.onComplete();
                }
            }

        };

        // LiveData.setValue must run on the main thread, so this method must be called from there.
        mEventlogInitializingListenerLiveData.setValue(new ObserverLoading<>());

        mEventlogInitialzingDisposable = Observable.create(eventLoaderOnSubscribe) // create an observable that will execute needed action (eventLoaderOnSubscribe)
                .subscribeOn(Schedulers.io()) // specifies which thread will execute the observer's job -> in our case i/o thread
                .observeOn(AndroidSchedulers.mainThread()) // specifies which thread will receive the notifications -> in our case main/UI thread
                .subscribeWith(new DisposableObserver<NCheckResponseStatus>() {

                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull NCheckResponseStatus response) {
                        mEventlogInitializingListenerLiveData.setValue(new ObserverSuccess<>(response));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        LoggerUtil.log(LOG_TAG, "InitializeEventLogs onError: ", e);
                        // A throwable with a null message posts nothing here, and because Complete
                        // is dropped after an error, observers keep the Loading value.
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
     * Requests page lastRequestedPageIndex + 1 at 50 items per page. For example, passing 1 after
     * the first page has loaded asks for page 2.
     */
    public void getEventLogViews(int lastRequestedPageIndex) {
        ObservableOnSubscribe<NCheckResponse<PageData<EventlogView>>> eventLoaderOnSubscribe = new ObservableOnSubscribe<NCheckResponse<PageData<EventlogView>>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<NCheckResponse<PageData<EventlogView>>> emitter) {
                try {
                    NCheckResponse<PageData<EventlogView>> response = new NCheckResponse<PageData<EventlogView>>(null, NCheckResponseStatus.ERROR, "this cannot happen!");
                    if (DeviceSettings.isPersonalRegistration()) {
                        // The person is read from DeviceSettings at run time rather than passed
                        // in, and mCalendar's time is given as both date arguments.
                        response = DataServiceOffline.findDevicePersonEvents(DeviceSettings.getPerson(),  mCalendar.getTime(),  mCalendar.getTime(), lastRequestedPageIndex + 1, 50);
                    }
                    // Every response is emitted whatever its status, so observers must check the
                    // status code themselves.
                    emitter.onNext(response);
                } catch (Exception e) {
                    emitter.onError(e);
                }
                finally {
                    emitter.onComplete();
                }
            }
        };

        mEventLogViewsListnerLiveData.setValue(new ObserverLoading<>());
        mEventLogsViewsDisposable = Observable.create(eventLoaderOnSubscribe) // create an observable that will execute needed action (eventLoaderOnSubscribe)
                .subscribeOn(Schedulers.io()) // specifies which thread will execute the observer's job -> in our case i/o thread
                .observeOn(AndroidSchedulers.mainThread()) // specifies which thread will receive the notifications -> in our case main/UI thread
                .subscribeWith(new DisposableObserver<NCheckResponse<PageData<EventlogView>>>() {
                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull NCheckResponse<PageData<EventlogView>> response) {
                        mEventLogViewsListnerLiveData.setValue(new ObserverSuccess<>(response));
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

    public MutableLiveData<ObserverResource<NCheckResponse<PageData<EventlogView>>>> getEventLogViewsListenerLiveData() {
        return mEventLogViewsListnerLiveData;
    }

    public MutableLiveData<ObserverResource<NCheckResponseStatus>> getEventlogInitializingListenerLiveData() {
        return mEventlogInitializingListenerLiveData;
    }

    /**
     * If registration is off, or there is no response or no return value, nothing is emitted.
     * Observers then go from Loading straight to Complete without a Success.
     */
    public void getPersonThumbnail(Person person){
        ObservableOnSubscribe<byte []> personThumbnailOnSubscribe = new ObservableOnSubscribe<byte []>() {

            @Override
            public void subscribe(@NonNull ObservableEmitter<byte[]> emitter) {
                try {
                    if (DeviceSettings.isPersonalRegistration()) {
                        NCheckResponse<String> response = DataServiceOffline.getPersonThumbnail(person);
                        if ((response != null) && (response.getReturnValue() != null)) {
                            // Base64.decode throws IllegalArgumentException on malformed input,
                            // and that exception reaches observers through the onError path.
                            emitter.onNext(Base64.decode(response.getReturnValue(), Base64.DEFAULT));
                            }
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
                finally {
                    emitter.onComplete();
                }
            }

        };

        mPersonThumbnailListenerLiveData.setValue(new ObserverLoading<>());

        mPersonThumbnailDisposable = Observable.create(personThumbnailOnSubscribe) // create an observable that will execute needed action (personThumbnailOnSubscribe)
                .subscribeOn(Schedulers.io()) // specifies which thread will execute the observer's job -> in our case i/o thread
                .observeOn(AndroidSchedulers.mainThread()) // specifies which thread will receive the notifications -> in our case main/UI thread
                .subscribeWith(new DisposableObserver<byte []>() {

                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull byte [] response) {
                        mPersonThumbnailListenerLiveData.setValue(new ObserverSuccess<>(response));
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

    public MutableLiveData<ObserverResource<byte []>> getPersonThumbnailListenerLiveData() {
        return mPersonThumbnailListenerLiveData;
    }

    /**
     * Disposing stops results from reaching the LiveData once this ViewModel is cleared. The
     * references are nulled afterward so the subscriptions are not held.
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
