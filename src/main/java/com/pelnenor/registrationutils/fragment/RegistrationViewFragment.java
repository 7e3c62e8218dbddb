/*
 * Runs the device registration flow as one of three screens: choosing a registration type and
 * server, entering a registration token, or entering V4 user credentials. The `REGISTRATION_VIEW`
 * argument picks the screen. Only the matching binding is inflated, and `onViewCreated` wires
 * listeners only for that screen. The screens share the server URL, token, registration type and
 * migration flag through a `RegistrationViewModel` scoped to the activity. They move between each
 * other through the host's `ActionCallbacks`. Token, cloud and standalone registration run in
 * `RegisterDeviceAsyncTask`, which reports to `registrationCompleteCallback`; V4 registration runs
 * in the inner `RegisterDeviceV4AsyncTask`. Either path sets the activity result and finishes the
 * activity on success, and certificate events from `EventBus` block their posting thread until the
 * user answers a trust dialog.
 */
package com.pelnenor.registrationutils.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.URLUtil;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.captureutils.api.BarcodeCaptureCompleteCallback;
import com.pelnenor.captureutils.util.BarcodeCapture;
import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.AsyncTaskExecutorService;
import com.pelnenor.commonutils.util.EventPublisherEvent;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.NCertificateChain;
import com.pelnenor.commonutils.util.NetworkUtil;
import com.pelnenor.commonutils.util.ProgressIndicatorUtil;
import com.pelnenor.commonutils.util.SSLUtil;
import com.pelnenor.registrationutils.R;
import com.pelnenor.registrationutils.databinding.FragmentRegistrationTokenViewBinding;
import com.pelnenor.registrationutils.databinding.FragmentRegistrationTypeViewBinding;
import com.pelnenor.registrationutils.databinding.FragmentV4CredentialsViewBinding;
import com.pelnenor.registrationutils.dialog.RegistrationTypeSelectionDialog;
import com.pelnenor.registrationutils.dialog.SSLTrustDialogFragment;
import com.pelnenor.registrationutils.network.logic.RegisterDeviceAsyncTask;
import com.pelnenor.registrationutils.util.ActionCallbacks;
import com.pelnenor.registrationutils.util.RegistrationType;
import com.pelnenor.registrationutils.util.RegistrationViewEnum;
import com.pelnenor.registrationutils.version4.network.util.ErrorCode;
import com.pelnenor.registrationutils.version4.network.util.NCheckAPIException;
import com.pelnenor.registrationutils.version4.network.util.V4DeviceControllerUtil;
import com.pelnenor.registrationutils.viewmodel.RegistrationViewModel;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("ConstantConditions")
public class RegistrationViewFragment
		extends Fragment
		implements BarcodeCaptureCompleteCallback, RegisterDeviceAsyncTask.RegistrationDeviceCallbacks {
	/**
	 * Argument key under which `newInstance` stores the enum constant's name; `onCreate` reads it
	 * back with `valueOf`, so it must hold an exact constant name.
	 */
	public static final String REGISTRATION_VIEW = "REGISTRATION_VIEW";
	private static final String LOG_TAG = RegistrationViewFragment.class.getSimpleName();
	/**
	 * False only while an SSL trust dialog is on screen. It is cleared on the UI thread after the
	 * dialog is shown and set again by either dialog button. A certificate event that arrives
	 * while it is false is answered `NEGATIVE` at once, without a second dialog.
	 */
	private boolean certificateAcceptDialogClosed = true;

	/**
	 * Read from the `STANDALONE_ENABLED` argument; it joins the other type flags in deciding
	 * whether the switch link is shown and what it says.
	 */
	protected boolean mStandaloneEnabled;

	/**
	 * Holds the last task started from this fragment, so `onPause` can cancel it; each new
	 * registration replaces it.
	 */
	private RegisterDeviceAsyncTask mRegisterDeviceAsyncTask;
	/**
	 * Copied from the view model: the type screen's observer sets it, and the token screen reads
	 * it once in `onViewCreated`. It chooses URL validation, URL source, which button is
	 * re-enabled, and the type handed to the registration task.
	 */
	private RegistrationType mCurrentRegistrationTypeState;
	/**
	 * The three cloud URLs come from arguments. `getCloudURL` picks one by the token's length and
	 * first digit, and the external-URL check compares against all three.
	 */
	private String mNetCloudURL; // NET Cloud URL
	private String mCnCloudUrl; // CN Cloud URL
	private String mVmCloudUrl; // VM Cloud URL
	/**
	 * With `mOnPremisesEnabled`, `mStandaloneEnabled` and `mV4Enabled`, decides whether the
	 * type-switch link is shown and whether tapping it opens a dialog or cycles types.
	 */
	private boolean mCloudEnabled;
	private boolean mOnPremisesEnabled;
	/**
	 * Passed through unchanged to `RegisterDeviceAsyncTask` together with `mMinServerVersion`.
	 */
	private String mVersionName;
	private String mMinServerVersion;
	/**
	 * The host context, cast in `onAttach`; a host that does not implement `ActionCallbacks` makes
	 * `onAttach` throw `ClassCastException`.
	 */
	private ActionCallbacks mActionCallbacks;
	/**
	 * Activity-scoped, so every instance of this fragment, one per screen, sees the same token,
	 * URL and type across navigation.
	 */
	private RegistrationViewModel mRegistrationViewModel;
	private boolean mV4Enabled;
	/**
	 * Registered only on the type screen; it handles the document picker started by the browse
	 * button.
	 */
	private ActivityResultLauncher<Intent> mReadvDbFileResultLauncher;
	/**
	 * Document chosen in the picker; its string goes into the result intent when migration is
	 * enabled.
	 */
	private Uri mV4DbURI;
	private Application mApplicationType;
	/**
	 * Chooses between the two result codes passed to `setResult` when registration succeeds.
	 */
	private boolean mIsReRegister;

	// Used to register device from out of app
	private String mExternalServerUrl;
	/**
	 * Server URL and token supplied through arguments from outside the app; when both are
	 * non-empty, the type screen fills them in and moves on by itself.
	 */
	private String mExternalToken;
	/**
	 * Decides which binding `onCreateView` inflates and which branch of the lifecycle methods
	 * runs.
	 */
	private RegistrationViewEnum mRegistrationViewEnum;

	// Container of views
	private FragmentRegistrationTypeViewBinding mFragmentRegistrationTypeViewBinding;
	/**
	 * Between `onCreateView` and `onDestroyView`, only the binding that matches
	 * `mRegistrationViewEnum` is non-null; the others stay null.
	 */
	private FragmentV4CredentialsViewBinding mFragmentV4CredentialsViewBinding;
	private FragmentRegistrationTokenViewBinding mRegistrationTokenViewBinding;


	/**
	 * Starts registration with the current type and the app details from arguments. Passing this
	 * fragment as the callback makes the result arrive in `registrationCompleteCallback`. The
	 * standalone button passes null for both URL and token.
	 */
	private void createRegisterDeviceAsyncTask(String serverURL, String token) {
		mRegisterDeviceAsyncTask =
				new RegisterDeviceAsyncTask(mCurrentRegistrationTypeState, serverURL, token, mVersionName,
						mMinServerVersion, mApplicationType, getActivity(), this);
		mRegisterDeviceAsyncTask.execute();
	}

	/**
	 * Derives a cloud server from the token's shape and returns an empty string when no rule
	 * matches. Example: "2ABCDEFG" has 8 characters, so the first character, "2", selects the VM
	 * URL; a 7-character token selects the NET URL.
	 */
	private String getCloudURL(String token) {
		String cloudUrl = "";
		if (token.trim().length() == 8) {
			try {
				// For an 8-character token, `substring(0, length - 7)` is just the first
				// character. A non-digit there throws `NumberFormatException`, which is logged,
				// and an id other than 1 or 2 leaves the URL empty.
				int cloudId = Integer.parseInt(token.substring(0, token.length() - 7));
				if (cloudId == 1) {
					cloudUrl = mCnCloudUrl;
				} else if (cloudId == 2) {
					cloudUrl = mVmCloudUrl;
				}
			} catch (NumberFormatException e) {
				LoggerUtil.log(LOG_TAG, "Invalid token");
			}
		} else if (token.trim().length() == 7) {
			cloudUrl = mNetCloudURL;
		}
		// An empty result passes validation for cloud types, because `validateHostName` checks
		// only the on-premises and V4 types.
		return cloudUrl;
	}

	/**
	 * True for both visitor application types; the type and token screens use it to choose
	 * visitor-specific header and description texts.
	 */
	private boolean isVisitorApp() {
		return mApplicationType == Application.VISITOR_CONTROL ||
				mApplicationType == Application.VISITOR_CONTROL_LITE;
	}

	/**
	 * The caller's bundle is modified in place, gaining the view key, and then becomes the
	 * fragment's arguments; it must already carry `APPLICATION_TYPE`, which `onCreate` parses.
	 */
	public static RegistrationViewFragment newInstance(
			RegistrationViewEnum registrationViewFragmentEnum, Bundle args) {
		RegistrationViewFragment fragment = new RegistrationViewFragment();
		args.putString(REGISTRATION_VIEW, registrationViewFragmentEnum.name());
		fragment.setArguments(args);
		return fragment;
	}

	private boolean validateHostName(String hostName) {

		if (mCurrentRegistrationTypeState == RegistrationType.ONPREMISES ||
				mCurrentRegistrationTypeState == RegistrationType.V4) {
			if (!URLUtil.isValidUrl(hostName)) {
				EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.invalid_url, getActivity());
				return false;
			} else if (!URLUtil.isHttpsUrl(hostName)) {
				EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.invalid_https_url,
						getActivity());
				return false;
			}
		}
		return true;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActionCallbacks = (ActionCallbacks) context;
	}

	@Override
	public void onBarcodeCapture(String code) {
		if (code != null) {
			mRegistrationTokenViewBinding.txtRegistrationToken.setText(code);
			mRegistrationTokenViewBinding.txtRegistrationToken.setError(null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mNetCloudURL = getArguments().getString("NET_CLOUD_URL");
			mCnCloudUrl = getArguments().getString("CN_CLOUD_URL");
			mVmCloudUrl = getArguments().getString("VM_CLOUD_URL");
			mExternalServerUrl = getArguments().getString(getString(R.string.register_device_url));
			mExternalToken = getArguments().getString(getString(R.string.register_device_token));
			mCloudEnabled = getArguments().getBoolean("CLOUD_ENABLED", false);
			mOnPremisesEnabled = getArguments().getBoolean("ON_PREMISES_ENABLED", false);
			mStandaloneEnabled = getArguments().getBoolean("STANDALONE_ENABLED", false);
			mVersionName = getArguments().getString("VERSION_NAME");
			mMinServerVersion = getArguments().getString("MIN_SERVER_VERSION");
			mV4Enabled = getArguments().getBoolean("V4_ENABLED", false);
			mApplicationType = Application.valueOf(getArguments().getString("APPLICATION_TYPE"));
			mIsReRegister = getArguments().getBoolean("RE_REGSITER");
			mRegistrationViewEnum =
					RegistrationViewEnum.valueOf(getArguments().getString(REGISTRATION_VIEW));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRegistrationViewEnum == RegistrationViewEnum.REGISTRATION_TYPE_VIEW) {
			mFragmentRegistrationTypeViewBinding =
					FragmentRegistrationTypeViewBinding.inflate(inflater, container, false);
			return mFragmentRegistrationTypeViewBinding.getRoot();
		}
		if (mRegistrationViewEnum == RegistrationViewEnum.TOKEN_VIEW) {
			mRegistrationTokenViewBinding =
					FragmentRegistrationTokenViewBinding.inflate(inflater, container, false);
			return mRegistrationTokenViewBinding.getRoot();
		} if (mRegistrationViewEnum == RegistrationViewEnum.V4_USER_CREDENTIALS) {
			mFragmentV4CredentialsViewBinding =
					FragmentV4CredentialsViewBinding.inflate(inflater, container, false);
			return mFragmentV4CredentialsViewBinding.getRoot();
		}
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		if (mRegistrationViewEnum == RegistrationViewEnum.REGISTRATION_TYPE_VIEW) {
			mRegistrationViewModel.getRegistrationTypeLiveData().removeObservers(requireActivity());
		}
		// All three are cleared whichever one was used, so no view hierarchy is kept after the
		// view is gone.
		mFragmentRegistrationTypeViewBinding = null;
		mFragmentV4CredentialsViewBinding = null;
		mRegistrationTokenViewBinding = null;
		super.onDestroyView();
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(final EventPublisherEvent eventPublisherEvent) {

		final NCertificateChain certChain = eventPublisherEvent.getNCertificateChain();
		final List certErrorList = eventPublisherEvent.getNErrors();
		// A dialog is needed when the event lists certificate errors or the root certificate is
		// self-signed; otherwise the else branch clears all stored certificate data.
		if ((certErrorList != null && certErrorList.size() > 0) || certChain.isSelfSign()) {
			// A dialog is already open, so this event is refused at once and the method returns
			// without waiting.
			if (!certificateAcceptDialogClosed) {
				LoggerUtil.log(LOG_TAG, "onEvent SSLTrustDialogFragment is already open");
				eventPublisherEvent.setSSLTrustDialogState(EventPublisherEvent.TrustDialogState.NEGATIVE);
				return;
			}
			// The dialog must be built and shown on the UI thread; the posting thread goes on to
			// the `wait` below while this runs.
			getActivity().runOnUiThread(() -> {
				LoggerUtil.log(LOG_TAG, "onEvent Showing SSLTrustDialogFragment");
				String serverURL;
				// The host shown in the dialog comes from the view model's URL for on-premises
				// registration, and otherwise is derived from the stored token. The register
				// button stores the token before the task starts.
				if (mCurrentRegistrationTypeState == RegistrationType.ONPREMISES) {
					serverURL = mRegistrationViewModel.getServerUrl();
				} else {
					serverURL = getCloudURL(mRegistrationViewModel.getStrToken());
				}
				serverURL = serverURL.replaceFirst("^(http[s]?://www\\.|http[s]?://|www\\.)", "");
				SSLTrustDialogFragment sslTrustDialogFragment = SSLTrustDialogFragment.newInstance(null,
						SSLUtil.getCertificateDetails(certChain.getRootCertificate(), getActivity()), false,
						serverURL);
				// Accepting stores the chain's signatures and the error list in settings, clears
				// the predefined location, resumes the progress indicator, and then wakes the
				// waiting thread.
				sslTrustDialogFragment.setPositiveButtonCallBack(() -> {
					eventPublisherEvent
							.setSSLTrustDialogState(EventPublisherEvent.TrustDialogState.POSITIVE);
					LoggerUtil.log(LOG_TAG, "SSLTrustDialogFragment continue clicked");
					AppSettings.setPredefinedLocation(getActivity(), null);
					// Save the values of errors and signature.
					AppSettings.setCertificateSignatures(getActivity(), certChain.getSignatures());
					AppSettings.setSSLCertificateErrors(getActivity(), certErrorList);
					ProgressIndicatorUtil.resume();
					// `notifyAll` must be called while holding the event's monitor, so it sits
					// inside the same `synchronized` block the waiting thread uses; the flag is
					// reset in the same block.
					synchronized (eventPublisherEvent) {
						eventPublisherEvent.notifyAll();
						certificateAcceptDialogClosed = true;
					}
				});
				// Declining sets `NEGATIVE` before waking the waiter, so the woken thread reads
				// the refusal.
				sslTrustDialogFragment.setNegativeButtonCallback(() -> {
					LoggerUtil.log(LOG_TAG, "onEvent SSLTrustDialogFragment cancel clicked");
					eventPublisherEvent
							.setSSLTrustDialogState(EventPublisherEvent.TrustDialogState.NEGATIVE);
					synchronized (eventPublisherEvent) {
						eventPublisherEvent.notifyAll();
						certificateAcceptDialogClosed = true;
					}
					ProgressIndicatorUtil.resume();
				});
				// Showing the dialog pauses the progress indicator, and only then is the open flag
				// set. Both happen on the UI thread, after the posting thread has started waiting.
				sslTrustDialogFragment.show(getChildFragmentManager(), SSLTrustDialogFragment.TAG);
				ProgressIndicatorUtil.pause();
				certificateAcceptDialogClosed = false;
			});
			// `wait` releases the monitor until a button callback notifies. An interruption or any
			// other exception is logged and rethrown unchecked on the posting thread.
			try {
				synchronized (eventPublisherEvent) {
					LoggerUtil.log(LOG_TAG,
							"OnEvent Certificate verification failed. Waiting for user input");
					eventPublisherEvent.wait();
					LoggerUtil.log(LOG_TAG,
							"OnEvent Certificate verification failed. User input received. Continue trust manager");
				}
			} catch (Exception e) {
				LoggerUtil.log(LOG_TAG, "OnEvent Exception on wait: ", e);
				throw new RuntimeException(e);
			}

		} else {
			// A clean certificate clears the stored public key, signatures and errors, so values
			// from an earlier accepted certificate are not kept.
			LoggerUtil.log(LOG_TAG,
					"onEvent NO SSL certificate errors. Clearing the signatures and errors");
			AppSettings.setPublicKey(getActivity(), null);
			AppSettings.setCertificateSignatures(getActivity(), null);
			AppSettings.setSSLCertificateErrors(getActivity(), null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mRegisterDeviceAsyncTask != null && !mRegisterDeviceAsyncTask.isCancelled()) {
			mRegisterDeviceAsyncTask.cancel();
			if (mRegistrationViewEnum == RegistrationViewEnum.TOKEN_VIEW) {
				mRegistrationTokenViewBinding.btnRegister.setEnabled(true);
			}
		}
		if (mRegistrationViewEnum == RegistrationViewEnum.TOKEN_VIEW) {
			mRegistrationViewModel.setStrToken(
					mRegistrationTokenViewBinding.txtRegistrationToken.getText().toString());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mRegistrationViewEnum == RegistrationViewEnum.TOKEN_VIEW) {
			mRegistrationTokenViewBinding.txtRegistrationToken.setText(mRegistrationViewModel.getStrToken());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mRegistrationViewEnum == RegistrationViewEnum.TOKEN_VIEW) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mRegistrationViewEnum == RegistrationViewEnum.TOKEN_VIEW) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mRegistrationViewModel = new ViewModelProvider(requireActivity()).get(RegistrationViewModel.class);
		if (mActionCallbacks != null) {
			if (mRegistrationViewEnum == RegistrationViewEnum.REGISTRATION_TYPE_VIEW) {
				// "Existing account" goes to token entry and "new account" goes to cloud sign-up;
				// both go through the host.
				mFragmentRegistrationTypeViewBinding.btnExistingAccount.setOnClickListener(
						(View v) -> {
							mActionCallbacks.actionCallback(RegistrationViewEnum.TOKEN_VIEW);
						});
				mFragmentRegistrationTypeViewBinding.btnNewAccount.setOnClickListener(
						(View v) -> {
							mActionCallbacks.actionCallback(RegistrationViewEnum.CLOUD_SIGNUP_VIEW);
						});
				mFragmentRegistrationTypeViewBinding.btnContinue.setOnClickListener((View v) -> {
					String hostName;
					if (mFragmentRegistrationTypeViewBinding.textHostname.getText().toString().trim().length()
							> 0) {
						hostName =
								mFragmentRegistrationTypeViewBinding.textHostname.getText().toString().trim();
						hostName = hostName.replaceFirst("^(http[s]?://www\\.|http[s]?://|www\\.)", "");
						// The scheme is only added for validation; the stored URL stays without it
						if (validateHostName(!(hostName.startsWith("https://") || hostName.startsWith("http://"))
								? "https://".concat(hostName) : hostName)) {
							mRegistrationViewModel.setServerUrl(hostName);
							mActionCallbacks.actionCallback(
									mCurrentRegistrationTypeState == RegistrationType.V4
											? RegistrationViewEnum.V4_USER_CREDENTIALS
											: RegistrationViewEnum.TOKEN_VIEW);
						}
					} else {
						// An empty or blank host marks the field with the invalid-https error and
						// stays on this screen.
						mFragmentRegistrationTypeViewBinding.textHostname
								.setError(getString(R.string.invalid_https_url));
					}
				});
				mFragmentRegistrationTypeViewBinding.btnServer.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Each tap runs a new server discovery; its result fills the
								// hostname field.
								CheckServers checkServerTask = new CheckServers();
								checkServerTask.execute();
							}
						});
				// The database path row and browse button are shown only while V4 migration is
				// checked.
				mFragmentRegistrationTypeViewBinding.chkV4Migration.setOnCheckedChangeListener(
						(buttonView, isChecked) -> {
							mFragmentRegistrationTypeViewBinding.viewV4DbPath.setVisibility(
									isChecked ? View.VISIBLE : View.GONE);
							mFragmentRegistrationTypeViewBinding.btnBrowse.setVisibility(
									isChecked ? View.VISIBLE : View.GONE);
						});
				// The picker result decides whether a database has been chosen. An accepted file
				// shows its display name and enables the subscribe button. Anything else leaves
				// the button disabled, including a cancelled picker or a path that does not end in
				// "db".
				mReadvDbFileResultLauncher = registerForActivityResult(
						new ActivityResultContracts.StartActivityForResult(), result -> {
					boolean dbPathAvailable = false;

					if (result != null && result.getResultCode() == Activity.RESULT_OK) {
						mV4DbURI = result.getData().getData();
						DocumentFile dbFilePath = DocumentFile.fromSingleUri(getActivity(), mV4DbURI);
						if (mV4DbURI != null) {
							// The test uses the URI's path rather than the display name. For
							// example, a path ending ".../visits.db" is accepted, while one ending
							// ".../document/42" is rejected with an info toast.
							String dbPath = mV4DbURI.getPath();
							if (dbPath.endsWith("db")) {
								mFragmentRegistrationTypeViewBinding.txtV4Database.setText(dbFilePath.getName());
								dbPathAvailable = true;
							} else {
								EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.not_a_database_file,
										getActivity());
							}
						}
					}
					mFragmentRegistrationTypeViewBinding.btnSubscribeStandalone.setEnabled(dbPathAvailable);
				});
				mFragmentRegistrationTypeViewBinding.btnBrowse.setOnClickListener((View v) -> {
					// Opens the system document picker for any openable binary file; the result
					// arrives in the launcher registered above.
					Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("application/octet-stream");
					mReadvDbFileResultLauncher.launch(intent);
				});
				mFragmentRegistrationTypeViewBinding.btnSubscribeStandalone.setOnClickListener(
						(View v) -> {
							// The flag is stored before the task starts, because
							// `registrationCompleteCallback` reads it to decide whether to put the
							// database URI in the result.
							mRegistrationViewModel.setV4MigrationEnabled(
									mFragmentRegistrationTypeViewBinding.chkV4Migration.isChecked());
							// Taken together, these clauses block only one case: migration checked
							// with no database name shown. Unchecked migration or any shown name
							// goes ahead.
							if ((mFragmentRegistrationTypeViewBinding.chkV4Migration.isChecked() &&
											mFragmentRegistrationTypeViewBinding.txtV4Database.getText().length()
													> 0) ||
											(!mFragmentRegistrationTypeViewBinding.chkV4Migration.isChecked()) ||
											(mFragmentRegistrationTypeViewBinding.txtV4Database.getText().length()
															!= 0)) {
								// Standalone registration needs no server or token, so both are
								// passed as null.
								createRegisterDeviceAsyncTask(null, null);
							} else {
								EventToast.showToast(EventToast.EventToastLevel.INFO,
										R.string.v4_migration_no_db_selected, getActivity());
							}
						});
				// Underlines the switch-type text and lets it take taps.
				mFragmentRegistrationTypeViewBinding.txtRegistrationType.setClickable(true);
				mFragmentRegistrationTypeViewBinding.txtRegistrationType.setPaintFlags(
						mFragmentRegistrationTypeViewBinding.txtRegistrationType.getPaintFlags() |
								Paint.UNDERLINE_TEXT_FLAG);
				mFragmentRegistrationTypeViewBinding.txtRegistrationType.setMovementMethod(
						LinkMovementMethod.getInstance());

				// Hide the switch link when only a single registration type is available
				if ((mCloudEnabled && !mOnPremisesEnabled && !mStandaloneEnabled && !mV4Enabled) ||
						(!mCloudEnabled && mOnPremisesEnabled && !mStandaloneEnabled && !mV4Enabled) ||
						(!mCloudEnabled && !mOnPremisesEnabled && mStandaloneEnabled && !mV4Enabled) ||
						(!mCloudEnabled && !mOnPremisesEnabled && !mStandaloneEnabled && mV4Enabled)
				) {
					// The link is hidden only when exactly one of the four types is enabled. Two
					// or more enabled types show it, and so does none, because no clause matches
					// then.
					mFragmentRegistrationTypeViewBinding.txtRegistrationType.setVisibility(View.GONE);
				} else {
					mFragmentRegistrationTypeViewBinding.txtRegistrationType.setVisibility(View.VISIBLE);
				}
				// With cloud and on-premises both enabled, plus standalone or V4, tapping opens a
				// selection dialog. Otherwise it cycles types: cloud first, then on-premises,
				// standalone and V4. Example: with only cloud and standalone enabled, a tap from
				// CLOUD gives STANDALONE and the next tap gives CLOUD again.
				mFragmentRegistrationTypeViewBinding.txtRegistrationType.setOnClickListener((v) -> {
					if ((mCloudEnabled && mOnPremisesEnabled && mStandaloneEnabled) ||
							(mCloudEnabled && mOnPremisesEnabled && mV4Enabled)) {
						RegistrationTypeSelectionDialog registrationTypeSelectionDialog =
								RegistrationTypeSelectionDialog.newInstance(mCurrentRegistrationTypeState,
										mCloudEnabled, mOnPremisesEnabled, mStandaloneEnabled, mV4Enabled);
						registrationTypeSelectionDialog.setPositiveButtonCallback(
								(RegistrationType registrationType) -> {
									// Storing the chosen type in the view model is all that is
									// needed; the observer below updates the screen and
									// `mCurrentRegistrationTypeState`.
									mRegistrationViewModel.setRegistrationType(registrationType);
									registrationTypeSelectionDialog.dismiss();
								});
						registrationTypeSelectionDialog.setNegativeButtonCallback(
								() -> registrationTypeSelectionDialog.dismiss());
						registrationTypeSelectionDialog.show(getChildFragmentManager(),
								"RegistrationTypeSelectionDialog");
					} else {
						if (!(mCloudEnabled && mOnPremisesEnabled && mStandaloneEnabled && mV4Enabled)) {
							if ((mCurrentRegistrationTypeState == RegistrationType.ONPREMISES ||
									mCurrentRegistrationTypeState == RegistrationType.STANDALONE) &&
									mCloudEnabled) {
								mRegistrationViewModel.setRegistrationType(RegistrationType.CLOUD);
							} else if ((mCurrentRegistrationTypeState == RegistrationType.CLOUD ||
									mCurrentRegistrationTypeState == RegistrationType.STANDALONE) &&
									mOnPremisesEnabled) {
								mRegistrationViewModel.setRegistrationType(RegistrationType.ONPREMISES);
							} else if ((mCurrentRegistrationTypeState == RegistrationType.ONPREMISES ||
									mCurrentRegistrationTypeState == RegistrationType.CLOUD) &&
									mStandaloneEnabled) {
								mRegistrationViewModel.setRegistrationType(RegistrationType.STANDALONE);
							} else if ((mCurrentRegistrationTypeState == RegistrationType.CLOUD ||
									mCurrentRegistrationTypeState == RegistrationType.ONPREMISES) &&
									mV4Enabled) {
								mRegistrationViewModel.setRegistrationType(RegistrationType.V4);
							}
						}
					}
				});
				// This is the only place where the type screen learns the current type. When the
				// view model already holds a type, `LiveData` delivers it once the activity is
				// active, so the screen starts set up for it. Returning early from a case leaves
				// the link text as it was.
				mRegistrationViewModel.getRegistrationTypeLiveData().observe(requireActivity(),
						new Observer<RegistrationType>() {
							@Override
							public void onChanged(RegistrationType newRegistrationType) {
								switch (newRegistrationType) {
									case ONPREMISES:
										// On-premises resets V4 migration in both the checkbox and
										// the view model, shows the hostname entry, and sets
										// visitor or standard texts.
										mCurrentRegistrationTypeState = RegistrationType.ONPREMISES;
										mFragmentRegistrationTypeViewBinding.chkV4Migration.setChecked(false);
										mRegistrationViewModel.setV4MigrationEnabled(false);
										mFragmentRegistrationTypeViewBinding.txtDescription.setText(
												isVisitorApp() ? R.string.register_with_onpremises_visitor
														: R.string.register_with_onpremises);
										mFragmentRegistrationTypeViewBinding.viewCloud.setVisibility(View.GONE);
										mFragmentRegistrationTypeViewBinding.viewOnpremises.setVisibility(
												View.VISIBLE);
										mFragmentRegistrationTypeViewBinding.viewStandalone.setVisibility(
												View.GONE);
										mFragmentRegistrationTypeViewBinding.viewHeader.txtHeader.setText(
												isVisitorApp() ? R.string.on_premises_registration_visitor_title_visitor
														: R.string.on_premises_registration_title);
										if (mV4Enabled) {
											if (!((mCloudEnabled && !mV4Enabled) ||
													(!mCloudEnabled && mV4Enabled)))
												return;

											mFragmentRegistrationTypeViewBinding.txtRegistrationType.setText(
													mCloudEnabled ? R.string.switch_cloud
															: R.string.switch_standalone);
										} else {
											// Without V4, the link is renamed only when exactly
											// one of cloud and standalone is enabled; it then
											// names that one. Example: cloud only gives the
											// switch-to-cloud text.
											if (!((mCloudEnabled && !mStandaloneEnabled) ||
													(!mCloudEnabled && mStandaloneEnabled)))
												return;
											mFragmentRegistrationTypeViewBinding.txtRegistrationType.setText(
													mCloudEnabled ? R.string.switch_cloud
															: R.string.switch_standalone);
										}
										break;
									case CLOUD:
										// Cloud clears migration the same way and shows the cloud
										// view.
										mCurrentRegistrationTypeState = RegistrationType.CLOUD;
										mFragmentRegistrationTypeViewBinding.chkV4Migration.setChecked(false);
										mRegistrationViewModel.setV4MigrationEnabled(false);
										mFragmentRegistrationTypeViewBinding.txtDescription.setText(
												isVisitorApp() ? R.string.register_with_cloud_visitor :
														R.string.register_with_cloud);
										mFragmentRegistrationTypeViewBinding.viewCloud.setVisibility(View.VISIBLE);
										mFragmentRegistrationTypeViewBinding.viewOnpremises.setVisibility(
												View.GONE);
										mFragmentRegistrationTypeViewBinding.viewStandalone.setVisibility(
												View.GONE);
										mFragmentRegistrationTypeViewBinding.viewHeader.txtHeader.setText(
												isVisitorApp() ? R.string.cloud_registration_visitor_title :
														R.string.cloud_registration_title);
										if (mV4Enabled) {
											if (!((mOnPremisesEnabled && !mV4Enabled) ||
													(!mOnPremisesEnabled && mV4Enabled))) {
												return;
											}
											mFragmentRegistrationTypeViewBinding.txtRegistrationType.setText(
													mOnPremisesEnabled ? R.string.switch_onpremises
															: R.string.switch_standalone);
										} else {
											// Without V4, the link is renamed only when exactly
											// one of on-premises and standalone is enabled.
											if (!((mOnPremisesEnabled && !mStandaloneEnabled) ||
													(!mOnPremisesEnabled && mStandaloneEnabled))) {
												return;
											}
											mFragmentRegistrationTypeViewBinding.txtRegistrationType.setText(
													mOnPremisesEnabled ? R.string.switch_onpremises
															: R.string.switch_standalone);
										}
										break;
									case STANDALONE:
										// Standalone leaves the migration checkbox alone, so a
										// choice made on this screen survives. The link names
										// cloud or on-premises when exactly one of them is
										// enabled.
										mCurrentRegistrationTypeState = RegistrationType.STANDALONE;
										mFragmentRegistrationTypeViewBinding.txtDescription.setText(
												R.string.register_with_standalone);
										mFragmentRegistrationTypeViewBinding.viewCloud.setVisibility(View.GONE);
										mFragmentRegistrationTypeViewBinding.viewOnpremises.setVisibility(
												View.GONE);
										mFragmentRegistrationTypeViewBinding.viewStandalone.setVisibility(
												View.VISIBLE);
										mFragmentRegistrationTypeViewBinding.viewHeader.txtHeader.setText(
												R.string.standalone_registration_title);
										if ((mCloudEnabled && !mOnPremisesEnabled) ||
												(!mCloudEnabled && mOnPremisesEnabled)) {
											mFragmentRegistrationTypeViewBinding.txtRegistrationType.setText(
													mCloudEnabled ? R.string.switch_cloud
															: R.string.switch_onpremises);
										}
										break;
									case V4:
										// V4 reuses the on-premises hostname view, so the continue
										// button collects its server before the credentials
										// screen.
										mCurrentRegistrationTypeState = RegistrationType.V4;
										mFragmentRegistrationTypeViewBinding.chkV4Migration.setChecked(false);
										mRegistrationViewModel.setV4MigrationEnabled(false);
										mFragmentRegistrationTypeViewBinding.txtDescription.setText(
												R.string.register_with_v4);
										mFragmentRegistrationTypeViewBinding.viewCloud.setVisibility(View.GONE);
										mFragmentRegistrationTypeViewBinding.viewOnpremises.setVisibility(
												View.VISIBLE);
										mFragmentRegistrationTypeViewBinding.viewStandalone.setVisibility(
												View.GONE);
										mFragmentRegistrationTypeViewBinding.viewHeader.txtHeader.setText(
												R.string.v4_registration_title);
										if ((mCloudEnabled && !mOnPremisesEnabled) ||
												(!mCloudEnabled && mOnPremisesEnabled)) {
											mFragmentRegistrationTypeViewBinding.txtRegistrationType.setText(
													mCloudEnabled ? R.string.switch_cloud
															: R.string.switch_onpremises);
										}
										break;
								}
							}
						});

				// Auto fill data and proceed if external intent data is available
				if (mExternalServerUrl != null && mExternalServerUrl.length() > 0 &&
						mExternalToken != null && mExternalToken.length() > 0) {
					// The external URL counts as a cloud server only if it equals one of the
					// configured cloud URLs, ignoring case; any other value is treated as an
					// on-premises host.
					boolean cloudServer = false;
					if ((mNetCloudURL != null && mExternalServerUrl.equalsIgnoreCase(mNetCloudURL))
							|| (mCnCloudUrl != null &&
							mExternalServerUrl.equalsIgnoreCase(mCnCloudUrl))
							|| (mVmCloudUrl != null &&
							mExternalServerUrl.equalsIgnoreCase(mVmCloudUrl))) {
						// Cloud Mode (any cloud)
						cloudServer = true;
					}
					// Proceed to next step if only proper data is available
					if (cloudServer) {
						// A cloud URL on a build without cloud support stops here, leaving the
						// user on this screen with a toast.
						if (!mCloudEnabled) {
							EventToast.showToast(EventToast.EventToastLevel.INFO,
									getString(R.string.cloud_mode_is_not_supported), getActivity());
							return;
						}
						// The type is set before the token and navigation, so the token screen
						// reads CLOUD from the view model when it starts.
						mRegistrationViewModel.setRegistrationType(RegistrationType.CLOUD);
						mRegistrationViewModel.setStrToken(mExternalToken);
						mActionCallbacks.actionCallback(RegistrationViewEnum.TOKEN_VIEW);
					} else {
						// OnPremise Mode
						// The scheme is only added for validation, as for a typed host name
						if (!validateHostName("https://".concat(mExternalServerUrl
								.replaceFirst("^(http[s]?://www\\.|http[s]?://|www\\.)", "")))) {
							return;
						}
						mRegistrationViewModel.setStrToken(mExternalToken);
						mRegistrationViewModel.setRegistrationType(RegistrationType.ONPREMISES);
						mFragmentRegistrationTypeViewBinding.textHostname.setText(mExternalServerUrl);
						mRegistrationViewModel.setServerUrl(mExternalServerUrl);
						mActionCallbacks.actionCallback(
								mCurrentRegistrationTypeState == RegistrationType.V4
										? RegistrationViewEnum.V4_USER_CREDENTIALS
										: RegistrationViewEnum.TOKEN_VIEW);
					}
				}
			} else if (mRegistrationViewEnum == RegistrationViewEnum.TOKEN_VIEW) {
				// Underlines the generate-token link; tapping it hands navigation to the login
				// screen.
				mRegistrationTokenViewBinding.txtGenerateToken.setPaintFlags(
						mRegistrationTokenViewBinding.txtGenerateToken.getPaintFlags() |
								Paint.UNDERLINE_TEXT_FLAG);
				// Disables the button at once so a second tap cannot start another task. The
				// button is enabled again on an empty token, in `onPause` and in
				// `registrationCompleteCallback`. The token goes into the view model before the
				// task, because `onEvent` derives the dialog host from it.
				mRegistrationTokenViewBinding.btnRegister.setOnClickListener((View v) -> {
					mRegistrationTokenViewBinding.btnRegister.setEnabled(false);
					String token = mRegistrationTokenViewBinding.txtRegistrationToken.getText().toString();
					mRegistrationViewModel.setStrToken(token);
					if (token.length() > 0) {
						String serverURL;
						// On-premises uses the stored host; every other type, including V4 and
						// standalone, derives a cloud URL from the token.
						if (mCurrentRegistrationTypeState == RegistrationType.ONPREMISES) {
							serverURL = mRegistrationViewModel.getServerUrl();
						} else {
							serverURL = getCloudURL(token);
						}
						serverURL = serverURL.replaceFirst("^(http[s]?://www\\.|http[s]?://|www\\.)", "");
						// The scheme is only added for validation; the task gets the URL without it
						if (validateHostName(!(serverURL.startsWith("https://") || serverURL.startsWith("http://")) &&
								serverURL.length() > 0 ? "https://".concat(serverURL) : serverURL)) {
							createRegisterDeviceAsyncTask(serverURL, token);
						} else {
							if (mActionCallbacks != null) {
								mActionCallbacks.actionCallback(RegistrationViewEnum.REGISTRATION_TYPE_VIEW);
							}
						}
					} else {
						mRegistrationTokenViewBinding.btnRegister.setEnabled(true);
						mRegistrationTokenViewBinding.txtRegistrationToken.setError(
								getString(R.string.invalid_token));
					}
				});
				mRegistrationTokenViewBinding.txtGenerateToken.setOnClickListener((View v) -> {
					mActionCallbacks.actionCallback(RegistrationViewEnum.REGISTRATION_LOGIN_VIEW);
				});

				// The launcher is a local value registered during view creation, and the barcode
				// button's listener keeps a reference to it. A grant starts scanning, and a
				// refusal only shows a warning.
				ActivityResultLauncher<String> mCameraPermissionRequest =
						registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
							if (isGranted) {
								BarcodeCapture barcodeCapture =
										new BarcodeCapture(getActivity(), RegistrationViewFragment.this);
								barcodeCapture.capture(getChildFragmentManager());
							} else {
								EventToast.showToast(EventToast.EventToastLevel.WARN,
										R.string.camera_permission_not_grated, getActivity());
							}
						});
				// Without camera permission, an explanation dialog appears first when the system
				// asks for one; otherwise permission is requested directly. With permission,
				// scanning starts at once, and the code arrives in `onBarcodeCapture`.
				mRegistrationTokenViewBinding.btnBarcode.setOnClickListener((View v) -> {
					if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) !=
							PackageManager.PERMISSION_GRANTED) {
						if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
							StringBuilder builder = new StringBuilder();
							builder.append("You need to grant access to ").append(Manifest.permission.CAMERA);
							new AlertDialog.Builder(getActivity()).setMessage(builder.toString())
									.setCancelable(false).setPositiveButton("Ok",
											(dialog, which) -> mCameraPermissionRequest.launch(Manifest.permission.CAMERA))
									.setNegativeButton("Cancel", (dialog, which) -> {
										dialog.cancel();
										EventToast.showToast(EventToast.EventToastLevel.WARN,
												R.string.camera_permission_not_grated, getActivity());
									}).create().show();
						} else {
							mCameraPermissionRequest.launch(Manifest.permission.CAMERA);
						}
					} else {
						BarcodeCapture barcodeCapture =
								new BarcodeCapture(getActivity(), RegistrationViewFragment.this);
						barcodeCapture.capture(getChildFragmentManager());
					}
				});
				// The token screen reads the type chosen on the type screen once, when its view is
				// created, and uses it for the header and for the later URL choice.
				mCurrentRegistrationTypeState = mRegistrationViewModel.getRegistrationType();
				switch (mCurrentRegistrationTypeState) {
					case CLOUD:
						mCurrentRegistrationTypeState = RegistrationType.CLOUD;
						mRegistrationTokenViewBinding.viewHeader.txtHeader.setText(
								isVisitorApp() ? R.string.cloud_registration_visitor_title :
										R.string.cloud_registration_title);
						break;
					case ONPREMISES:
						mCurrentRegistrationTypeState = RegistrationType.ONPREMISES;
						mRegistrationTokenViewBinding.viewHeader.txtHeader.setText(
								isVisitorApp() ? R.string.on_premises_registration_visitor_title_visitor
										: R.string.on_premises_registration_title);
						break;
					case STANDALONE:
						mCurrentRegistrationTypeState = RegistrationType.STANDALONE;
						mRegistrationTokenViewBinding.viewHeader.txtHeader.setText(
								R.string.standalone_registration_title);
						break;
					case V4:
						mCurrentRegistrationTypeState = RegistrationType.V4;
						mRegistrationTokenViewBinding.viewHeader.txtHeader.setText(
								R.string.v4_registration_title);
						break;
				}
			} else if (mRegistrationViewEnum == RegistrationViewEnum.V4_USER_CREDENTIALS) {
				// The trimmed fields are used only for the emptiness checks, username first. The
				// task receives the fields' text untrimmed.
				mFragmentV4CredentialsViewBinding.btnRegister.setOnClickListener(
						(View v) -> {
							String uName = mFragmentV4CredentialsViewBinding.txtV4Username.getText()
									.toString()
									.trim();
							String password = mFragmentV4CredentialsViewBinding.txtV4Password.getText()
									.toString()
									.trim();
							if (uName == null || uName.length() == 0) {
								mFragmentV4CredentialsViewBinding.txtV4Username.setError(
										getString(R.string.v4_user_name_empty));
							} else if (password == null || password.length() == 0) {
								mFragmentV4CredentialsViewBinding.txtV4Password.setError(
										getString(R.string.v4_password_empty));
							} else {
								// The button stays disabled until the V4 task's `onPostExecute`,
								// or until the user leaves after a failed URL check.
								mFragmentV4CredentialsViewBinding.btnRegister.setEnabled(false);
								String serverURL = mRegistrationViewModel.getServerUrl();

								if (!(serverURL.startsWith("https://") || serverURL.startsWith("http://"))) {
									serverURL = "https://".concat(serverURL);
								}
								// A URL that fails validation sends the user back to the type
								// screen to correct the host.
								if (validateHostName(serverURL)) {
									new RegisterDeviceV4AsyncTask(serverURL,
											mFragmentV4CredentialsViewBinding.txtV4Username.getText().toString(),
											mFragmentV4CredentialsViewBinding.txtV4Password.getText().toString())
											.execute();
								} else {
									if (mActionCallbacks != null) {
										mActionCallbacks.actionCallback(RegistrationViewEnum.REGISTRATION_TYPE_VIEW);
									}
								}
							}
						});
			}
		}
	}

	@Override
	public void registrationCompleteCallback(NCheckResponseStatus responseStatus, boolean serverNeedUpgrade,
											 boolean clientNeedUpgrade, boolean v4MigrationDone) {
		if (mCurrentRegistrationTypeState == RegistrationType.STANDALONE) {
			mFragmentRegistrationTypeViewBinding.btnSubscribeStandalone.setEnabled(true);
		} else {
			mRegistrationTokenViewBinding.btnRegister.setEnabled(true);
		}
		if (responseStatus == NCheckResponseStatus.SUCCESS) {
			if (serverNeedUpgrade) {
				EventToast.showToast(EventToast.EventToastLevel.WARN,
						R.string.register_success_server_incompatible, getActivity());
			} else if (clientNeedUpgrade) {
				EventToast.showToast(EventToast.EventToastLevel.WARN,
						R.string.register_success_client_incompatible, getActivity());
			} else if (!v4MigrationDone) {
				EventToast.showToast(EventToast.EventToastLevel.INFO,
						R.string.register_success_v4_migration_failed, getActivity());
			} else if (mCurrentRegistrationTypeState != RegistrationType.STANDALONE) {
				EventToast.showToast(EventToast.EventToastLevel.INFO,
						R.string.register_success, getActivity());
			}
			// The result carries the database URI only when migration was enabled, otherwise an
			// empty string, plus whether standalone mode was used. Registration mode is set to
			// false here, while the V4 path sets it to true.
			Intent resultIntent = new Intent();
			resultIntent.putExtra("v4_DB_FILE_URI",
					mRegistrationViewModel.isV4MigrationEnabled() ? mV4DbURI.toString() : "");
			resultIntent.putExtra("IS_STANDALONE_MODE",
					mCurrentRegistrationTypeState == RegistrationType.STANDALONE);
			AppSettings.setRegistrationMode(getActivity(), false);
			// Re-registration and first registration return different result codes, and the
			// activity closes in both cases.
			getActivity().setResult(mIsReRegister ? 13 : 10, resultIntent);
			getActivity().finish();
		} else {
			// Token errors show a toast and also mark the token field; timeouts, admin
			// restrictions and other failures show only a toast.
			LoggerUtil.log(LOG_TAG, responseStatus.toString());
			switch (responseStatus) {
				case INVALID_TOKEN:
				case AUTHENTICATION_FAILED:
					EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.invalid_token,
							getActivity());
					mRegistrationTokenViewBinding.txtRegistrationToken.setError(
							getResources().getString(R.string.invalid_token));
					break;
				case TOKEN_EXPIRED:
					EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.token_expired,
							getActivity());
					mRegistrationTokenViewBinding.txtRegistrationToken.setError(
							getResources().getString(R.string.token_expired));
					break;
				case SOCKET_TIMEOUT:
					EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.cannot_connect,
							getActivity());
					break;
				case REGISTRATION_NOT_ALLOWED:
					EventToast.showToast(EventToast.EventToastLevel.ERROR,
							R.string.guard_is_resticted_by_admin, getActivity());
					break;
				default:
					EventToast.showToast(EventToast.EventToastLevel.ERROR,
							R.string.device_registration_failed, getActivity());
			}
		}
	}
	/**
	 * Looks for a server on the local network, using the V4 network utility when V4 is selected.
	 * While it runs, the search indicator blinks and is disabled. On success, the first two
	 * returned entries, joined by a colon, become the hostname text.
	 */
	private class CheckServers extends AsyncTaskExecutorService<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void arg0) {
			String[] response =
					(mCurrentRegistrationTypeState == RegistrationType.V4
							? com.pelnenor.registrationutils.version4.network.util.NetworkUtil
							.sendAndRecieveDatagram()
							: NetworkUtil.sendAndRecieveDatagram());
			return response;
		}

		@Override
		protected void onPostExecute(String[] param) {
			if (param != null) {
				// A null response means nothing was found; either way, the search indicator is
				// hidden, its animation is stopped and it is enabled again.
				mFragmentRegistrationTypeViewBinding.textHostname.setText(param[0] + ":" + param[1]);
			} else {
				EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.server_discovery_fail,
						getActivity());
			}
			mFragmentRegistrationTypeViewBinding.btnSearchServer.setVisibility(View.GONE);
			mFragmentRegistrationTypeViewBinding.btnSearchServer.clearAnimation();
			mFragmentRegistrationTypeViewBinding.btnSearchServer.setEnabled(true);
		}

		@Override
		protected void onCancelled() {
			// Cancelling only hides the indicator; its animation and disabled state are left as
			// they were.
			super.onCancelled();
			mFragmentRegistrationTypeViewBinding.btnSearchServer.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The alpha goes from 0 to 1 over 50 ms after a 20 ms offset and reverses without end,
			// which makes the indicator blink until `onPostExecute` clears it.
			Animation anim = new AlphaAnimation(0.0f, 1.0f);
			anim.setDuration(50);
			anim.setStartOffset(20);
			anim.setRepeatMode(Animation.REVERSE);
			anim.setRepeatCount(Animation.INFINITE);
			mFragmentRegistrationTypeViewBinding.btnSearchServer.setVisibility(View.VISIBLE);
			mFragmentRegistrationTypeViewBinding.btnSearchServer.startAnimation(anim);
			mFragmentRegistrationTypeViewBinding.btnSearchServer.setEnabled(false);
		}
	}

	/**
	 * Registers against a V4 server with a user name and password and reports the outcome on the
	 * UI thread. The error code and message are written in the background and read in
	 * `onPostExecute`.
	 */
	private class RegisterDeviceV4AsyncTask
			extends AsyncTaskExecutorService<Void, Void, Boolean> {
		private String url;
		private String username;
		private String password;

		public RegisterDeviceV4AsyncTask(String url, String username, String password) {
			this.url = url;
			this.username = username;
			this.password = password;
		}

		/**
		 * Stays `OK` unless `RegisterDevice` throws `NCheckAPIException`. Those exceptions are
		 * caught and turned into a false result; any other exception propagates.
		 */
		ErrorCode errCode = ErrorCode.OK;
		String errMessage = null;
		/**
		 * Read once when the task is built on the UI thread. Concatenating with "" turns a null
		 * `ANDROID_ID` into the text "null".
		 */
		String deviceCode =
				Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID) + "";

		@Override
		protected Boolean doInBackground(Void params) {
			boolean status = false;
			String encryptedPassword = "";
			if (!password.isEmpty()) {
				encryptedPassword = Base64.encodeToString(convertToHashByteAscii(password),
						Base64.DEFAULT);
			}
			try {
				V4DeviceControllerUtil v4DeviceControllerUtil =
						new V4DeviceControllerUtil(getActivity(), url, deviceCode, username, password);
				v4DeviceControllerUtil.RegisterDevice(null, username, encryptedPassword, null,
						username + "PERSONAL_ID");
				status = true;
			} catch (NCheckAPIException e) {
				status = false;
				errCode = e.getErrorCode();
				errMessage = e.getMessage();
			}
			return status;
		}

		/**
		 * Handles only `CONNECTION_FAILED`, showing its own toast; true tells the caller not to
		 * map the error again.
		 */
		private boolean handleConnectionError(ErrorCode errCode) {
			if (errCode == ErrorCode.CONNECTION_FAILED) {
				EventToast.showToast(EventToast.EventToastLevel.ERROR,
						R.string.msg_server_connectivity_failed, getActivity());
				return true;
			}
			return false;
		}

		/**
		 * Hashes the ASCII bytes of the text with MD5 and passes the digest through a US-ASCII
		 * String round trip before returning its bytes. Returns null when MD5 is unavailable.
		 */
		public byte[] convertToHashByteAscii(String data) {
			try {
				MessageDigest m = MessageDigest.getInstance("MD5");
				byte[] digest = m.digest(data.getBytes(StandardCharsets.US_ASCII));
				return (new String(digest, StandardCharsets.US_ASCII)).getBytes(
						StandardCharsets.US_ASCII);
			} catch (NoSuchAlgorithmException e) {
				e.toString();
				return null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressIndicatorUtil.showProgressIndicator(getActivity(), null,
					getString(R.string.registering_the_device), false);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mFragmentV4CredentialsViewBinding.btnRegister.setEnabled(true);
			if (result) {
				// update register status
				AppSettings.updateConnectionParameters(getActivity(), "", "", "");
				EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.register_success,
						getActivity());
				AppSettings.setRegistrationMode(getActivity(), true);
				getActivity().setResult(mIsReRegister ? 13 : 10);
				getActivity().finish();
			} else { // Registration failed
				LoggerUtil.log(LOG_TAG, "makeDeviceRegistration Error code: " + errCode);
				if (!handleConnectionError(errCode)) {
					switch (errCode) {
						case AUTHORIZATION_FAILED:
						case USER_NOT_FOUND: {
							EventToast.showToast(EventToast.EventToastLevel.ERROR,
									R.string.msg_device_registration_error, getActivity());
						}
						break;
						case USER_BLOCKED: {
							EventToast.showToast(EventToast.EventToastLevel.ERROR,
									R.string.msg_operation_is_restricted, getActivity());
						}
						break;
						case PASSWORD_LOGIN_DISABLED:
							EventToast.showToast(EventToast.EventToastLevel.ERROR,
									R.string.password_login_disabled, getActivity());
							break;
						case INVALID_DATA: {
							EventToast.showToast(EventToast.EventToastLevel.ERROR,
									R.string.msg_server_did_not_accept_enrolled_data, getActivity());
						}
						break;
						case UNKNOWN: {
							EventToast.showToast(EventToast.EventToastLevel.ERROR,
									R.string.msg_unknown_error, getActivity());
						}
						break;
						default: {
							EventToast.showToast(EventToast.EventToastLevel.ERROR, errMessage,
									getActivity());
						}
						break;
					}
				}
			}
			// Runs after either branch, so the indicator never outlives the task's result.
			ProgressIndicatorUtil.dismiss();
		}
	}
}
