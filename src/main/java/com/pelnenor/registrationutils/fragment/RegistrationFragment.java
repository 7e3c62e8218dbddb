/*
 * Runs device registration on one of two screens, picked by the fragment arguments: a token screen
 * and a server URL screen. The arguments supply the cloud base URLs, the enabled modes, the
 * version strings and the application type. Token, URL and token error are kept in an
 * activity-scoped RegisterDeviceViewModel, so they survive screen switches and view recreation. A
 * typed or scanned token is routed to standalone, cloud or on-premises registration, and
 * on-premises switches to the URL screen to collect a server address. Registration results arrive
 * on a LiveData: success saves settings and finishes the activity with a result code, while
 * failure becomes toasts, field errors or a screen switch.
 */
package com.pelnenor.registrationutils.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.camera.api.BarcodeCaptureCompleteCallback;
import com.pelnenor.captureutils.camera.fragment.CameraCapturingDialogFragment;
import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.ErrorUtil;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.URLUtil;
import com.pelnenor.commonutils.util.VersionUtil;
import com.pelnenor.registrationutils.activity.RegistrationActivity;
import com.pelnenor.registrationutils.databinding.FragmentRegistrationTokenBinding;
import com.pelnenor.registrationutils.databinding.FragmentRegistrationUrlBinding;
import com.pelnenor.registrationutils.util.RegistrationViewEnum;
import com.pelnenor.registrationutils.viewmodel.RegisterDeviceViewModel;

/**
 * Also serves as the barcode callback: it passes itself to the camera dialog, which reports
 * scanned text back through onBarcodeCapture.
 */
public class RegistrationFragment extends Fragment implements BarcodeCaptureCompleteCallback {

    /**
     * A typed token equal to this constant is treated as standalone registration, but only when
     * the application type is PREMIUM.
     */
    private static final String STANDALONE_REGISTRATION_TOKEN = "0000";

    public static final String TAG = RegistrationFragment.class.getSimpleName() + "_TAG";
    /**
     * Argument key whose value selects the layout; it must be the name of a RegistrationViewEnum
     * constant, because onCreate passes it to valueOf.
     */
    public static final String REGISTRATION_VIEW = "REGISTRATION_VIEW";
    private static final String LOG_TAG = RegistrationFragment.class.getSimpleName();
    /**
     * At most one of the two bindings is set at a time, matching mRegistrationViewEnum;
     * onDestroyView clears both.
     */
    private FragmentRegistrationTokenBinding mFragmentRegistrationTokenBinding;
    private FragmentRegistrationUrlBinding mFragmentRegistrationUrlBinding;

    /**
     * Both cloud base URLs go to URLUtil.getCloudURL together with the token to derive the server
     * address.
     */
    private String mNetCloudURL = null;
    private String mCnCloudUrl = null;
    /**
     * The three mode flags default to false when the argument is absent, which turns that
     * registration path off.
     */
    private boolean mCloudEnabled = false;
    private boolean mOnPremisesEnabled = false;
    private boolean mStandaloneEnabled = false;
    /**
     * Sent with every registration, and compared against the server's minimum client version after
     * success.
     */
    private String mVersionName;
    /**
     * Compared against the server version reported by a successful registration.
     */
    private String mMinServerVersion;
    private Application mApplicationType;
    /**
     * Picks RESULT_RE_REGISTER_OK or RESULT_REGISTER_OK when the activity is finished.
     */
    private boolean mIsReRegister;

    /**
     * Scoped to the activity, not the fragment, so a fragment showing the other screen sees the
     * same token, URL and error.
     */
    private RegisterDeviceViewModel mRegisterDeviceViewModel;

    private RegistrationViewEnum mRegistrationViewEnum;

    public RegistrationFragment() {
        // Required empty public constructor
    }


