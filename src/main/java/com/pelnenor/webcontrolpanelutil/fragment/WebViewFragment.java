/*
 * Hosts a WebView for a control-panel site and drives it through WebViewViewModel. onCreate passes
 * the fragment arguments to the view model. onViewCreated sets up cookies, settings, the page and
 * chrome clients and the file picker, then calls the subclass's refreshWebView. The view model
 * replies on two LiveData streams: one carries a URL to load or an error to show, the other a
 * request to clear history, cache or the JavaScript bridge. A failed load from either the view
 * model or the WebView swaps the page for an error view whose ten-second countdown retries by
 * itself, and session cookies seen on the landing pages are stored in AppSettings for refreshPage
 * to send back.
 */
package com.pelnenor.webcontrolpanelutil.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.NCertificateChain;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.webcontrolpanelutil.R;
import com.pelnenor.webcontrolpanelutil.databinding.FragmentWebViewBinding;
import com.pelnenor.webcontrolpanelutil.util.WebViewResetState;
import com.pelnenor.webcontrolpanelutil.util.WebViewURL;
import com.pelnenor.webcontrolpanelutil.viewmodel.WebViewViewModel;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Subclasses supply the JavaScript bridge, the per-page registration and the refresh entry point;
 * refreshPage is the shared refresh they can call.
 */
public abstract class WebViewFragment extends Fragment {

	private static final String LOG_TAG = WebViewFragment.class.getSimpleName();

	private static final String DEFAULT_KIOSK_BOOKING_PAGE = "/web/public/template/booking_page_job_selection/html";
	/**
	 * Argument keys read in onCreate and passed on to WebViewViewModel.initializeWebView.
	 */
	protected static final String URL_TYPE = "URL_TYPE";
	protected static final String APPOINTMENT_ID = "APPOINTMENT_ID";
	protected static final String APP_VERSION = "APP_VERSION";
	protected static String ATTENDANT_MODE = "ATTENDANT_MODE";

	protected FragmentWebViewBinding mFragmentWebViewBinding;
	protected WebViewCallback callback;

	protected WebViewViewModel mWebViewViewModel;
	protected DeviceViewModel mDeviceViewModel;

	/**
	 * Argument key for the host; when it is absent, onCreate falls back to the remote URL from
	 * AppSettings.
	 */
	public static final String BASE_URL = "BASE_URL";
	public static final String PARAMTER_PERSON_ID = "PERSON_ID";
	public static final String PARAMETER_APPOINTMENT_ID = "APPOINTMENT_ID";
	public static final String WEB_VIEW_KIOSK_FRAGMENT_TAG = "WEB_VIEW_KIOSK_FRAGMENT_FRAGMENT";
	public static final String WEB_VIEW_FRAGMENT_TAG = "WEB_VIEW_FRAGMENT_FRAGMENT";

	/**
	 * Registered in onViewCreated and launched by onShowFileChooser.
	 */
	private ActivityResultLauncher<Intent> fileSelectActivityResultLauncher;

	/**
	 * Pending callback from the page's file input; it is answered with the chosen URIs or an empty
	 * array and then cleared, so at most one is held at a time.
	 */
	public ValueCallback<Uri[]> uploadMessage;

	/**
	 * Non-null while an auto-retry countdown is running or paused; onFinish and the retry button
	 * set it back to null.
	 */
	private CountDownTimer countDownTimer;

