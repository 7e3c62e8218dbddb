/*
 * Records events for the persons of a multi-face session on a background thread and reports the
 * outcome to the UI through LiveData. recordEventAsync posts a loading state and then starts an
 * RxJava Observable on the io scheduler. It walks MultifaceSession's group persons and records
 * either a normal event log or, when a required time-source compliance value is below its
 * threshold, an unidentified spoof event. It collects a response per person, hands unidentified
 * images to a separate single-thread executor, and emits one MultiFaceResultData. Results arrive
 * on the main thread, and the subscription is kept so onCleared can dispose it.
 */
package com.pelnenor.ncheckcloud.viewmodel;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.commonutils.bo.ErrorEventType;
import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PropertyDetectionModes;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.UnidentifiedEventlogView;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.service.DataServiceOffline;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.location.NCheckLocation;
import com.pelnenor.commonutils.util.multiface.GroupPerson;
import com.pelnenor.commonutils.util.multiface.MultifaceSession;
import com.pelnenor.ncheckcloud.ui.util.MultiFaceResultData;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MultiFaceSessionViewModel extends ViewModel {

    private static final String LOG_TAG = MultiFaceSessionViewModel.class.getSimpleName();

    /**
     * Receives ObserverLoading, ObserverSuccess, ObserverError and ObserverComplete wrappers
     * around MultiFaceResultData; outside code sees it only as LiveData.
     */
    private MutableLiveData mRecordMultiFaceEventListenerLiveData = new MutableLiveData();
    public MutableLiveData mFaceAssignedChangeListenerLiveData = new MutableLiveData<>();
    public MutableLiveData mDataCollectionChangeListnerLiveData = new MutableLiveData<>();

    public MutableLiveData mRecordListenerLiveData = new MutableLiveData();

    /**
     * Gets the per-person report map only when a result has at least one entry, so observers keep
     * the previous map after an empty run.
     */
    private MutableLiveData mResponseStatusMapLiveData = new MutableLiveData();

    private Disposable mProcessEventDisposable = null;
    /**
     * Holds the subscription from the latest recordEventAsync call so onCleared can stop it.
     */
    private Disposable mRecordeventdisposable = null;

    /**
     * Safe to call with null or an already disposed subscription.
     */
    private void disposeDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public LiveData getRecordMultiFaceEventListenerLiveData() {
        return mRecordMultiFaceEventListenerLiveData;
    }

    public LiveData getResponseStatusMapLiveData(){
        return mResponseStatusMapLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing stops results from being pushed into LiveData after the ViewModel is gone.
        disposeDisposable(mProcessEventDisposable);
        disposeDisposable(mRecordeventdisposable);
    }

    /**
     * Always returns true because it only starts the work; the outcome arrives through
     * getRecordMultiFaceEventListenerLiveData.
     */
    public boolean recordEvent(EventIdData eventIdData,
                               EventType eventType, NCheckLocation currentLocation,
                               int compressQuality) {

        recordEventAsync(eventIdData, eventType, currentLocation, compressQuality);
        return true;
    }

    public void recordEventAsync(EventIdData eventIdData, EventType eventType,
                                 NCheckLocation location, int compressQuality) {

        ObservableOnSubscribe source = new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Throwable {
                // Has one entry per person processed in this run; skipped persons get no entry.
                Map<GroupPerson, NCheckResponse<EventReport>> reports = new HashMap<>();
                try {
                    // One timestamp is shared by every event of this run, including the
                    // unidentified-image events, so they all carry the same event time.
                    Date zeroTime = new Date();

                    String byPassComment = MultifaceSession.getByPassComment();

                    // An unknown setting value makes valueOf throw, which the catch turns into
                    // onError before anyone is recorded.
                    PropertyDetectionModes tsValidationRequirement = PropertyDetectionModes.valueOf(
                            DeviceSettings.getDeviceSetting(SettingsKey.TIME_VALIDATION_REQUIREMENT));

                    // success turns false, and failed counts up, only when a normal record call
                    // returns a non-SUCCESS status; spoof entries never count as failures.
                    boolean success = true;
                    int failed = 0;
                    for (GroupPerson groupPerson : MultifaceSession.getGroupPersons()) {
                        // Only persons marked for recording and not yet recorded are processed. A
                        // repeat run after a partial failure therefore retries only the persons
                        // whose earlier attempt failed.
                        if (groupPerson.isMarkedForRecording() && !groupPerson.isEventRecorded()) {
                            byte[] attachedImage = null;
                            if (groupPerson.getIdentifiedImage() != null) {
                                attachedImage = BitmapUtil.toCompressedByteArray(
                                        groupPerson.getIdentifiedImage(),
                                        compressQuality);
                            }

                            // The same eventIdData is reused for every person, so its raw data is
                            // overwritten on each pass. It becomes null for a person without an
                            // identified image.
                            eventIdData.setRawData(attachedImage);

                            // Picks the first TIME_SOURCE compliance value, or null if there is
                            // none; a null here always leads to a normal record.
                            Eventlog.ComplianceValue tsCv = eventIdData.getComplianceValues()
                                    .stream()
                                    .filter(cv -> cv.getType() == Eventlog.ComplianceValueType.TIME_SOURCE)
                                    .findFirst()
                                    .orElse(null);
                            // For example, with REQUIRED, value 0.4 and threshold 0.7, the spoof
                            // path is taken. A value equal to the threshold, or any other
                            // requirement mode, records normally.
                            if (tsValidationRequirement == PropertyDetectionModes.REQUIRED && tsCv != null &&
                                    tsCv.getType() == Eventlog.ComplianceValueType.TIME_SOURCE &&
                                    tsCv.getValue() < tsCv.getThreshold()) {
                                String checkOutComment = byPassComment;
                                // When there is no location, Double.MIN_VALUE (the smallest
                                // positive double) is sent for both coordinates, with an empty
                                // address.
                                NCheckResponse<Void> mfResponse = DataServiceOffline.recordUnidentifiedEventlog(DeviceSettings.getPeripheral(IdDataSubType.FACE).getPeripheralCode(),
                                        zeroTime, location != null ? location.getLatitude() : Double.MIN_VALUE,
                                        location != null ? location.getLongitude() : Double.MIN_VALUE,
                                        location != null ? location.getAddress() : "",
                                        attachedImage,
                                        eventType,
                                        checkOutComment,
                                        eventIdData.getComplianceValues(),
                                        ErrorEventType.SPOOF_DETECTED
                                );
                                LoggerUtil.log(LOG_TAG, "Recording unidentified on TIME_SOURCE compliance required and not satisfied: " +
                                        (mfResponse != null ? mfResponse.getStatusCode() : "NULL"));
                                Set<Eventlog.ComplianceValueType> check = new HashSet<>();
                                check.add(Eventlog.ComplianceValueType.TIME_SOURCE);
                                UnidentifiedEventlogView view = new UnidentifiedEventlogView();
                                view.setNonCompliance(check);
                                view.setErrorEventType(ErrorEventType.SPOOF_DETECTED);
                                // The spoof case is stored as a SUCCESS response wrapping an
                                // UnidentifiedEventlogView, so the UI can show the non-compliance.
                                // eventRecorded is left unchanged, so a later run tries this
                                // person again.
                                reports.put(groupPerson, new NCheckResponse<>(new EventReport(null, null, 1L, view), NCheckResponseStatus.SUCCESS, "TIME_SOURCE compliance fails"));
                            } else {
                                // Without a location, the coordinates are Float.NEGATIVE_INFINITY
                                // widened to double.
                                NCheckResponse<EventReport> eventReportNCheckResponse =
                                        DataServiceOffline.recordEventlog(eventIdData,
                                                DeviceSettings.getPeripheral(IdDataSubType.FACE).getPeripheralCode(),
                                                zeroTime,
                                                location != null ? location.getLatitude() : Float.NEGATIVE_INFINITY,
                                                location != null ? location.getLongitude() : Float.NEGATIVE_INFINITY,
                                                location != null ? location.getAddress() : "",
                                                groupPerson.getPerson()
                                                        .getPersonId(),
                                                eventType, byPassComment);

                                // On success the person is flagged so later runs skip them. On
                                // failure the flag is set false, keeping them eligible for a
                                // retry.
                                if (eventReportNCheckResponse.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                                    groupPerson.setEventRecorded(true);
                                } else {
                                    success = false;
                                    failed++;
                                    groupPerson.setEventRecorded(false);
                                }
                                reports.put(groupPerson, eventReportNCheckResponse);
                            }
                        }
                        // Short pause after every person in the group
                        try {
                            // The pause follows every person in the loop, including skipped ones.
                            // An interruption is printed and the loop continues.
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Images are recorded on a new single-thread executor, so this returns at once
                    // and the result is emitted without waiting; their outcomes are only logged.
                    recordUnIdentified(MultifaceSession.getUnidentifiedImages(), byPassComment, zeroTime);

                    // Exactly one result is emitted per run, carrying the overall flag, the map
                    // and the failure count.
                    emitter.onNext(new MultiFaceResultData(success, reports, failed));
                } catch (Exception ex) {
                    emitter.onError(ex);
                } finally {
                    // After onError the emitter is already terminated and ignores this onComplete,
                    // so observers see either success then complete, or only the error.
                    emitter.onComplete();
                }
            }

            // Compresses each non-null bitmap and records it as an UNIDENTIFIED event without
            // compliance values, using the run's shared time, location, event type and comment.
            private void recordUnIdentified(List<Bitmap> unidentified, String comment, Date zeroTime) {
                ExecutorService executorService = Executors.newSingleThreadExecutor();

                executorService.submit(() -> {
                    for (Bitmap bitmap : unidentified) {
                        if (bitmap == null) continue;
                        byte[] imgBytes = BitmapUtil.toCompressedByteArray(bitmap,
                                compressQuality);

                        String periCode = DeviceSettings.getPeripheral(IdDataSubType.FACE).getPeripheralCode();
                        double latitude = location != null ? location.getLatitude() : Double.MIN_VALUE;
                        double longitude = location != null ? location.getLongitude() : Double.MIN_VALUE;

                        NCheckResponse<Void> mfRespone = DataServiceOffline.recordUnidentifiedEventlog(periCode,
                                zeroTime,
                                latitude,
                                longitude,
                                location != null ? location.getAddress() : "",
                                imgBytes,
                                eventType,
                                comment,
                                null,
                                ErrorEventType.UNIDENTIFIED);

                        LoggerUtil.log(LOG_TAG,
                                "Recording unidentified: " +
                                        (mfRespone != null ? mfRespone.getStatusCode() : "NULL"));
                    }
                });
            }
        };

        // LiveData.setValue must run on the main thread, so recordEventAsync must be called from
        // there.
        mRecordMultiFaceEventListenerLiveData.setValue(new ObserverLoading<MultiFaceResultData>());
        // Work runs on the io scheduler while results are observed on the main thread, which is
        // what makes the setValue calls in the observer legal.
        mRecordeventdisposable = (Disposable) Observable.create(source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MultiFaceResultData>() {

                    @Override
                    public void onError(@NonNull Throwable e) {
                        LoggerUtil.log(LOG_TAG, "getPersonThumbnail onError: ", e);
                        // Falls back to toString when the exception has no message, so the error
                        // state always carries text.
                        mRecordMultiFaceEventListenerLiveData.setValue(new ObserverError<MultiFaceResultData>(e.getMessage() != null ? e.getMessage() : e.toString()));
                    }

                    @Override
                    public void onComplete() {
                        mRecordMultiFaceEventListenerLiveData.setValue(new ObserverComplete<>());
                    }

                    @Override
                    public void onNext(@NonNull MultiFaceResultData result) {
                        // The success state is published before the report map, so observers of
                        // the map may receive it after the success state has been handled.
                        mRecordMultiFaceEventListenerLiveData.setValue(new ObserverSuccess<>(result));
                        if(result != null && result.reports != null && !result.reports.isEmpty())
                            mResponseStatusMapLiveData.setValue(result.reports);
                    }
                });
    }
}
