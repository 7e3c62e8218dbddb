/*
 * Shows a credential dialog before a guarded action (dashboard, leaving kiosk, unregistering,
 * license), sends the credentials through OfflineWebDataViewModel and reports the outcome to the
 * host activity through DialogClickListeners. newInstance stores the login type and the
 * connectivity flag as arguments, and onCreate reads them back along with the device's offline
 * setting. onCreateDialog builds the views and installs a validating positive-button handler that
 * starts the login. The LiveData observers registered in onCreateView route results to
 * handleLoginResult and to a switch-user observer, which either notify the host and dismiss or
 * show an error toast. When offline mode is on or the server was unreachable, the username field
 * is hidden and only the password is required.
 */
package remotelogin;

import static com.pelnenor.commonutils.util.EventToast.EventToastLevel.ERROR;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.Authority;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.DialogClickListeners;
import com.pelnenor.commonutils.util.ErrorUtil;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.commonutils.viewmodel.OfflineWebDataViewModel;

import com.pelnenor.commonutils.R;

import databinding.RemoteLoginDialogBinding;

public class RemoteLoginDialogFragment extends DialogFragment {

    /**
     * Tags passed to every listener callback so the host can tell which login produced the result;
     * getLoginTypeTag maps each LoginType to one of them.
     */
    public static final String DASHBOARD_TAG = "RemoteLoginDialogFragment_DASHBOARD_TAG";
    public static final String KIOSK_TAG = "RemoteLoginDialogFragment_KIOSK_TAG";
    public static final String UNREGISTER_DEVICE_TAG = "RemoteLoginDialogFragment_UNREGISTER_DEVICE_TAG";
    public static final String LICENSE_TAG = "RemoteLoginDialogFragment_LICENSE_TAG";
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String LOGIN_TYPE = "LOGIN_TYPE";
    private static final String SERVER_CONNECTIVITY_FAILED = "SERVER_CONNECTIVITY_FAILED";

    /**
     * Inflated in onCreateDialog and cleared in onDestroyView; the view helpers below assume it is
     * set.
     */
    private RemoteLoginDialogBinding binding;
    /**
     * Host activity cast in onAttach; receives positive, negative and dismiss callbacks.
     */
    protected DialogClickListeners listener;
    private OfflineWebDataViewModel offlineWebDataViewModel;
    private DeviceViewModel deviceViewModel;
    private LoginType loginType;
    /**
     * Read from DeviceSettings in onCreate. Together with serverConnectivityFailed it decides
     * whether the username is shown and required, and whether a successful login skips the
     * user-detail checks.
     */
    private Boolean offlineEnabled = null;
    private Boolean serverConnectivityFailed;

    private void hideProgress() {
        binding.layoutProgress.viewLoading.setVisibility(View.GONE);
    }

    /**
     * setupViews sets a title and description only for DASHBOARD and EXIT_KIOSK; UNREGISTER and
     * LICENSE get neither.
     */
    public enum LoginType {
        DASHBOARD,
        EXIT_KIOSK,
        UNREGISTER,
        LICENSE,
    }

    /**
     * Falls back to KIOSK_TAG when loginType is null, which happens when the fragment was created
     * without arguments.
     */
    private String getLoginTypeTag() {
        if (loginType == LoginType.DASHBOARD) {
            return DASHBOARD_TAG;
        } else if (loginType == LoginType.EXIT_KIOSK) {
            return KIOSK_TAG;
        } else if (loginType == LoginType.UNREGISTER) {
            return UNREGISTER_DEVICE_TAG;
        } else if (loginType == LoginType.LICENSE) {
            return LICENSE_TAG;
        }
        return KIOSK_TAG;
    }