	/**
	 * Replaces the web view with the error view and starts a countdown that calls refreshWebView
	 * when it ends; both the view model's error results and main-frame load errors end up here.
	 */
	private void updateError(String url, String description) {
		// The web view can still report an error after this fragment's view is gone.
		if (mFragmentWebViewBinding == null) {
			return;
		}
		mFragmentWebViewBinding.webView.setVisibility(View.GONE);
		mFragmentWebViewBinding.webProgress.setVisibility(View.GONE);
		mFragmentWebViewBinding.viewError.setVisibility(View.VISIBLE);
		mFragmentWebViewBinding.textErrorTitle.setText(getActivity().getString(R.string.failed_to_load_page, url));
		// A null description is shown as empty text so the text of an earlier error does not stay
		// on screen.
		if (description != null) {
			mFragmentWebViewBinding.textErrorDesc.setText(description);
		} else {
			mFragmentWebViewBinding.textErrorDesc.setText("");
		}
		// Cancelling the previous timer keeps a single countdown, so repeated errors cannot
		// trigger several retries.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		// Runs for 10 seconds and ticks once a second, and the tick text on the retry button
		// counts down.
		countDownTimer = new CountDownTimer(10 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up so the label never shows 0; for example 9998 ms left gives 9 + 1 = 10
				// and 999 ms left gives 0 + 1 = 1.
				long time = millisUntilFinished / 1000 + 1;
				mFragmentWebViewBinding.btnRefresh.setText(getString(R.string.retry_interval, String.valueOf(time)));
			}

			@Override
			public void onFinish() {
				// Cleared before refreshing so that an error raised during the refresh can start a
				// new timer without cancelling this finished one.
				countDownTimer = null;
				refreshWebView();
			}
		}.start();
	}

	/**
	 * Posted to the web view's queue, so it runs after work already queued there; it does the same
	 * steps as the non-HISTORY reset in onViewCreated.
	 */
	public void clear() {
		mFragmentWebViewBinding.webView.post(() -> {
			mFragmentWebViewBinding.webView.removeJavascriptInterface("callbackObj");
			mFragmentWebViewBinding.webView.clearHistory();
			mFragmentWebViewBinding.webView.clearCache(true);
		});
	}

	public boolean isKiosk() {
		return mWebViewViewModel.isKiosk();
	}

	public WebViewFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults used when the fragment has no arguments at all.
		Long appointmentId = null;
		String appVersion = null;
		String baseURL = null;
		int urlType = WebViewViewModel.BROWSE_URL_LOGIN;
		boolean attendantMode = false;
		if (getArguments() != null) {
			// With arguments but no URL_TYPE key this reads 0, not BROWSE_URL_LOGIN.
			urlType = getArguments().getInt(URL_TYPE);
			// A missing key gives -1, boxed into the Long, rather than null.
			appointmentId = getArguments().getLong(APPOINTMENT_ID, -1);
			appVersion = getArguments().getString(APP_VERSION, "");
			baseURL = getArguments().getString(BASE_URL, AppSettings.getRemoteURL(getActivity()));
			attendantMode = getArguments().getBoolean(ATTENDANT_MODE, false);

		}
		// The web view model is scoped to this fragment, while DeviceViewModel is scoped to the
		// activity and shared with its other fragments.
		mWebViewViewModel = new ViewModelProvider(this).get(WebViewViewModel.class);
		mWebViewViewModel.initializeWebView(urlType, appointmentId, appVersion, baseURL, attendantMode);
		mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mFragmentWebViewBinding = FragmentWebViewBinding.inflate(inflater, container, false);
		return mFragmentWebViewBinding.getRoot();
	}

	@Override
	public void onDestroy() {
		// Stops a pending retry so it cannot call refreshWebView after the fragment is gone; the
		// host callback is also dropped.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		callback = null;
		super.onDestroy();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The web view can outlive the view, so updateError and onProgressChanged check this field
		// for null.
		mFragmentWebViewBinding = null;

	}

	@Override
	public void onPause() {
		super.onPause();
		// The reference is kept, and start() in onResume restarts the full 10 seconds, so a
		// countdown paused with 3 seconds left shows 10 again.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (countDownTimer != null) {
			countDownTimer.start();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Tells the host which URL type is now on screen; onStop reports the matching close.
		if (callback != null) {
			callback.onOpenWebView(mWebViewViewModel.getUrlType());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (callback != null) {
			callback.onCloseWebView(mWebViewViewModel.getUrlType());
		}
		// Kiosk sessions are fully reset whenever the fragment stops: ALL reaches the reset
		// observer's non-HISTORY branch, and the host then gets the device's attendant state
		// again.
		if (mWebViewViewModel.isKiosk()) {
			mWebViewViewModel.clearWebView(WebViewResetState.ALL);
			if (callback != null) {
				callback.updateAttendant(mDeviceViewModel.isAttendant(getActivity()));
			}
		}

	}

	/**
	 * Called once in onViewCreated, after JavaScript is enabled and before the first load.
	 */
	protected abstract void setJavascriptInterface();

	/**
	 * Called after each finished page load, but only while the fragment is visible.
	 */
	protected abstract void registerClientToWebViewCallbacks(String url, String baseUrl);

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

		View root = view.findViewById(R.id.view_root);

		// In kiosk mode on a device without kiosk enabled the app bar is hidden and the content
		// gets a top margin of one action bar height; for example 56dp at density 2 gives 112 px.
		if (mWebViewViewModel.isKiosk() && !AppSettings.isDeviceKioskEnabled(getActivity())) {
			mFragmentWebViewBinding.viewAppBar.appBar.setVisibility(View.GONE);
			TypedValue tv = new TypedValue();
			// If the theme does not resolve the attribute, no margin is added.
			if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
				int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) root.getLayoutParams();
				layoutParams.setMargins(0, actionBarHeight, 0, 0);
				root.setLayoutParams(layoutParams);
			}
		} else {
			mFragmentWebViewBinding.viewAppBar.appBar.setVisibility(View.VISIBLE);
		}

		// A manual retry stops the countdown first so the timer does not refresh a second time.
		mFragmentWebViewBinding.btnRefresh.setOnClickListener((v) -> {
			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}
			refreshWebView();
		});

		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().acceptCookie();
		// Third-party cookies are enabled for this web view only.
		CookieManager.getInstance().setAcceptThirdPartyCookies(mFragmentWebViewBinding.webView, true);

		// Cached copies are used whenever present, even when expired, and the network is used only
		// when nothing is cached.
		mFragmentWebViewBinding.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		mFragmentWebViewBinding.webView.getSettings().setJavaScriptEnabled(true);
		// Download requests reach this listener, whose body does nothing with them.
		mFragmentWebViewBinding.webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			                            long contentLength) {

			}
		});

		mFragmentWebViewBinding.webView.getSettings().setAllowFileAccess(true);
		mFragmentWebViewBinding.webView.getSettings().setDatabaseEnabled(true);
		mFragmentWebViewBinding.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Remote debugging of page contents is on only when the app is built debuggable.
		WebView.setWebContentsDebuggingEnabled((requireContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		mFragmentWebViewBinding.webView.getSettings().setDomStorageEnabled(true);
		mFragmentWebViewBinding.webView.getSettings().setLoadWithOverviewMode(true);
		// setSaveFormData is applied only below API 26.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			mFragmentWebViewBinding.webView.getSettings().setSaveFormData(false);
		}
		// Lets pages start audio or video without a user tap.
		mFragmentWebViewBinding.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

		setJavascriptInterface();

		getActivity();
		// Configure related browser settings
		mFragmentWebViewBinding.webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LoggerUtil.log(LOG_TAG, "Finished loading: " + url);
				if (url.equals("https://" + mWebViewViewModel.getBaseURL() + "/controlpanel") || url.equals("https://" + mWebViewViewModel.getBaseURL() + "/user_home")) {
					String jsessionID = mWebViewViewModel.getCookie(url, "JSESSIONID");
					String xsrfToken = mWebViewViewModel.getCookie(url, "XSRF-TOKEN");
					AppSettings.setJSessionId(getActivity(), jsessionID);
					AppSettings.setXSRFToken(getActivity(), xsrfToken);
				}
				if (isVisible()) {
					registerClientToWebViewCallbacks(url, mWebViewViewModel.getBaseURL());
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LoggerUtil.log(LOG_TAG, "Start loading: " + url);
			}

			@Override
			public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
				super.onReceivedClientCertRequest(view, request);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// The error object is logged for every failed request, including sub-resources.
				LoggerUtil.log(LOG_TAG, "ERROR:" + error.toString());
				// A sub-resource that fails, such as an image, leaves the page shown.
				if (request.isForMainFrame()) {
					// The blank document replaces whatever the WebView would have shown for the
					// failed page before the error view takes over.
					view.loadData("<html></html>", "text/html", null);
					updateError(request.getUrl().toString(), error.getDescription().toString());
				}
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

				super.onReceivedHttpError(view, request, errorResponse);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any exception below, including the deliberate ones, falls into the catch and
				// shows the error dialog instead of proceeding.
				try {
					// A hostname mismatch is never accepted, even for a certificate whose
					// signature was saved.
					if (error.hasError(SslError.SSL_IDMISMATCH)) {
						throw new CertificateException("Certificate hostname mismatch");
					}
					TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					// A null KeyStore initialises the factory with the platform's default trusted
					// CAs.
					trustManagerFactory.init((KeyStore) null);
					X509TrustManager x509TrustManager = null;
					for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
						if (trustManager instanceof X509TrustManager) {
							x509TrustManager = (X509TrustManager) trustManager;
							break;
						}
					}
					if (x509TrustManager == null) {
						throw new CertificateException("No X509TrustManager available");
					}

					// The certificate is rebuilt as an X509Certificate from the encoded bytes in
					// its saved state; when no bytes are present, the chain passed on holds a
					// single null entry.
					final Bundle bundle = SslCertificate.saveState(error.getCertificate());
					final byte[] bytes = bundle.getByteArray("x509-certificate");
					X509Certificate x509Certificate;
					if (bytes == null) {
						x509Certificate = null;
					} else {
						final CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
						x509Certificate = (X509Certificate) certificatefactory.generateCertificate(new ByteArrayInputStream(bytes));
					}

					// A certificate that the user trusted for the server in the trust dialog is accepted;
					// any other that the trust store rejects is refused.
					if (new NCertificateChain(true, new X509Certificate[]{x509Certificate}).isSignaturesVerified(AppSettings.getCertificateSignatures(getActivity()))) {
						handler.proceed();
						return;
					}
					// Throws when the system does not trust the one-certificate chain, which leads
					// to the dialog; "ECDH_RSA" is passed as the auth type.
					x509TrustManager.checkServerTrusted(new X509Certificate[]{x509Certificate}, "ECDH_RSA");
					LoggerUtil.log(LOG_TAG, "Certificate from " + error.getUrl() + " is trusted.");
					handler.proceed();
				} catch (Exception exc) {

					LoggerUtil.log(LOG_TAG, "Failed to access " + error.getUrl() + ". Error: " + error.getPrimaryError());

					String message = "SSL Certificate error.";
					// Error codes not listed keep the generic message.
					switch (error.getPrimaryError()) {
						case SslError.SSL_EXPIRED:
							message = "The certificate has expired.";
							break;
						case SslError.SSL_IDMISMATCH:
							message = "The certificate Hostname mismatch.";
							break;
						case SslError.SSL_NOTYETVALID:
							message = "The certificate is not yet valid.";
							break;
						case SslError.SSL_UNTRUSTED:
							message = "The certificate authority is not trusted.";
							break;
					}

					// The dialog has only a cancel button, which cancels the load through the
					// handler.
					MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
					builder.setTitle("SSL Certificate Error");
					builder.setMessage(message);
					builder.setNegativeButton("cancel", (dialog, which) -> handler.cancel());
					builder.show();
				}

			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				return super.shouldInterceptRequest(view, request);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				return super.shouldOverrideUrlLoading(view, request);
			}
		});

		mFragmentWebViewBinding.webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consolemessage) {
				// Page console output goes to the app log, and returning true marks the message as
				// handled.
				LoggerUtil.log(LOG_TAG + " web", consolemessage.message());
				return true;
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// Grants location to every origin that asks, without remembering the grant.
				callback.invoke(origin, true, false);
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				if (mFragmentWebViewBinding != null) {
					mFragmentWebViewBinding.webProgress.setProgress(progress);
					// The bar is hidden at 100 percent; refreshPage shows it again on the next
					// refresh.
					if (progress >= 100) {
						mFragmentWebViewBinding.webProgress.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// A callback still waiting from an earlier chooser gets an empty result before it
				// is replaced.
				if (uploadMessage != null) {
					uploadMessage.onReceiveValue(new Uri[]{});
					uploadMessage = null;
				}
				uploadMessage = filePathCallback;

				// Asks the system picker for openable image documents only.
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");

				try {
					fileSelectActivityResultLauncher.launch(intent);
				} catch (ActivityNotFoundException e) {
					uploadMessage = null;
					EventToast.showToast(EventToast.EventToastLevel.ERROR, "Cannot Open File Chooser", getActivity());
					return false;
				}

				return true;
			}
		});

		// Registered before refreshWebView at the end of this method, so the launcher exists
		// before any page can open the chooser.
		fileSelectActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) {
				// parseResult turns the returned intent into the URI array that the page's input
				// expects.
				if (result.getResultCode() == Activity.RESULT_OK) {

					// Null when the callback was already answered, for example by a newer chooser
					// request.
					if (uploadMessage == null) {
						return;
					}
					uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), result.getData()));
					uploadMessage = null;


				} else {
					// A cancelled or failed pick answers with an empty array so the page's input
					// is not left waiting.
					if (uploadMessage != null) {
						uploadMessage.onReceiveValue(new Uri[]{});
					}
					uploadMessage = null;
				}
			}
		});


		super.onViewCreated(view, savedInstanceState);
		// HISTORY clears history and cache; any other state also removes the "callbackObj" bridge.
		// Both run posted to the web view and are skipped when the fragment is not visible.
		mWebViewViewModel.getWebViewResetLiveData().observe(getViewLifecycleOwner(), new Observer<ObserverSuccess<WebViewResetState>>() {

			@Override
			public void onChanged(ObserverSuccess<WebViewResetState> success) {
				if (success.getData() == WebViewResetState.HISTORY) {
					mFragmentWebViewBinding.webView.post(new Runnable() {
						@Override
						public void run() {
							if (isVisible()) {
								mFragmentWebViewBinding.webView.clearHistory();
								mFragmentWebViewBinding.webView.clearCache(true);
							}
						}
					});
				} else {
					mFragmentWebViewBinding.webView.post(new Runnable() {
						@Override
						public void run() {
							if (isVisible()) {
								mFragmentWebViewBinding.webView.removeJavascriptInterface("callbackObj");
								mFragmentWebViewBinding.webView.clearHistory();
								mFragmentWebViewBinding.webView.clearCache(true);
							}
						}
					});


				}
			}
		});
		mWebViewViewModel.getWebViewUrlLiveData().observe(getViewLifecycleOwner(), new Observer<ObserverResource<WebViewURL>>() {
			@Override
			public void onChanged(ObserverResource<WebViewURL> observerResource) {
				// An error result with data shows the error view; error results without data are
				// ignored.
				if (observerResource instanceof ObserverError) {
					if (observerResource.getData() != null) {
						WebViewURL webViewURL = observerResource.getData();

						String error = null;
						// With a resource ID, the raw error text is formatted into that string;
						// otherwise the raw text is shown.
						if (webViewURL.getErrorResourceId() != null) {
							error = getString(webViewURL.getErrorResourceId(), webViewURL.getError());
						} else {
							error = webViewURL.getError();
						}
						updateError(webViewURL.getURL(), error);
					}
				} else if (observerResource instanceof ObserverSuccess) {
					if (observerResource.getData() != null) {
						WebViewURL url = observerResource.getData();
						mFragmentWebViewBinding.webView.loadUrl(url.getURL());
					}
				}
			}
		});

		// Starts the first load once both observers are in place, so the view model's reply has a
		// listener.
		refreshWebView();
	}

	/**
	 * Called at the end of onViewCreated, by the retry button and when the countdown finishes.
	 */
	public abstract void refreshWebView();

	/**
	 * Shows the progress bar, hides the error view, then asks the view model for a URL: kiosk
	 * pages refresh with the device credentials, public key and saved signatures, and other pages
	 * with the stored XSRF token, session ID and whether the attendant role is "USER".
	 */
	public void refreshPage() {
		mFragmentWebViewBinding.webProgress.setVisibility(View.VISIBLE);
		mFragmentWebViewBinding.webView.setVisibility(View.VISIBLE);
		mFragmentWebViewBinding.viewError.setVisibility(View.GONE);
		if (mWebViewViewModel.getUrlType() == WebViewViewModel.BROWSE_KIOSK) {
			mWebViewViewModel.refreshKiosk(AppSettings.getDeviceUserName(getActivity()), AppSettings.getDevicePassword(getActivity()), AppSettings.getPublicKey(getActivity()), AppSettings.getCertificateSignatures(getActivity()));
		} else {
			mWebViewViewModel.refresh(AppSettings.getXSRFToken(getActivity()), AppSettings.getJSessionId(getActivity()), AppSettings.getAttendantRole(getActivity()).equals("USER"));
		}
	}

	/**
	 * The callback is cleared again in onDestroy.
	 */
	public void setCallback(WebViewCallback callback) {
		this.callback = callback;
	}

	/**
	 * Host hooks; in this class onOpenWebView, onCloseWebView and updateAttendant are called, each
	 * only when a callback is set.
	 */
	public interface WebViewCallback {

		void onLogoutWebview();

		void onTerminateWebView();

		void hideAttendentOperaion();

		void updateAttendant(boolean attandentMode);


		void onOpenWebView(int urlType);

		void onCloseWebView(int urlType);
	}
}
