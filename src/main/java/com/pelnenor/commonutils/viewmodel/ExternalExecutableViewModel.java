/*
 * Turns a peripheral configuration's external executables into actions for an event report. The
 * actions are HTTP(S) calls made in place, VIEW intents, or Bluetooth and MQTT text messages
 * handed back to the UI. runExternalExecutable picks the executables whose triggers match the
 * event. It then either parses each path as a JSON array of step configs (executeJSONParams to
 * processExternalExeJsonNode) or treats it as one URL (executeURL to sendRequest). PRIMITIVE
 * parameters go into the query string, while OBJECT parameters become intent extras or form
 * fields. Intents, step data and error messages are all posted to one LiveData, and the Async
 * variants run the blocking work on the RxJava io scheduler.
 */
package com.pelnenor.commonutils.viewmodel;

import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.ExecutableData;
import com.pelnenor.commonutils.bo.ExternalExecutable;
import com.pelnenor.commonutils.bo.ExternalExecutableConfig;
import com.pelnenor.commonutils.bo.ExternalExecutableData;
import com.pelnenor.commonutils.bo.ExternalExecutableParameterData;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.util.ExternalExecutableUtil;
import com.pelnenor.commonutils.util.JSONUtil;
import com.pelnenor.commonutils.util.LoggerUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;


import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Work runs on background threads and reports only through the LiveData, so the UI observes that
 * LiveData and acts on each posted value.
 */
public class ExternalExecutableViewModel extends ViewModel {

    private static final String LOG_TAG = ExternalExecutableViewModel.class.getSimpleName();

    /**
     * Receives ExternalExecutableData values: a step to run, an Intent to start, or a string
     * resource with format arguments describing an error. Values are set with postValue from
     * worker threads, and if several posts land before the main thread dispatches, observers see
     * only the latest.
     */
    private MutableLiveData mExternalExecutableDataLiveData = new MutableLiveData();

    /**
     * Each async call overwrites its field, so onCleared disposes only the latest subscription of
     * each kind.
     */
    private Disposable mRunExternalExecutableDisposable = null;
    private Disposable mRunExternalExecutableForBookingDisposable = null;

    private static final String BLUETOOTH_SCHEME = "btspp";
    private static final String DEFAULT_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    /**
     * Shared, lenient mapper used to parse the JSON array of step configs. The event-report
     * serializations below create their own default-configured mappers instead.
     */
    private static ObjectMapper objectMapper = new ObjectMapper();

    static {
        // Unknown fields are ignored, unknown enum names become null, and single-quoted JSON is
        // accepted, so hand-written configs such as [{'type':'API'}] still parse.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        objectMapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
    }

