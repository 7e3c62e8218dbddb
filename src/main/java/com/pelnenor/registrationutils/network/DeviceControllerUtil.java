/*
 * Runs a single registration round trip. The Device is turned into JSON, a one-off OkHttp client
 * is built (with the caller's TLS pair if one is given), and the device is posted along with the
 * token. The reply is read back into an NCheckResponse<DeviceView>. Every outcome other than
 * success is folded into a response that has no payload, and its status tells the cause.
 */
package com.pelnenor.registrationutils.network;

import android.util.Pair;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;
import com.pelnenor.commonutils.util.LoggerUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Registers this device on the attendance server with a registration token. The reply carries the
 * device credentials (deviceUsername / devicePassword) that TokenStore then uses.
 */
public class DeviceControllerUtil {
    private static final String LOG_TAG = DeviceControllerUtil.class.getSimpleName();

    /**
     * POST {url}/api/device/v5/register?token= with the Device as JSON and no Authorization header.
     * Network failures come back as SOCKET_TIMEOUT, CONNECTION_FAILED or ERROR; only the JSON
     * conversion of the device is thrown.
     */
    public static NCheckResponse<DeviceView> registerByTokenView(String url, Device device, String token,
                                                                Pair<SSLSocketFactory, X509TrustManager> sslPair) throws JsonProcessingException {
        // A single module handles both directions, so dates leave in the custom format and are
        // parsed back from the reply the same way.
        SimpleModule module = new SimpleModule();
        module.addDeserializer(Date.class, new CustomDateDeserializer());
        module.addSerializer(Date.class, new CustomDateSerializer());
        ObjectMapper mapper = new ObjectMapper();
        mapper.registerModule(module);
        // The reply can carry fields and enum values this client does not know. They are ignored
        // or become null rather than failing the whole registration.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);

        // This runs before any client is built, so a serialization failure is thrown to the caller
        // and no request is sent.
        String deviceJson = mapper.writeValueAsString(device);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(1, TimeUnit.MINUTES);
        // With a null pair the client keeps OkHttp's default TLS setup. Otherwise the given socket
        // factory and trust manager decide which server certificates are accepted.
        if (sslPair != null) {
            builder.sslSocketFactory(sslPair.first, sslPair.second);
        }
        OkHttpClient okHttpClient = builder.build();

        try {
            // HttpUrl.get throws IllegalArgumentException for a malformed base URL. That is caught
            // below and reported as CONNECTION_FAILED. The token is added as an encoded query
            // parameter, not concatenated into the string.
            HttpUrl registerEndPoint = HttpUrl.get(url + "/api/device/v5/register").newBuilder()
                    .addQueryParameter("token", token).build();
            // OkHttp adds its own User-Agent only when none is set, so the request carries an
            // empty one.
            Request request = new Request.Builder().url(registerEndPoint).addHeader("User-Agent", "")
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), deviceJson)).build();

            // try-with-resources closes the response and its body on every path, including the
            // early returns.
            try (Response response = okHttpClient.newCall(request).execute()) {
                // Any non-2xx status, or a reply with no body, falls through to the failure
                // response below.
                if (response.isSuccessful() && response.body() != null) {
                    // A body that is not valid JSON throws JsonProcessingException. That is an
                    // IOException, so it ends in the final catch as ERROR.
                    return mapper.readValue(response.body().string(), new TypeReference<NCheckResponse<DeviceView>>() {
                    });
                }
                LoggerUtil.log(LOG_TAG, "Device registration failed. Status code: " + response.code());
                // Only 401 is singled out. For example, 403 or 500 both give ERROR, and the
                // message is always empty.
                return new NCheckResponse<>(null, response.code() == 401 ? NCheckResponseStatus.AUTHENTICATION_FAILED
                        : NCheckResponseStatus.ERROR, "");
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is an IOException, so it has to be caught before the general
            // IOException clause or it would be reported as ERROR.
            LoggerUtil.log(LOG_TAG, "Exception on registerByTokenView", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (ConnectException | UnknownHostException | NoRouteToHostException | IllegalArgumentException e) {
            // A malformed URL is reported as a failed connection.
            LoggerUtil.log(LOG_TAG, "Exception on registerByTokenView", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (IOException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerByTokenView", e);
            // Any other I/O failure, including a failed response parse, lands here.
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }
    }
}
