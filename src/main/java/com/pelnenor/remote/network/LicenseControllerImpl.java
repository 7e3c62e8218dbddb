/*
 * Wraps the license endpoints in blocking calls that report exceptions as status values. The
 * constructor builds one OkHttp client and one Jackson-backed Retrofit service for a host. Each
 * public method sends one request with the stored token and returns the decoded body. Any failure
 * becomes an NCheckResponse with no payload and a status chosen by exception type, so callers
 * branch on status instead of catching. Because execute blocks, the methods must run off the
 * Android main thread; otherwise the resulting NetworkOnMainThreadException is caught and reported
 * as ERROR.
 */
package com.pelnenor.remote.network;

import android.util.Pair;

import com.pelnenor.commonutils.bo.ConnectionParameters;
import com.pelnenor.commonutils.bo.LicenseView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.store.TokenStore;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.remote.util.WebAccessTokenAuthenticator;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

import okhttp3.OkHttpClient;

public class LicenseControllerImpl {

    private static final String LOG_TAG = LicenseControllerImpl.class.getSimpleName();

    /**
     * The Retrofit proxy is created once in the constructor, and every public method goes through
     * it.
     */
    private LicenseControllerInterface licenseControllerInterface;

    private String mHost;

    /**
     * Holds the timeouts, authenticator and optional TLS settings shared by all calls of this
     * instance.
     */
    private OkHttpClient mClient;
    /**
     * securePair may be null, in which case the client keeps the platform's default TLS setup.
     */
    public LicenseControllerImpl(ConnectionParameters connectionParameters,
                                 Pair< SSLSocketFactory, X509TrustManager > securePair) {
        // If the configured address carries a path, Retrofit requires the base URL to end with a
        // slash, or build() throws IllegalArgumentException.
        mHost = "https://" + connectionParameters.getURL();

        // Connect and write wait up to 10 seconds and reads up to 30, so a server that stalls
        // longer surfaces as SocketTimeoutException below. OkHttp consults the authenticator when
        // a response asks for credentials, such as a 401.
        OkHttpClient.Builder httpClientBuilder =
                new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS).authenticator(new WebAccessTokenAuthenticator());
        if (securePair != null) {
            httpClientBuilder.sslSocketFactory(securePair.first, securePair.second);
            // Host names are not verified for servers trusted through the supplied trust manager
            httpClientBuilder.hostnameVerifier((hostname, session) -> true);
        }
        mClient = httpClientBuilder.build();

        // Request and response dates both pass through the custom serializer pair, so both
        // directions use the same date format.
        SimpleModule jsonBuilder = new SimpleModule();
        jsonBuilder.addDeserializer(Date.class, new CustomDateDeserializer());
        jsonBuilder.addSerializer(Date.class, new CustomDateSerializer());

        ObjectMapper jsonMapper = new ObjectMapper();
        jsonMapper.registerModule(jsonBuilder);
        // Unknown JSON fields are ignored and unknown enum names decode as null, so new server
        // fields or values don't make decoding fail.
        jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        jsonMapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);

        // Handing the mapper to Retrofit makes both response bodies and the LicenseView request
        // body use these settings.
        licenseControllerInterface = new Retrofit.Builder()
                .baseUrl(mHost)
                .addConverterFactory(JacksonConverterFactory.create(jsonMapper))
                .client(mClient)
                .build().create(LicenseControllerInterface.class);
    }


    /**
     * response.body() is null for non-2xx HTTP replies, so a server error reaches the caller as
     * null rather than as an error status. All three methods follow this pattern.
     */
    @Deprecated
    public NCheckResponse<LicenseView> getServerLicenses() {
        try {
            Response<NCheckResponse<LicenseView>> response = licenseControllerInterface.getServerLicenses(TokenStore.getToken()).execute();
            return response.body();
        }catch (DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "getServerLicenses device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED , "");
        }catch (SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG,"getServerLicenses io exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.SOCKET_TIMEOUT , "");
        }catch (ConnectException e) {
            LoggerUtil.log(LOG_TAG,"getServerLicenses ConnectException", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.CONNECTION_FAILED , "");
        }catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "getServerLicenses exception: ",e );
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR , "");
        }
    }

    /**
     * Uses the same result and exception mapping as getServerLicenses, sending a DELETE with only
     * the token.
     */
    public NCheckResponse<Void> releaseLicense() {
        try {
            Response<NCheckResponse<Void>> response = licenseControllerInterface.releaseLicense(TokenStore.getToken()).execute();
            return response.body();
        }catch (DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "releaseLicense device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED , "");
        }catch (SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG,"releaseLicense io exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.SOCKET_TIMEOUT , "");
        }catch (ConnectException e) {
            LoggerUtil.log(LOG_TAG,"releaseLicense ConnectException", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.CONNECTION_FAILED , "");
        }catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "releaseLicense exception: ",e );
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR , "");
        }
    }

    /**
     * The Jackson mapper serializes the given LicenseView as the JSON body. A null argument makes
     * Retrofit throw while building the request, which lands in the generic ERROR branch.
     */
    public NCheckResponse<LicenseView> updateLicense(LicenseView licenses) {
        try {
            Response<NCheckResponse<LicenseView>> response = licenseControllerInterface.updateLicense(TokenStore.getToken(), licenses).execute();
            return response.body();
        }catch (DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "updateLicense device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED , "");
        }catch (SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG,"updateLicense io exception: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.SOCKET_TIMEOUT , "");
        }catch (ConnectException e) {
            LoggerUtil.log(LOG_TAG,"updateLicense ConnectException", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.CONNECTION_FAILED , "");
        }catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "updateLicense exception: ",e );
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR , "");
        }
    }

}