    /**
     * Null-tolerant and idempotent, so it can be called on fields that were never assigned or were
     * already disposed.
     */
    private void disposeDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Runs the steps in list order on the calling thread. A step's delay is in seconds and blocks
     * that thread; for example, a delay of 2 sleeps 2000 ms before that step. If the sleep is
     * interrupted, the exception is printed and the step still runs. A null or empty list does
     * nothing.
     */
    private void executeJSONParams(List<ExternalExecutableConfig> jsonNodes, ExternalExecutable externalExecutable, EventReport eventReport, IdDataSubType idDataSubType, NCheckResponseStatus matchStatus) {
        if (jsonNodes != null && !jsonNodes.isEmpty()) {
            for (ExternalExecutableConfig externalExecutableConfig : jsonNodes) {
                ExternalExecutableData executableData = new ExternalExecutableData(externalExecutableConfig);
                if (executableData.getDelay() > 0) {
                    try {
                        Thread.sleep(executableData.getDelay() * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                processExternalExeJsonNode(executableData, externalExecutableConfig.getData(), eventReport, externalExecutable, idDataSubType, matchStatus);
            }
        }
    }

    /**
     * Used when the path is a plain URL rather than a JSON array. Primitive parameters come first,
     * then object parameters, and no per-step config entries are added.
     */
    private void executeURL(String url, EventReport eventReport, ExternalExecutable externalExecutable, IdDataSubType idDataSubType, NCheckResponseStatus status) {
        List primitiveParamsList = ExternalExecutableUtil.getSelectedPrmitiveParameters(eventReport, externalExecutable, idDataSubType, status);
        List parameterList = ExternalExecutableUtil.getSelectedObjectParameter(eventReport, externalExecutable);
        List parameters = new ArrayList();
        parameters.addAll(primitiveParamsList);
        parameters.addAll(parameterList);
        sendRequest(url, parameters);
    }

    /**
     * Resolves each config entry against the event report. For a PATH entry, a non-empty string at
     * the JSON path becomes PRIMITIVE; otherwise the object value at that path becomes OBJECT,
     * even if it is null. For a PARAMETER entry, the named value is looked up and dropped when it
     * is null or empty. CONSTANT and other types are ignored here. A failing entry is logged and
     * skipped, and a null list gives an empty result.
     */
    private List<ExternalExecutableParameterData> externalExecutableParameterDataFromConfigData(List<ExecutableData> executableDatas, EventReport eventReport, IdDataSubType idDataSubType, NCheckResponseStatus status) {
        List parametersDataList = new ArrayList();
        if (executableDatas != null) {
            String jsonStr;
            for (ExecutableData executableData : executableDatas) {
                switch (executableData.getType()) {
                    case PATH:
                        if (eventReport != null) {
                            try {
                                // The whole report is serialized again for every PATH entry so the
                                // path can be resolved through org.json.
                                jsonStr = (new ObjectMapper()).writeValueAsString(eventReport);
                                JSONObject jsonObj = new JSONObject(jsonStr);
                                String valueTmp = JSONUtil.stringValueFromJsonPath(jsonObj, executableData.getValue());
                                if (valueTmp != null && !valueTmp.isEmpty()) {
                                    parametersDataList.add(new ExternalExecutableParameterData(ExternalExecutableParameterData.ParameterDataType.PRIMITIVE, executableData.getKey(), valueTmp));
                                } else {
                                    String objectValue = JSONUtil.objectValueFromJsonPath(jsonObj, executableData.getValue());
                                    parametersDataList.add(new ExternalExecutableParameterData(ExternalExecutableParameterData.ParameterDataType.OBJECT, executableData.getKey(), objectValue));
                                }
                            } catch (Exception e) {
                                LoggerUtil.log(LOG_TAG, "textFromConfigData exception: ", e);
                            }
                        }
                        break;
                    case PARAMETER:
                        jsonStr = ExternalExecutableUtil.getConfigParameterFromEventReport(eventReport, executableData.getValue(), idDataSubType, status);
                        if (jsonStr != null && !jsonStr.isEmpty()) {
                            parametersDataList.add(new ExternalExecutableParameterData(ExternalExecutableParameterData.ParameterDataType.PRIMITIVE, executableData.getKey(), jsonStr));
                        }
                        break;
                }
            }
        }
        return parametersDataList;
    }

    /**
     * Keeps, for each config entry with a non-empty value, every pair in either list whose key
     * equals that value, in entry order and with duplicates kept. For example, entry values
     * ["name"] against primitives [("name","A"),("id","1")] give [("name","A")].
     */
    private Pair<List<Pair<String, String>>, List<Pair<String, String>>> getParametersFromConfigData(List<ExecutableData> executableDatas, List<Pair<String, String>> primitiveParametersKeyValueList, List<Pair<String, String>> objectParameterKeyValueList) {
        List filteredPrimitiveParametersKeyValueList = new ArrayList();
        List filteredObjectParameterKeyValueList = new ArrayList();

        for (ExecutableData executableData : executableDatas) {
            if (executableData.getValue() != null && !executableData.getValue().isEmpty()) {
                for (Pair primitiveParametersKeyValue : primitiveParametersKeyValueList) {
                    if (((String) primitiveParametersKeyValue.first).equals(executableData.getValue())) {
                        filteredPrimitiveParametersKeyValueList.add(new Pair(executableData.getValue(), (String) primitiveParametersKeyValue.second));
                    }
                }
                for (Pair objectParameter : objectParameterKeyValueList) {
                    if (((String) objectParameter.first).equals(executableData.getValue())) {
                        filteredObjectParameterKeyValueList.add(new Pair(executableData.getValue(), (String) objectParameter.second));
                    }
                }

            }
        }
        return new Pair(filteredPrimitiveParametersKeyValueList, filteredObjectParameterKeyValueList);
    }

    /**
     * Here url is the step itself, not a string. API and INTENT steps send merged parameters
     * through sendRequest, where the URL scheme decides between an HTTP call and an intent.
     * BLUETOOTH and MQTT steps get a text payload and are posted for the UI to deliver. Any other
     * type is posted unchanged. An uncaught failure posts a generic execution error.
     */
    private void processExternalExeJsonNode(ExternalExecutableData url, List<ExecutableData> executableDatas, EventReport eventReport, ExternalExecutable
            externalExecutable, IdDataSubType idDataSubType, NCheckResponseStatus status) {
        try {
            // Both the lists and their text forms are built for every type, though only the
            // BLUETOOTH and MQTT branches use the text.
            List primitiveParamsList = ExternalExecutableUtil.getSelectedPrmitiveParameters(eventReport, externalExecutable, idDataSubType, status);
            String primitiveParamsText = ExternalExecutableUtil.ExecutableDataListToString(primitiveParamsList);
            List selectedObjectParamList = ExternalExecutableUtil.getSelectedObjectParameter(eventReport, externalExecutable);
            String selectedObjectParamText = ExternalExecutableUtil.ExecutableDataListToString(selectedObjectParamList);
            LoggerUtil.log(LOG_TAG, "processExternalExeJsonNode ExternalExecutableType: " + url.getExternalExecutableType().toString());
            String textFromConfigData = "";
            switch (url.getExternalExecutableType()) {
                case API:
                case INTENT:
                    // Order is event primitives, event objects, then config-derived entries, so
                    // the query string follows that order.
                    List parametersData = externalExecutableParameterDataFromConfigData(executableDatas, eventReport, idDataSubType, status);
                    List parametersDataList = new ArrayList();
                    parametersDataList.addAll(primitiveParamsList);
                    parametersDataList.addAll(selectedObjectParamList);
                    parametersDataList.addAll(parametersData);
                    sendRequest(url.getURL(), parametersDataList);
                    break;
                case BLUETOOTH:
                    try {
                        // The payload is the primitive text, then the object text, then the config
                        // text, with nothing inserted between them. The config part is built only
                        // when entries exist, which keeps a null list out of textFromConfigData.
                        textFromConfigData = primitiveParamsText + selectedObjectParamText + (executableDatas != null && !executableDatas.isEmpty() ? textFromConfigData(executableDatas, eventReport, idDataSubType, status) : "");
                        url.setText(textFromConfigData);
                        LoggerUtil.log(LOG_TAG, "Message for bluetooth device: " + textFromConfigData);
                        mExternalExecutableDataLiveData.postValue(url);
                    } catch (Exception e) {
                        LoggerUtil.log(LOG_TAG, "processExternalExeJsonNode Exception on print in reading parameter of external exe:: " + externalExecutable.getName() + " url: " + url.getURL(), e);
                        // Unlike the generic error below, this message names the executable and
                        // the step URL.
                        mExternalExecutableDataLiveData.postValue(new ExternalExecutableData(R.string.external_exe_json_node_data_array_invalid, new String[]{externalExecutable.getName(), url.getURL()}));
                    }
                    break;
                case MQTT:
                    textFromConfigData = primitiveParamsText + selectedObjectParamText + (executableDatas != null && !executableDatas.isEmpty() ? textFromConfigData(executableDatas, eventReport, idDataSubType, status) : "");
                    url.setText(textFromConfigData);
                    LoggerUtil.log(LOG_TAG, "Message to MQTT publish: " + textFromConfigData);
                    mExternalExecutableDataLiveData.postValue(url);
                    // Blocks this worker for a second after posting, before the next step can
                    // post, so the main thread can dispatch this value first.
                    Thread.sleep(1000L);
                    break;
                default:
                    mExternalExecutableDataLiveData.postValue(url);
            }
        } catch (Exception e) {
            mExternalExecutableDataLiveData.postValue(new ExternalExecutableData(R.string.failed_to_execute_external_executable, new String[0]));
            LoggerUtil.log(LOG_TAG, "Error on executing external executable; ", e);
        }

    }

    /**
     * Builds the final URI with PRIMITIVE parameters as query parameters, then branches on scheme.
     * Any scheme other than http or https becomes a VIEW intent posted to the LiveData. HTTP(S) is
     * called synchronously here, so this must run off the main thread. Any failure posts
     * error_executing_url with the original URL.
     */
    private void sendRequest(String url, List<ExternalExecutableParameterData> parametersKeyValubeList) {
        try {
            LoggerUtil.log(LOG_TAG, "sendRequest url " + url);
            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            if (!parametersKeyValubeList.isEmpty()) {
                Iterator queryParameterIterator = parametersKeyValubeList.iterator();

                while (queryParameterIterator.hasNext()) {
                    ExternalExecutableParameterData parameterData = (ExternalExecutableParameterData) queryParameterIterator.next();
                    if (parameterData.getType() == ExternalExecutableParameterData.ParameterDataType.PRIMITIVE) {
                        uriBuilder.appendQueryParameter(parameterData.getKey(), parameterData.getValue());
                    }
                }
            }

            Uri uri = uriBuilder.build();
            // The scheme check ignores case. A URL without a scheme makes getScheme return null,
            // and the resulting exception lands in the outer catch.
            if (!uri.getScheme().toLowerCase().equals("http") && !uri.getScheme().toLowerCase().equals("https")) {
                Intent intent = new Intent("android.intent.action.VIEW", uri);

                if (!parametersKeyValubeList.isEmpty()) {
                    Iterator extraParameterIterator = parametersKeyValubeList.iterator();

                    while (extraParameterIterator.hasNext()) {
                        ExternalExecutableParameterData parameter = (ExternalExecutableParameterData) extraParameterIterator.next();
                        // Only OBJECT entries become extras, because PRIMITIVE ones are already in
                        // the intent's URI.
                        if (parameter.getType() == ExternalExecutableParameterData.ParameterDataType.OBJECT) {
                            intent.putExtra(parameter.getKey(), parameter.getValue());
                        }
                    }
                }
                try {
                    // The intent is posted whenever the list is non-empty, even if it holds only
                    // PRIMITIVE entries and so carries no extras.
                    if (!parametersKeyValubeList.isEmpty()) {
                        mExternalExecutableDataLiveData.postValue(new ExternalExecutableData(intent));
                        LoggerUtil.log(LOG_TAG, "runExternalExecutable running external executable");
                    } else {
                        LoggerUtil.log(LOG_TAG, "runExternalExecutable no parameters to pass external exe URL: " + url);
                        mExternalExecutableDataLiveData.postValue(new ExternalExecutableData(R.string.no_external_exe_params, new String[]{url}));
                    }
                } catch (Exception e) {
                    LoggerUtil.log(LOG_TAG, "runExternalExecutable exception on open intent: " + e);
                    mExternalExecutableDataLiveData.postValue(new ExternalExecutableData(R.string.error_on_open_intent, new String[]{url}));
                }
            } else {
                String requestUrl = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "");

                requestUrl = requestUrl + (uri.getPath() != null && uri.getPath().length() > 0 ? uri.getPath() : "");
                if (uri.getEncodedQuery() != null && uri.getEncodedQuery().length() > 0) {
                    requestUrl = requestUrl + "?" + uri.getEncodedQuery();
                }

                LoggerUtil.log(LOG_TAG, "sendRequest http url " + url);
                String userAuth = uri.getUserInfo();
                String basic = null;
                if (userAuth != null && userAuth.length() > 0 && userAuth.contains(":")) {
                    // A password that itself contains ':' splits into more than two parts, and
                    // then no Authorization header is added.
                    String[] credentials = userAuth.split(":");
                    if (credentials.length == 2) {
                        basic = Credentials.basic(credentials[0], credentials[1]);
                    }
                }
                OkHttpClient.Builder builderClient = new OkHttpClient.Builder();

                OkHttpClient client = builderClient.build();
                Request.Builder requestBuilder = new Request.Builder();
                if (basic != null) {
                    requestBuilder.addHeader("Authorization", basic);
                }

                requestBuilder.url(requestUrl);
                // A non-empty list makes the request a POST, even when it has no OBJECT entries
                // and the form is empty; an empty list leaves it a GET.
                if (!parametersKeyValubeList.isEmpty()) {
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    Iterator formParameterIterator = parametersKeyValubeList.iterator();

                    while (formParameterIterator.hasNext()) {
                        ExternalExecutableParameterData parameterData = (ExternalExecutableParameterData) formParameterIterator.next();
                        if (parameterData.getType() == ExternalExecutableParameterData.ParameterDataType.OBJECT) {
                            formBuilder.add(parameterData.getKey(), parameterData.getValue());
                        }
                    }

                    RequestBody formBody = formBuilder.build();
                    requestBuilder.post(formBody);
                }
                Request request = requestBuilder.build();
                // Blocking call. The status code is not checked, so only an exception counts as
                // failure.
                Response response = client.newCall(request).execute();
                LoggerUtil.log(LOG_TAG, "runExternalExecutable response " + response.body());
            }
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "runExternalExecutable error while encoding URL path : ", e);
            mExternalExecutableDataLiveData.postValue(new ExternalExecutableData(R.string.error_executing_url, new String[]{url}));
        }
    }

    /**
     * Concatenates entries with no separators. PATH uses the object value at the path, PARAMETER
     * uses the looked-up value, and both produce key=value only when the value is non-empty.
     * CONSTANT appends its raw value. For example, CONSTANT "<", PARAMETER name resolving to Ann,
     * CONSTANT ">" give "<name=Ann>". The list must not be null.
     */
    private String textFromConfigData(List<ExecutableData> executableDatas, EventReport eventReport, IdDataSubType idDataSubType, NCheckResponseStatus status) {
        StringBuilder sb = new StringBuilder();
        Iterator executableDataIterator = executableDatas.iterator();

        while (executableDataIterator.hasNext()) {
            ExecutableData executableData = (ExecutableData) executableDataIterator.next();
            switch (executableData.getType()) {
                case PATH:
                    if (eventReport != null) {
                        try {
                            String jsonStr = (new ObjectMapper()).writeValueAsString(eventReport);
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            String value = JSONUtil.objectValueFromJsonPath(jsonObj, executableData.getValue());
                            if (value != null && !value.isEmpty()) {
                                sb.append(executableData.getKey() + "=" + value);
                            }
                        } catch (Exception e) {
                            LoggerUtil.log(LOG_TAG, "textFromConfigData exception: ", e);
                        }
                    }
                    break;
                case PARAMETER:
                    String valueTmp = ExternalExecutableUtil.getConfigParameterFromEventReport(eventReport, executableData.getValue(), idDataSubType, status);
                    if (valueTmp != null && !valueTmp.isEmpty()) {
                        sb.append(executableData.getKey() + "=" + valueTmp);
                    }
                    break;
                case CONSTANT:
                    sb.append(executableData.getValue());
            }
        }

        return sb.toString();
    }

    /**
     * Returns the live instance itself, so callers can observe results and could also post to it.
     */
    public MutableLiveData getExternalExecutableDataLiveData() {
        return this.mExternalExecutableDataLiveData;
    }

    /**
     * Stops in-flight async runs when the ViewModel is cleared, through the null-safe helper.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        disposeDisposable(mRunExternalExecutableDisposable);
        disposeDisposable(mRunExternalExecutableForBookingDisposable);
    }

    /**
     * Needs a non-empty executable list and an event report with an event log; a missing log is
     * only logged. ACCESS fires for every event. CHECK_IN and CHECK_OUT need the matching event
     * type. UNIDENTIFIED needs a null event type together with NO_MATCH_FOUND. An empty trigger
     * list never fires. Everything runs synchronously, including network calls and sleeps.
     */
    public void runExternalExecutable(PeripheralConfiguration peripheralConfigurtion, EventReport eventReport, NCheckResponseStatus status, IdDataSubType idDataSubType) {
        if (peripheralConfigurtion != null && peripheralConfigurtion.getExternalExecutables() != null && peripheralConfigurtion.getExternalExecutables().size() > 0) {
            if (eventReport != null && eventReport.getEventLog() != null) {
                EventType eventType = eventReport.getEventLog().getEventType();

                for (ExternalExecutable externalExecutable : peripheralConfigurtion.getExternalExecutables()) {
                    List triggerOnEventList = externalExecutable.getTriggerOnEventsList();
                    // && binds tighter than ||, so each trigger and its event condition form one
                    // alternative, and ACCESS alone is enough.
                    if (triggerOnEventList.size() > 0 && (triggerOnEventList.contains(ExternalExecutable.TriggerOnEvent.ACCESS) || triggerOnEventList.contains(ExternalExecutable.TriggerOnEvent.CHECK_IN) && EventType.CHECKIN == eventType || triggerOnEventList.contains(ExternalExecutable.TriggerOnEvent.CHECK_OUT) && EventType.CHECKOUT == eventType || triggerOnEventList.contains(ExternalExecutable.TriggerOnEvent.UNIDENTIFIED) && eventType == null && status == NCheckResponseStatus.NO_MATCH_FOUND)) {
                        String url = externalExecutable.getPath();
                        // A path that reads as a JSON array is a list of step configs; anything
                        // else is used as a single URL.
                        boolean isJSonParams = JSONUtil.isJSONArray(url);
                        if (isJSonParams) {
                            try {
                                // On a parse failure, or any exception escaping the steps,
                                // invalid-JSON-array is reported for this executable only, and the
                                // loop moves on.
                                ArrayList painterList = new ArrayList(Arrays.asList(objectMapper.readValue(url, ExternalExecutableConfig[].class)));
                                executeJSONParams(painterList, externalExecutable, eventReport, idDataSubType, status);
                            } catch (Exception e) {
                                LoggerUtil.log(LOG_TAG, "runExternalExecutable error deserializing the json object in external exe: " + externalExecutable.getName(), e);
                                LoggerUtil.log(LOG_TAG, "runExternalExecutable error deserializing the json object in external exe: " + url);
                                mExternalExecutableDataLiveData.postValue(new ExternalExecutableData(R.string.external_exe_invalid_json_array, new String[]{externalExecutable.getName()}));
                            }
                        } else {
                            executeURL(url, eventReport, externalExecutable, idDataSubType, status);
                        }
                    }
                }
            } else {
                LoggerUtil.log(LOG_TAG, "runExternalExecutable null event log");
            }
        }
    }

    /**
     * Runs the synchronous pass on the io scheduler. The observer's callbacks are empty, so
     * results and errors reach the UI only through the LiveData. The disposable is kept so
     * onCleared can stop the run.
     */
    public void runExternalExecutableAsync(PeripheralConfiguration peripheralConfiguration, EventReport eventReport, NCheckResponseStatus status, IdDataSubType biometricType) {
        mRunExternalExecutableDisposable = (Disposable) Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(@io.reactivex.rxjava3.annotations.NonNull ObservableEmitter emitter) throws java.lang.Throwable {
                try {
                    runExternalExecutable(peripheralConfiguration, eventReport, status, biometricType);
                } catch (java.lang.Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Void>() {
            @Override
            public void onNext(@io.reactivex.rxjava3.annotations.NonNull Void guid) {

            }

            @Override
            public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Decodes base64 to UTF-8 text holding a JSON array of {key, value} objects. Each value goes
     * through toString and is added as PRIMITIVE, so every entry ends up in the query string; for
     * example, [{"key":"id","value":42}] yields url?id=42. On a JSON or encoding error, entries
     * read before the failure are kept and the request is still sent. Invalid base64 throws from
     * decode before anything is sent.
     */
    public void runExternalExecutableForBooking(String url, String base64Params, ActivityResultLauncher externalExecutableResultLauncher) {
        List paramsList = new ArrayList();

        byte[] base64Bytes = android.util.Base64.decode(base64Params, android.util.Base64.DEFAULT);
        // Convert bytes to a JSON string using UTF-8 encoding
        try {
            String jsonString = new String(base64Bytes, "UTF-8");

            JSONArray jsonArray = new JSONArray(jsonString);

            // Iterate through the array elements
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                String key = item.getString("key");

                // get throws JSONException when "value" is missing, which ends the loop. A JSON
                // null comes back as JSONObject.NULL, which is non-null and becomes the string
                // "null".
                Object value = item.get("value");// It is object and can be of any type, So we need to check with it.
                if (Objects.nonNull(value)) {
                    String valueStr = value.toString();// Convert to string. As we need to send parameter in string
                    if (valueStr != null) {
                        paramsList.add(new ExternalExecutableParameterData(ExternalExecutableParameterData.ParameterDataType.PRIMITIVE, key, valueStr));
                    }
                } else {
                    String objectParam = item.getString("value");
                    if (objectParam != null) {
                        paramsList.add(new ExternalExecutableParameterData(ExternalExecutableParameterData.ParameterDataType.OBJECT, key, objectParam));
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.log(LOG_TAG, "UnsupportedEncodingException Exception on runExternalExecutableForBooking for url: " + url, e);
        } catch (JSONException e) {
            LoggerUtil.log(LOG_TAG, "JSONException Exception on runExternalExecutableForBooking for url: " + url, e);
        }

        sendRequest(url, paramsList);
    }

    /**
     * Same pattern as runExternalExecutableAsync: the booking request runs on the io scheduler
     * with empty callbacks, and the disposable is stored for onCleared.
     */
    public void runExternalExecutableForBookingAsync(final String url, final String base64Params, final ActivityResultLauncher externalExecutableResultLauncher) {
        mRunExternalExecutableForBookingDisposable = (Disposable) Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(@io.reactivex.rxjava3.annotations.NonNull ObservableEmitter emitter) throws java.lang.Throwable {
                try {
                    runExternalExecutableForBooking(url, base64Params, externalExecutableResultLauncher);
                } catch (java.lang.Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Void>() {
            @Override
            public void onNext(@io.reactivex.rxjava3.annotations.NonNull Void guid) {

            }

            @Override
            public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

}