    /**
     * ObserverLoading shows the "logging in" progress, and ObserverError hides it with a generic
     * toast. On ObserverSuccess the data is an outer NCheckResponse. Its own status must be
     * SUCCESS before the wrapped HTTP status and server response are examined; otherwise the
     * connection-failure branch at the bottom runs.
     */
    private void handleLoginResult(ObserverResource result) {
        if (result instanceof ObserverLoading) {
            showProgress(R.string.logging_in);
        } else if (result instanceof ObserverError) {
            hideProgress();
            EventToast.showToast(ERROR, R.string.generic_error, getActivity());
        } else if (result instanceof ObserverSuccess) {
            final NCheckResponse remoteUserNCheckResponse = (NCheckResponse) result.getData();
            if (remoteUserNCheckResponse != null && remoteUserNCheckResponse.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                // The outer return value is a Pair of HTTP status code and the server's
                // NCheckResponse. For example, (200, response with SUCCESS) goes on to the role
                // checks, while (401, anything) shows invalid_credentials.
                final Pair<Integer, NCheckResponse> returnValue = (Pair<Integer, NCheckResponse>) remoteUserNCheckResponse.getReturnValue();
                final Integer httpStatusCode = returnValue.first;
                final NCheckResponse nCheckResponse = returnValue.second;
                // Only 2xx codes reach the role checks; 302 or 500, for example, take the error
                // branch below.
                if (httpStatusCode >= 200 && httpStatusCode < 300) {
                    if (nCheckResponse != null && nCheckResponse.getStatusCode() != null) {
                        String dialogTag = getLoginTypeTag();
                        switch (nCheckResponse.getStatusCode()) {
                            case SUCCESS:
                                // In offline or unreachable-server mode no user details are
                                // inspected. The device is marked admin on the activity-shared
                                // DeviceViewModel, the host is told of success, and the dialog
                                // closes.
                                if (offlineEnabled || serverConnectivityFailed) {
                                    deviceViewModel.misDeviceAdmin = true;
                                    if (listener != null) {
                                        listener.onPositiveButtonClick(dialogTag, null, null);
                                    }
                                    dismiss();
                                } else {
                                    // Online path, checked in this order: a user bound to a device
                                    // is rejected, EMP_ADMIN or VISITOR_ADMIN succeeds, then any
                                    // admin group triggers a switch to the first group, then USER
                                    // succeeds, and otherwise a switch by person id is tried.
                                    final NCheckUserDetailView userDetailView = (NCheckUserDetailView) nCheckResponse.getReturnValue();
                                    if (userDetailView != null) {
                                        // Only users with no device attached may continue;
                                        // everyone else gets user_not_allowed.
                                        if (userDetailView.getDevice() == null) {
                                            if (userDetailView.getCurrentRole() == Authority.EMP_ADMIN || userDetailView.getCurrentRole() == Authority.VISITOR_ADMIN) {
                                                hideProgress();
                                                if (listener != null) {
                                                    listener.onPositiveButtonClick(dialogTag, null, null);
                                                }
                                                dismiss();
                                            } else if (userDetailView.getAdminGroups() != null && !userDetailView.getAdminGroups().isEmpty()) {
                                                // Takes the first element in the collection's
                                                // iteration order. The switch result is handled by
                                                // the switch-user observer in onCreateView, which
                                                // notifies the host and dismisses on success.
                                                final NCheckUserDetailView.AdminGroupView firstGroup = (NCheckUserDetailView.AdminGroupView) userDetailView.getAdminGroups().toArray()[0];
                                                hideProgress();
                                                offlineWebDataViewModel.switchUser(null, null, null, firstGroup.getId(), null);
                                            } else if (userDetailView.getCurrentRole() == Authority.USER) {
                                                hideProgress();
                                                if (listener != null) {
                                                    listener.onPositiveButtonClick(dialogTag, null, null);
                                                }
                                                dismiss();
                                            } else {
                                                if (userDetailView.getUser() != null) {
                                                    hideProgress();
                                                    // Same switch call, but keyed by the user's person
                                                    // id instead of a group id; the outcome arrives
                                                    // through the same observer.
                                                    offlineWebDataViewModel.switchUser(null, null, null, null, userDetailView.getUser().getPersonId());
                                                } else {
                                                    EventToast.showToast(ERROR, R.string.user_not_allowed, getActivity());
                                                    hideProgress();
                                                }
                                            }
                                        } else {
                                            EventToast.showToast(ERROR, R.string.user_not_allowed, getActivity());
                                            hideProgress();
                                        }
                                    } else {
                                        hideProgress();
                                        EventToast.showToast(ERROR, R.string.generic_error, getActivity());
                                    }
                                }
                                break;
                            // Any other inner status is turned into a message by
                            // ErrorUtil.handleCommonError.
                            default:
                                hideProgress();
                                EventToast.showToast(ERROR, ErrorUtil.handleCommonError(nCheckResponse.getStatusCode()), getActivity());
                        }
                    } else {
                        hideProgress();
                        EventToast.showToast(ERROR, R.string.generic_error, getActivity());
                    }
                } else {
                    // The log tag is DASHBOARD_TAG for dashboard logins and KIOSK_TAG for every
                    // other type.
                    LoggerUtil.log(loginType == LoginType.DASHBOARD ? DASHBOARD_TAG : KIOSK_TAG, "failed to login user. http status code: " + httpStatusCode);
                    // A code of -1 shows a toast only when the inner response carries a status;
                    // otherwise nothing is shown before progress hides. 400 and 401 both mean
                    // invalid credentials, and any other code, such as 500, gets the generic
                    // message.
                    switch (httpStatusCode) {
                        case -1:
                            if (nCheckResponse != null && nCheckResponse.getStatusCode() != null) {
                                EventToast.showToast(ERROR, ErrorUtil.handleCommonError(nCheckResponse.getStatusCode()), getActivity());
                            }
                            break;
                        case 400:
                        case 401:
                            EventToast.showToast(ERROR, R.string.invalid_credentials, getActivity());
                            break;
                        default:
                            EventToast.showToast(ERROR, R.string.generic_error, getActivity());
                    }
                    hideProgress();
                }
            } else {
                if (remoteUserNCheckResponse != null && remoteUserNCheckResponse.getStatusCode() != null) {
                    // For a connection failure or socket timeout in the BIO_ATTENDANCE
                    // application, the offline-login link is revealed instead of a toast; other
                    // applications get the mapped error message.
                    if (remoteUserNCheckResponse.getStatusCode() == NCheckResponseStatus.CONNECTION_FAILED || remoteUserNCheckResponse.getStatusCode() == NCheckResponseStatus.SOCKET_TIMEOUT) {
                        if (DeviceSettings.getApplicationType() == Application.BIO_ATTENDANCE) {
                            showUnderlinedLink();
                        } else EventToast.showToast(ERROR, ErrorUtil.handleCommonError(remoteUserNCheckResponse.getStatusCode()), getActivity());
                    } else {
                        EventToast.showToast(ERROR, ErrorUtil.handleCommonError(remoteUserNCheckResponse.getStatusCode()), getActivity());
                    }
                } else {
                    EventToast.showToast(ERROR, R.string.generic_error, getActivity());
                }
                hideProgress();
            }
        } else if (result instanceof ObserverComplete) {

            // Completion is forwarded to the view model's progress-indicator LiveData rather than
            // handled here.
            offlineWebDataViewModel.mProgressIndicatorListenerLiveData.setValue(new ObserverComplete<>());
        }
    }

