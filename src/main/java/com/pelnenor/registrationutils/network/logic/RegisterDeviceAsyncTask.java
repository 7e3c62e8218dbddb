/*
 * Registers the device in the background and reports the result through a callback. Before the
 * work starts, a progress indicator is shown and a new Device is built. The background step either
 * clears the saved connection for standalone mode, or registers that Device with the server over
 * HTTPS using the token, saves the returned credentials and checks version compatibility in both
 * directions. The compatibility flags are set as fields during the background step. They are
 * handed to the callback together with the status once the indicator is dismissed.
 */
package com.pelnenor.registrationutils.network.logic;

import android.content.Context;
import android.util.Pair;

import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.AsyncTaskExecutorService;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.ProgressIndicatorUtil;
import com.pelnenor.commonutils.util.SSLUtil;
import com.pelnenor.commonutils.util.VersionUtil;
import com.pelnenor.registrationutils.R;
import com.pelnenor.registrationutils.network.DeviceControllerUtil;
import com.pelnenor.registrationutils.util.RegistrationType;

import k2.k;

public class RegisterDeviceAsyncTask extends AsyncTaskExecutorService<Void, Integer, NCheckResponseStatus> {
	private static final String LOG_TAG = RegisterDeviceAsyncTask.class.getSimpleName();

	private static final int START_REGISTER = 0;

	private Device device;
	private String mVersionName;
	private Application mApplicationType;
	private String mMinServerVersion;
	private String mToken;
	private String mURL;
	private RegistrationType mRegistrationType;
	private Context mContext;
	RegistrationDeviceCallbacks mCallbacks;

	boolean serverIncompatible = false;
	boolean clientIncompatible = false;
	boolean migrationSucceed = true;

	public interface RegistrationDeviceCallbacks {
		void registrationCompleteCallback(NCheckResponseStatus registrationStatusCode, boolean serverIncompatible, boolean clientIncompatible, boolean migrationSucceed);
	}

	public RegisterDeviceAsyncTask(RegistrationType registrationType, String url, String registrationToken, String versionName, String minServerVersion, Application applicationType, Context context, RegistrationDeviceCallbacks mCallbacks) {
		this.mRegistrationType = registrationType;
		this.mURL = url;
		this.mToken = registrationToken;
		this.mContext = context;
		this.mVersionName = versionName;
		this.mApplicationType = applicationType;
		this.mMinServerVersion = minServerVersion;
		this.mCallbacks = mCallbacks;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

		ProgressIndicatorUtil.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		ProgressIndicatorUtil.showProgressIndicator(mContext, null,
				mContext.getString(R.string.registering_the_device), false);

		// device is built here and only read in doInBackground, so the background step depends on
		// this one having run first.
		device = DeviceSettings.getNewDevice(mVersionName, mApplicationType, IdDataSubType.values());
	}

	@Override
	protected NCheckResponseStatus doInBackground(Void params) {
		try {
			// Standalone needs no server: the connection parameters are cleared with nulls and
			// SUCCESS is returned, which leaves the three flags at their initial values.
			if (mRegistrationType == RegistrationType.STANDALONE) {
				AppSettings.updateConnectionParameters(mContext, null, null, null);

				return new NCheckResponse<>(null, NCheckResponseStatus.SUCCESS).getStatusCode();
			}

			// Every type other than standalone registers against the server
			Pair sslContextX509TrustManagerPair = SSLUtil.getSslForTrustedSites(false, null, null);

			NCheckResponse<DeviceView> response = DeviceControllerUtil.registerByTokenView("https://" + mURL, device, mToken, sslContextX509TrustManagerPair);

			if (response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
				DeviceView deviceView = response.getReturnValue();
				DeviceSettings.registerDevice(deviceView);

				AppSettings.updateConnectionParameters(mContext, mURL, deviceView.getDeviceUsername(),
						deviceView.getDevicePassword());

				// serverIncompatible tests the server's version against the minimum this client
				// needs, and clientIncompatible tests this client's version against the minimum
				// the server accepts; on a non-success status both keep their false default.
				serverIncompatible = !VersionUtil.isCompatible(deviceView.getServiceInfo().getServerVersion(), mMinServerVersion);
				clientIncompatible = !VersionUtil.isCompatible(mVersionName, deviceView.getServiceInfo().getMinClientVersion());
			}

			return response.getStatusCode();
		} catch (k e) {
			LoggerUtil.log(LOG_TAG, "Failed to convert to string, registration", e);
		}

		return NCheckResponseStatus.ERROR;
	}

	@Override
	protected void onPostExecute(NCheckResponseStatus registrationStatusCode) {
		// A cancelled task neither dismisses the indicator nor reports here; onCancelled does the
		// dismissing instead.
		if (isCancelled()) {
			return;
		}

		ProgressIndicatorUtil.dismiss();

		if (mCallbacks != null) {
			mCallbacks.registrationCompleteCallback(registrationStatusCode, serverIncompatible, clientIncompatible, migrationSucceed);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
}
