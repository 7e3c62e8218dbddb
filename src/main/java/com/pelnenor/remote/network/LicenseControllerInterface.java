/*
 * Declares three license endpoints on one api/device/v5/license path, told apart by HTTP method:
 * GET reads, DELETE releases, and POST sends a LicenseView as JSON. Each takes the token as the
 * Authorization header and returns an unexecuted Call.
 */
package com.pelnenor.remote.network;

import com.pelnenor.commonutils.bo.LicenseView;
import com.pelnenor.commonutils.bo.NCheckResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface LicenseControllerInterface {

    @Deprecated
    @GET("api/device/v5/license")
    Call<NCheckResponse<LicenseView>> getServerLicenses(@Header("Authorization") String authorizationToken);

    @Deprecated
    @DELETE("api/device/v5/license")
    Call<NCheckResponse<Void>> releaseLicense(@Header("Authorization") String authorizationToken);

    @POST("api/device/v5/license")
    Call<NCheckResponse<LicenseView>> updateLicense(@Header("Authorization") String authorizationToken, @Body LicenseView licenses);
}