    /**
     * The bundle needs the keys read in onCreate; APPLICATION_TYPE and REGISTRATION_VIEW are
     * mandatory, since Enum.valueOf throws on a null or unknown name.
     */
    public static RegistrationFragment newInstance(Bundle bundle) {

        RegistrationFragment fragment = new RegistrationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained from requireActivity so the token and URL entered on one screen remain
        // available after switching to the other.
        mRegisterDeviceViewModel = new ViewModelProvider(requireActivity()).get(RegisterDeviceViewModel.class);

        if (getArguments() != null) {
            mNetCloudURL = getArguments().getString("NET_CLOUD_URL");
            mCnCloudUrl = getArguments().getString("CN_CLOUD_URL");
            mCloudEnabled = getArguments().getBoolean("CLOUD_ENABLED", false);
            mOnPremisesEnabled = getArguments().getBoolean("ON_PREMISES_ENABLED", false);
            mStandaloneEnabled = getArguments().getBoolean("STANDALONE_ENABLED", false);
            mVersionName = getArguments().getString("VERSION_NAME");
            mMinServerVersion = getArguments().getString("MIN_SERVER_VERSION");
            // Throws if APPLICATION_TYPE is missing or does not name an Application constant.
            mApplicationType = Application.valueOf(getArguments().getString("APPLICATION_TYPE"));
            mIsReRegister = getArguments().getBoolean("RE_REGSITER");
            // Decides the layout, the listeners and the error handling for the whole fragment
            // lifetime.
            mRegistrationViewEnum = RegistrationViewEnum.valueOf(getArguments().getString(REGISTRATION_VIEW));
        }
    }

    /**
     * Returns null when the view enum is neither value; the fragment then has no view, and
     * onViewCreated is not called.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mRegistrationViewEnum == RegistrationViewEnum.TOKEN_VIEW) {
            mFragmentRegistrationTokenBinding = FragmentRegistrationTokenBinding.inflate(inflater, container, false);
            return mFragmentRegistrationTokenBinding.getRoot();
        } else if (mRegistrationViewEnum == RegistrationViewEnum.URL_VIEW) {
            mFragmentRegistrationUrlBinding = FragmentRegistrationUrlBinding.inflate(inflater, container, false);
            return mFragmentRegistrationUrlBinding.getRoot();
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The URL screen observes server discovery with the activity as owner, so the observer has
        // to be removed by hand here. Otherwise it would outlive the nulled binding and stack up
        // on each view recreation.
        if (mRegistrationViewEnum == RegistrationViewEnum.URL_VIEW)
            mRegisterDeviceViewModel.mNCheckServerLiveData.removeObservers(requireActivity());

        // Dropping the bindings releases the view hierarchy, which is gone after onDestroyView.
        mFragmentRegistrationTokenBinding = null;
        mFragmentRegistrationUrlBinding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mRegistrationViewEnum == RegistrationViewEnum.TOKEN_VIEW) {
            // The hint and terms strings are HTML; LinkMovementMethod makes their links clickable.
            mFragmentRegistrationTokenBinding.txtSupport.setText(HtmlCompat.fromHtml(getString(com.pelnenor.registrationutils.R.string.registration_token_geeration_hint), HtmlCompat.FROM_HTML_MODE_LEGACY));
            mFragmentRegistrationTokenBinding.txtSupport.setMovementMethod(LinkMovementMethod.getInstance());
            mFragmentRegistrationTokenBinding.txtTermsAndCondition.setText(HtmlCompat.fromHtml(getString(com.pelnenor.registrationutils.R.string.terms_and_condition), HtmlCompat.FROM_HTML_MODE_LEGACY));
            mFragmentRegistrationTokenBinding.txtTermsAndCondition.setMovementMethod(LinkMovementMethod.getInstance());
            // Restores the token and any stored error from the view model, for example when coming
            // back from the URL screen after a failure.
            mFragmentRegistrationTokenBinding.txtRegistrationToken.setText(mRegisterDeviceViewModel.mToken);
            mFragmentRegistrationTokenBinding.txtRegistrationToken.setError(mRegisterDeviceViewModel.mTokenError);
            // Continue is enabled only when the trimmed text is non-empty, so a field holding only
            // spaces keeps it disabled.
            mFragmentRegistrationTokenBinding.btnContinue.setEnabled(mFragmentRegistrationTokenBinding.txtRegistrationToken.getText().toString().trim().length() != 0);
            mFragmentRegistrationTokenBinding.txtRegistrationToken.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The same rule is rechecked after every edit.
                    mFragmentRegistrationTokenBinding.btnContinue.setEnabled(mFragmentRegistrationTokenBinding.txtRegistrationToken.getText().toString().trim().length() != 0);
                }
            });
            mFragmentRegistrationTokenBinding.btnCaptureToken.setOnClickListener(v -> onCaptureTokenClicked(v));
            mFragmentRegistrationTokenBinding.btnContinue.setOnClickListener(v -> onContinueTokenClicked(v));
        } else if (mRegistrationViewEnum == RegistrationViewEnum.URL_VIEW) {
            // Prefills a known URL; otherwise it starts server discovery, whose result arrives on
            // mNCheckServerLiveData.
            if (mRegisterDeviceViewModel.mURL != null && !mRegisterDeviceViewModel.mURL.isEmpty())
                mFragmentRegistrationUrlBinding.txtServerUrl.setText(mRegisterDeviceViewModel.mURL);
            else
                mRegisterDeviceViewModel.searchServers();

            mFragmentRegistrationUrlBinding.btnContinue.setOnClickListener(v -> onContinueUrlClicked(v));
            mFragmentRegistrationUrlBinding.txtSearchServerUrl.setOnClickListener(v -> onSearchServersClicked(v));
            // Observed with the activity as owner, which is why onDestroyView removes it
            // explicitly.
            mRegisterDeviceViewModel.mNCheckServerLiveData.observe(requireActivity(), this::onServersDiscovered);
        }

        // Reset to null before observing, so a stored earlier result is not redelivered to the new
        // observer and does not finish the activity or repeat errors. onRegisterDeviceResult
        // ignores the null.
        mRegisterDeviceViewModel.mV5RegistrationLivedata.setValue(null);
        mRegisterDeviceViewModel.mV5RegistrationLivedata.observe(getViewLifecycleOwner(), this::onRegisterDeviceResult);
    }


    /**
     * Opens the camera dialog in stream (not still image) barcode mode with an empty title and
     * hint.
     */
    private void onCaptureTokenClicked(View v) {
        Bundle bundleBarcode = new Bundle();
        bundleBarcode.putBoolean(getString(R.string.image_capture), false);
        bundleBarcode.putBoolean(getString(R.string.stream_capture), true);
        bundleBarcode.putString(getString(R.string.peripheral_type), IdDataSubType.BARCODE.toString());
        bundleBarcode.putString(getString(R.string.dialog_title), "");
        bundleBarcode.putString(getString(R.string.dialog_hint), "");
        final CameraCapturingDialogFragment capturingFragment = CameraCapturingDialogFragment
                .barcodeInstance(RegistrationFragment.this, bundleBarcode);
        // The child fragment manager ties the dialog to this fragment's lifecycle.
        capturingFragment.show(getChildFragmentManager(), CameraCapturingDialogFragment.TAG);
    }