    /**
     * Takes a string resource id and shows it beside the loading indicator.
     */
    private void showProgress(int message) {
        binding.layoutProgress.viewLoading.setVisibility(View.VISIBLE);
        binding.layoutProgress.txtProgressStatus.setText(message);
    }

    /**
     * Click handler for the offline-login link. Unlike the Cancel button, which passes null data,
     * it reports the negative click with DialogData holding TRUE, then dismisses.
     */
    private void onNegativeClicked(View v) {
        final DialogClickListeners.DialogData dialogData = new DialogClickListeners.DialogData<>(Boolean.TRUE);
        listener.onNegativeButtonClick(getLoginTypeTag(), null, dialogData);
        dismiss();
    }

    /**
     * The login type is stored by its enum name and parsed back with LoginType.valueOf in
     * onCreate.
     */
    public static RemoteLoginDialogFragment newInstance(LoginType loginType, boolean serverConnectivityFailed) {
        final RemoteLoginDialogFragment fragment = new RemoteLoginDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(LOGIN_TYPE, loginType.toString());
        bundle.putBoolean(SERVER_CONNECTIVITY_FAILED, serverConnectivityFailed);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Underlines the whole link text and reveals layoutOfflineLogin, which is made visible only
     * from the connection-failure branch.
     */
    private void showUnderlinedLink() {
        SpannableString content = new SpannableString(getString(R.string.offline_login_link));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        binding.txtOfflineLogin.setText(content);
        binding.layoutOfflineLogin.setVisibility(View.VISIBLE);
    }

    /**
     * Needs offlineEnabled, serverConnectivityFailed and loginType, so it relies on onCreate
     * having run first. The offline description depends only on serverConnectivityFailed, while
     * username visibility and the hint depend on either flag.
     */
    private void setupViews() {
        binding.layoutUsername.setVisibility((offlineEnabled || serverConnectivityFailed) ? View.GONE : View.VISIBLE);
        binding.txtOfflineLogin.setOnClickListener(this::onNegativeClicked);

        switch (loginType) {
            case DASHBOARD: {
                binding.txtTitle.setText(R.string.dashboard_title);
                binding.txtDescription.setText(serverConnectivityFailed ? R.string.dashboard_offline_message : R.string.dashboard_message);
                break;
            }
            case EXIT_KIOSK: {
                binding.txtTitle.setText(R.string.exit_kiosk_title);
                binding.txtDescription.setText(serverConnectivityFailed ? R.string.exit_kiosk_offline_message : R.string.exit_kiosk_message);
                break;
            }
        }
        binding.txtCredentialsHint.setText(offlineEnabled || serverConnectivityFailed ? R.string.offline_credentials_hint : R.string.credentials_hint);
    }

    private boolean validateInput() {
        // The username is required only in online mode, when both flags are false; the password is
        // always required. The first empty field stops validation with a toast and a field error.
        if (binding.edtUsername.getText().toString().length() == 0 && !offlineEnabled && !serverConnectivityFailed) {
            EventToast.showToast(ERROR, R.string.username_required, getActivity());
            binding.edtUsername.setError(getString(R.string.username_required));
            return false;
        }
        if (binding.edtPassword.getText().toString().length() == 0) {
            EventToast.showToast(ERROR, R.string.password_required, getActivity());
            binding.edtPassword.setError(getString(R.string.password_required));
            return false;
        }
        return true;
    }

    /**
     * The host context must implement DialogClickListeners; if it does not, attaching fails with a
     * ClassCastException naming the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (DialogClickListeners) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnDataPassListener");

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login view model is scoped to this fragment, while DeviceViewModel is taken from the
        // activity so the misDeviceAdmin flag set on offline success is visible to the host.
        offlineWebDataViewModel = new ViewModelProvider(this).get(OfflineWebDataViewModel.class);
        deviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
        offlineEnabled = DeviceSettings.isOfflineEnabled();
        // Without arguments loginType stays null, so getLoginTypeTag falls back to KIOSK_TAG.
        if (getArguments() != null) {
            loginType = LoginType.valueOf(getArguments().getString(LOGIN_TYPE));
            serverConnectivityFailed = getArguments().getBoolean(SERVER_CONNECTIVITY_FAILED);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The binding is inflated here because the dialog supplies its own content view;
        // setupViews must run after inflation.
        binding = RemoteLoginDialogBinding.inflate(LayoutInflater.from(getActivity()));
        setupViews();
        // The empty positive listener only makes the builder create the Login button; its real
        // click handler is attached in onShow.
        final Dialog dialog = new MaterialAlertDialogBuilder(requireContext())
                .setView(binding.getRoot())
                .setCancelable(true)
                .setPositiveButton(R.string.login, (d, which) -> {
                })
                .setNegativeButton(R.string.cancel, (d, which) -> {
                    // Cancel reports a negative click with the dialog interface and no data, then
                    // dismisses.
                    if (listener != null) {
                        listener.onNegativeButtonClick(getLoginTypeTag(), d, null);
                    }
                    dismiss();
                }).create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // the positive button handles the click itself so that the dialog stays open when validation fails
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both calls receive the trimmed username and password. The remote URL,
                        // public key and certificate signatures come from AppSettings for the
                        // current activity.
                        if (validateInput()) {
                            offlineWebDataViewModel.userLogin(binding.edtUsername.getText().toString().trim(), binding.edtPassword.getText().toString().trim());
                            offlineWebDataViewModel.loginWebControlPanel(getActivity(), AppSettings.getRemoteURL(getActivity()), binding.edtUsername.getText().toString().trim(), binding.edtPassword.getText().toString().trim(), AppSettings.getPublicKey(getActivity()), AppSettings.getCertificateSignatures(getActivity()));
                        }
                    }
                });
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Observers use the fragment as lifecycle owner and are removed in onDismiss. The returned
        // view comes from the superclass, because the dialog's content was set in onCreateDialog.
        offlineWebDataViewModel.getUserLogInObserver().observe(this, this::handleLoginResult);
        // Switch-user results: loading shows the "switching user" progress, completion hides it,
        // SUCCESS notifies the host and dismisses, and any other status or missing response shows
        // an error toast.
        offlineWebDataViewModel.getSwitchUserStatusListenerLiveData().observe(this, resource -> {
            if (resource instanceof ObserverLoading) {
                showProgress(R.string.switching_user);
            } else if (resource instanceof ObserverError) {
                EventToast.showToast(ERROR, R.string.generic_error, getActivity());
            } else if (resource instanceof ObserverSuccess) {
                final NCheckResponse switchUserNCheckResponse = (NCheckResponse) resource.getData();
                if (switchUserNCheckResponse != null && switchUserNCheckResponse.getStatusCode() != null) {
                    switch (switchUserNCheckResponse.getStatusCode()) {
                        case SUCCESS:
                            if (listener != null) {
                                // As on the login path, a successful switch reports the tag
                                // of the current login type.
                                listener.onPositiveButtonClick(getLoginTypeTag(), null, null);
                            }
                            dismiss();
                            break;
                        default:
                            // A non-SUCCESS status is mapped to a message by
                            // ErrorUtil.handleCommonError; the dialog stays open.
                            EventToast.showToast(ERROR, ErrorUtil.handleCommonError(switchUserNCheckResponse.getStatusCode()), getActivity());
                    }
                } else {
                    // A null response or null status gets the switch_user_failed message.
                    EventToast.showToast(ERROR, R.string.switch_user_failed, getActivity());
                }
            } else if (resource instanceof ObserverComplete) {
                hideProgress();
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so no views are held after destruction; the view helpers must not be
        // called after this point.
        binding = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Both observers are detached on dismiss so later results are not handled. The host is
        // then told with DASHBOARD_TAG for dashboard logins and KIOSK_TAG for every other type.
        offlineWebDataViewModel.getUserLogInObserver().removeObservers(this);
        offlineWebDataViewModel.getSwitchUserStatusListenerLiveData().removeObservers(this);
        if (listener != null) {
            listener.onDialogDismiss(loginType == LoginType.DASHBOARD ? DASHBOARD_TAG : KIOSK_TAG);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        // getDialog may be null, so the window animation is applied only when a dialog exists; it
        // is set again on every start.
        if (dialog != null) {
            final Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.dialogAnimation);
        }
    }
}