    @Override
    public void onBarcodeCapture(String barcodeText) {

        // Null or empty text is ignored without feedback.
        if (barcodeText != null && !barcodeText.isEmpty()) {
            String[] values = barcodeText.split(",");

            // Can be zero: ",".split(",") drops trailing empty strings and returns an empty array,
            // which reaches the invalid-token toast below.
            if (values.length > 0) {

                String token = values[0];
                // An empty first field, as in ",host", is rejected here.
                if (token == null || token.isEmpty()) {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, com.pelnenor.registrationutils.R.string.invalid_token, getActivity());
                    return;
                }

                token = values[0];

                // Saved in the view model first, so the URL screen and later failure handling see
                // the scanned token.
                mRegisterDeviceViewModel.mToken = token;

                mFragmentRegistrationTokenBinding.txtRegistrationToken.setText(token);
                mFragmentRegistrationTokenBinding.txtRegistrationToken.setError(null);

                // Same cloud rule as the Continue button: the address comes from the token and
                // both cloud base URLs, provided cloud is enabled.
                if (URLUtil.isCloudURL(token)) {
                    if (mCloudEnabled) {
                        String baseURL = URLUtil.getCloudURL(token, mCnCloudUrl, mNetCloudURL);
                        mRegisterDeviceViewModel.mURL = baseURL;
                        mRegisterDeviceViewModel.v5RegisterDevice(mVersionName, mApplicationType, false);
                    } else {
                        EventToast.showToast(EventToast.EventToastLevel.ERROR, com.pelnenor.registrationutils.R.string.invalid_token, getActivity());
                        // The error is stored only in the view model; the field shows it when
                        // onViewCreated restores it.
                        mRegisterDeviceViewModel.mTokenError = getResources().getString(com.pelnenor.registrationutils.R.string.invalid_token);

                    }
                } else if (mOnPremisesEnabled) {
                    // On-premises needs the second field; without one, the flow switches to the
                    // URL screen so the user can type the address.
                    if (values.length > 1) {
                        String url = values[1];
                        if (url == null || url.isEmpty()) {
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, com.pelnenor.registrationutils.R.string.invalid_url, getActivity());
                            // An empty second field, as in "abc,", shows an error toast and also
                            // sends the user to the URL screen.
                            mRegisterDeviceViewModel.registrationStateListenerLiveData.setValue(RegistrationViewEnum.URL_VIEW);
                            return;
                        }
                        // The raw value is made absolute before the host-name check; if
                        // validateHostName returns false, nothing more happens here.
                        String absoluteServerURL = mRegisterDeviceViewModel.getServerURL(values[1]);
                        if (mRegisterDeviceViewModel.validateHostName(absoluteServerURL, getActivity())) {
                            // Only the base part of the validated URL is stored as the
                            // registration address.
                            mRegisterDeviceViewModel.mURL = URLUtil.getBaseURL(absoluteServerURL);
                            mRegisterDeviceViewModel.v5RegisterDevice(mVersionName, mApplicationType, false);
                        }
                    } else {
                        mRegisterDeviceViewModel.registrationStateListenerLiveData.setValue(RegistrationViewEnum.URL_VIEW);
                    }
                } else {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, com.pelnenor.registrationutils.R.string.invalid_token, getActivity());
                    mRegisterDeviceViewModel.mTokenError = getResources().getString(com.pelnenor.registrationutils.R.string.invalid_token);
                }

            } else {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, com.pelnenor.registrationutils.R.string.invalid_token, getActivity());
            }
        }
    }

    /**
     * Checks run in a fixed order: standalone, then cloud, then on-premises, otherwise invalid.
     * With "0000" and a non-PREMIUM type, the standalone branch is skipped and the token is tried
     * as a cloud token.
     */
    private void onContinueTokenClicked(View view) {
        String token = mFragmentRegistrationTokenBinding.txtRegistrationToken.getText().toString();

        if (token != null && !token.isEmpty()) {

            // Clears the previous error before this attempt, so a stale message is not restored on
            // the next view.
            mRegisterDeviceViewModel.mTokenError = null;
            mRegisterDeviceViewModel.mToken = token;

            if ((token.equals(STANDALONE_REGISTRATION_TOKEN) && mApplicationType == Application.PREMIUM)) {
                //Standalone
                if (mStandaloneEnabled) {
                    // The final true requests standalone registration; no server URL is set for
                    // it.
                    mRegisterDeviceViewModel.v5RegisterDevice(mVersionName, mApplicationType, true);
                } else {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, com.pelnenor.registrationutils.R.string.invalid_token, getActivity());
                    mRegisterDeviceViewModel.mTokenError = getResources().getString(com.pelnenor.registrationutils.R.string.invalid_token);
                }
                return;
            } else if (URLUtil.isCloudURL(token)) {
                //Cloud
                if (mCloudEnabled) {
                    String baseURL = URLUtil.getCloudURL(token, mCnCloudUrl, mNetCloudURL);
                    mRegisterDeviceViewModel.mURL = baseURL;
                    mRegisterDeviceViewModel.v5RegisterDevice(mVersionName, mApplicationType, false);
                } else {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, com.pelnenor.registrationutils.R.string.invalid_token, getActivity());
                    mRegisterDeviceViewModel.mTokenError = getResources().getString(com.pelnenor.registrationutils.R.string.invalid_token);
                }
                return;
            } else if (mOnPremisesEnabled) {
                //OnPremises
                mRegisterDeviceViewModel.registrationStateListenerLiveData.setValue(RegistrationViewEnum.URL_VIEW);
                return;
            }
            // Reached when the token is neither standalone nor cloud and on-premises is disabled.
            EventToast.showToast(EventToast.EventToastLevel.ERROR, com.pelnenor.registrationutils.R.string.invalid_token, getActivity());
            mRegisterDeviceViewModel.mTokenError = getResources().getString(com.pelnenor.registrationutils.R.string.invalid_token);
        } else {
            // An empty token is reported on the field itself; the Continue button is normally
            // disabled in this case.
            mFragmentRegistrationTokenBinding.txtRegistrationToken.setError(getString(com.pelnenor.registrationutils.R.string.empty_token));
        }
        return;
    }

    /**
     * The typed URL is written to mURL before v5RegisterDevice, which receives no URL argument.
     */
    private void onContinueUrlClicked(View view) {
        mRegisterDeviceViewModel.mURL = mFragmentRegistrationUrlBinding.txtServerUrl.getText().toString();
        mFragmentRegistrationUrlBinding.txtServerUrl.setError(null);
        if (mRegisterDeviceViewModel.mURL == null || mRegisterDeviceViewModel.mURL.isEmpty()) {
            // Blank input stops here with a field error and no request.
            mFragmentRegistrationUrlBinding.txtServerUrl.setError(getString(com.pelnenor.registrationutils.R.string.server_url_empty));
            return;
        }
        mRegisterDeviceViewModel.v5RegisterDevice(mVersionName, mApplicationType, false);
    }

    private void onSearchServersClicked(View view) {
        // The discovery result is delivered to onServersDiscovered.
        mRegisterDeviceViewModel.searchServers();
    }

    /**
     * Loading and error states are ignored. A success payload is a String[] of host and port, e.g.
     * {"server.local", "8443"} fills the field with "server.local:8443".
     */
    private void onServersDiscovered(ObserverResource observerResource) {
        if (observerResource instanceof ObserverLoading) {
        } else if (observerResource instanceof ObserverError) {
        } else if (observerResource instanceof ObserverSuccess) {
            // Discovered server data holds the host and the port
            if (observerResource.getData() != null && ((String[]) observerResource.getData()).length > 0) {
                mFragmentRegistrationUrlBinding.txtServerUrl.setText(((String[]) observerResource.getData())[0] + ":" + ((String[]) observerResource.getData())[1]);

            } else {
                // A null or empty result only shows an informational toast; the field is left as
                // it was.
                EventToast.showToast(EventToast.EventToastLevel.INFO, com.pelnenor.registrationutils.R.string.server_discovery_fail, getActivity());
            }

        }
    }

    /**
     * Loading and error states, and the null set in onViewCreated, cause no action. Only success
     * responses are handled, and their status code decides the outcome.
     */
    private void onRegisterDeviceResult(ObserverResource<NCheckResponse<DeviceView>> observerResource) {
        if (observerResource != null) {
            if (observerResource instanceof ObserverLoading) {
            } else if (observerResource instanceof ObserverError) {
            } else if (observerResource instanceof ObserverSuccess) {

                // Any response clears the stored error; the failure branch below may set a new
                // one.
                mRegisterDeviceViewModel.mTokenError = null;

                if (observerResource.getData().getStatusCode() == NCheckResponseStatus.SUCCESS) {
                    try {
                        DeviceView deviceView = (DeviceView) observerResource.getData().getReturnValue();
                        // A null DeviceView marks standalone registration: connection parameters
                        // are cleared and the result extra flags standalone mode.
                        if (deviceView == null) {

                            AppSettings.updateConnectionParameters(getActivity(), null, null, null);
                            EventToast.showToast(EventToast.EventToastLevel.SUCCESS, com.pelnenor.registrationutils.R.string.register_success, getActivity());
                            LoggerUtil.log(LOG_TAG, "Registration completed successfully.");

                            Intent intent = new Intent();
                            intent.putExtra("v4_DB_FILE_URI", "");
                            intent.putExtra("IS_STANDALONE_MODE", true);
                            // Finishing hands the result code and intent back to the activity's
                            // caller.
                            getActivity().setResult(mIsReRegister ? RegistrationActivity.RESULT_RE_REGISTER_OK : RegistrationActivity.RESULT_REGISTER_OK, intent);
                            getActivity().finish();

                        } else {
                            // Store device into settings
                            DeviceSettings.registerDevice(deviceView);
                            String url = mRegisterDeviceViewModel.getBaseURL();
                            // Update connection parameters
                            AppSettings.updateConnectionParameters(getActivity(), url, deviceView.getDeviceUsername(), deviceView.getDevicePassword());
                            // Both checks only change the toast and log; registration is already
                            // saved and the activity still finishes. If both fail, the server
                            // warning is shown.
                            boolean isServertCompatible = VersionUtil.isCompatible(deviceView.getServiceInfo().getServerVersion(), mMinServerVersion);
                            boolean isClientCompatible = VersionUtil.isCompatible(mVersionName, deviceView.getServiceInfo().getMinClientVersion());
                            if (!isServertCompatible) {
                                EventToast.showToast(EventToast.EventToastLevel.WARN, com.pelnenor.registrationutils.R.string.register_success_server_incompatible, getActivity());
                                LoggerUtil.log(LOG_TAG, "Successfully registered. Server incompatible.");

                            } else if (!isClientCompatible) {
                                EventToast.showToast(EventToast.EventToastLevel.WARN, com.pelnenor.registrationutils.R.string.register_success_client_incompatible, getActivity());
                                LoggerUtil.log(LOG_TAG, "Successfully registered. Client incompatible.");

                            } else {
                                EventToast.showToast(EventToast.EventToastLevel.SUCCESS, com.pelnenor.registrationutils.R.string.register_success, getActivity());
                                LoggerUtil.log(LOG_TAG, "Registration completed successfully.");

                            }

                            Intent intent = new Intent();
                            intent.putExtra("v4_DB_FILE_URI", "");
                            intent.putExtra("IS_STANDALONE_MODE", false);
                            getActivity().setResult(mIsReRegister ? RegistrationActivity.RESULT_RE_REGISTER_OK : RegistrationActivity.RESULT_REGISTER_OK, intent);
                            getActivity().finish();
                        }
                    } catch (exceptions.DeviceViewException e) {
                        LoggerUtil.log(LOG_TAG, "Exception on getDeviceViewLiveData observer");
                    }
                } else {
                    // Logs the raw status code, then a message that also covers a null code.
                    LoggerUtil.log(LOG_TAG, String.valueOf(observerResource.getData().getStatusCode()));
                    if (observerResource.getData().getStatusCode() != null) {
                        LoggerUtil.log(LOG_TAG, ("Failed to register device. status code: " + observerResource.getData().getStatusCode().toString()));
                    } else {
                        LoggerUtil.log(LOG_TAG, ("Failed to register device. status code null "));
                    }

                    // A failed cloud URL is discarded, because onContinueTokenClicked derives it
                    // again from the token on the next attempt.
                    if (mRegisterDeviceViewModel.mToken != null && !mRegisterDeviceViewModel.mToken.isEmpty()) {
                        if (URLUtil.isCloudURL(mRegisterDeviceViewModel.mToken)) {
                            mRegisterDeviceViewModel.mURL = null;
                        }
                    }
                    // A null status code skips the switch, so only the log lines above report the
                    // failure.
                    if (observerResource.getData().getStatusCode() != null) switch (observerResource.getData().getStatusCode()) {
                        case AUTHENTICATION_FAILED:
                            // From the token screen, an authentication failure leads to the URL
                            // screen. From the URL screen, it returns to the token screen with an
                            // invalid-token error.
                            if (mRegistrationViewEnum == RegistrationViewEnum.TOKEN_VIEW) {
                                //On-Premises
                                mRegisterDeviceViewModel.registrationStateListenerLiveData.setValue(RegistrationViewEnum.URL_VIEW);
                            } else if (mRegistrationViewEnum == RegistrationViewEnum.URL_VIEW) {
                                //Cloud
                                mRegisterDeviceViewModel.registrationStateListenerLiveData.setValue(RegistrationViewEnum.TOKEN_VIEW);
                                EventToast.showToast(EventToast.EventToastLevel.ERROR, com.pelnenor.registrationutils.R.string.invalid_token, getActivity());
                                mRegisterDeviceViewModel.mTokenError = getResources().getString(com.pelnenor.registrationutils.R.string.invalid_token);
                            }
                            break;
                        case INVALID_TOKEN:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, com.pelnenor.registrationutils.R.string.invalid_token, getActivity());
                            mRegisterDeviceViewModel.mTokenError = getResources().getString(com.pelnenor.registrationutils.R.string.invalid_token);
                            break;
                        case TOKEN_EXPIRED:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, com.pelnenor.registrationutils.R.string.token_expired, getActivity());
                            mRegisterDeviceViewModel.mTokenError = getResources().getString(com.pelnenor.registrationutils.R.string.token_expired);
                            break;
                        // Shows a toast but stores no error, so the block below makes no field or
                        // screen change.
                        case REGISTRATION_NOT_ALLOWED:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, com.pelnenor.registrationutils.R.string.guard_is_resticted_by_admin, getActivity());
                            break;
                        default:
                            // Other codes get a message from ErrorUtil.handleCommonError.
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, ErrorUtil.handleCommonError(observerResource.getData().getStatusCode()), getActivity());
                    }

                    // A stored error is shown on the token field, or, from the URL screen,
                    // triggers a switch to the token screen, whose onViewCreated shows it.
                    if (mRegisterDeviceViewModel.mTokenError != null) {
                        if (mRegistrationViewEnum == RegistrationViewEnum.TOKEN_VIEW) {
                            mFragmentRegistrationTokenBinding.txtRegistrationToken.setError(mRegisterDeviceViewModel.mTokenError);
                        } else if (mRegistrationViewEnum == RegistrationViewEnum.URL_VIEW) {
                            mRegisterDeviceViewModel.registrationStateListenerLiveData.setValue(RegistrationViewEnum.TOKEN_VIEW);
                        }
                    }
                }
            }
        }
    }
}
