/*
 * Hosts the remote control panel web app in a full-screen WebView and bridges it to native capture
 * and download features. onPostCreate configures the WebView, registers a JavaScriptInterface
 * under the name callbackObj, installs the page and chrome clients, sets a locale cookie and loads
 * the login page of the configured remote host. Pages call callbackObj to open barcode, face or
 * RFID capture dialogs. Those dialogs report back through the callback methods here, which push
 * the results into the page by evaluating script. Back press, logout and redirectToApp share one
 * teardown: remove the bridge, clear history, cache and cookies, then finish.
 */
package com.pelnenor.ncheckcloud.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.pelnenor.captureutils.camera.api.BarcodeCaptureCompleteCallback;
import com.pelnenor.captureutils.camera.api.CameraCaptureCompleteCallback;
import com.pelnenor.captureutils.camera.fragment.CameraCapturingDialogFragment;
import com.pelnenor.captureutils.rfid.api.RFIDCaptureCompleteCallback;
import com.pelnenor.captureutils.rfid.fragment.RFIDCaptureDialogFragment;
import com.pelnenor.commonutils.activity.AutohideBarActivity;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DownloadUtil;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.NCertificateChain;
import com.pelnenor.commonutils.util.NFCUtil;
import com.pelnenor.ncheckcloud.R;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.X509TrustManager;

public class WebControlpanelActivity extends AutohideBarActivity implements BarcodeCaptureCompleteCallback,
        RFIDCaptureCompleteCallback, CameraCaptureCompleteCallback {

    /**
     * Request codes for onActivityResult; only REQUEST_SELECT_FILE is matched there.
     */
    private static final int REQUEST_SELECT_FILE = 2;
    private static final int REQUEST_RFID_CAPTURE = 3;
    private static final int REQUEST_BARCODE_CAPTURE = 4;
    private static final int REQUEST_FACE_CAPTURE = 5;

	private static final String TAG = WebControlpanelActivity.class.getSimpleName();
	private WebView mContentView;
	private ProgressBar mProgressbar;
	/**
	 * The file chooser callback the WebView handed to onShowFileChooser. At most one is pending,
	 * and it is set back to null once answered so it is never answered twice.
	 */
	public ValueCallback<Uri[]> uploadMessage;
	/**
	 * Registered in onCreate because registerForActivityResult must be called before the activity
	 * is started.
	 */
	private ActivityResultLauncher<Intent> fileSelectActivityResultLauncher;

	private static final String LOG_TAG = WebControlpanelActivity.class.getSimpleName();

	private String baseUrl;

	/**
	 * Turns HTML accept values into a list of distinct MIME types that MimeTypeMap knows. A single
	 * entry holding commas is split first, so {".pdf,image/png"} becomes ".pdf" and "image/png".
	 * Entries starting with a dot are looked up as extensions. Any other entry is kept only if
	 * MimeTypeMap maps it back to an extension, and unknown ones are dropped. An empty array
	 * yields an empty list.
	 */
	private List<String> extractValidMimeTypes(String[] acceptTypes) {
		List<String> tmpList = null;
		List<String> mimeTypes = new ArrayList<>();
		if (acceptTypes.length == 1 && acceptTypes[0].contains(",")) {
			//If only one item, but it contains ',' then we split it
			tmpList = Arrays.asList(acceptTypes[0].split(","));
		} else {
			tmpList = Arrays.asList(acceptTypes);
		}

		MimeTypeMap myMime = MimeTypeMap.getSingleton();
		for (String type : tmpList) {
			String mimeType = null;
			// The extension is trimmed and its leading dot cut off, so " .pdf" is looked up as
			// "pdf".
			if (type != null && type.trim().startsWith(".")) {
				//If we have file extension to parse
				mimeType = myMime.getMimeTypeFromExtension(type.trim().substring(1, type.trim().length()));
				if (mimeType != null && !mimeTypes.contains(mimeType)) {
					mimeTypes.add(mimeType);
				}
			} else if (myMime.getExtensionFromMimeType(type) != null) {
				//If we have Mime type to parse
				mimeType = type;
				if (!mimeTypes.contains(mimeType)) {
					mimeTypes.add(mimeType);
				}
			}
		}
		return mimeTypes;
	}

	/**
	 * Answers the pending file chooser callback for results that arrive with REQUEST_SELECT_FILE.
	 * onShowFileChooser launches through fileSelectActivityResultLauncher, whose own callback in
	 * onCreate does the same job.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_SELECT_FILE:
					if (uploadMessage == null){
						return;
					}
					// parseResult turns the returned intent into the URI array the WebView
					// expects.
					Uri[] result = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
					uploadMessage.onReceiveValue(result);
					uploadMessage = null;
					break;
			}
		} else if (requestCode == REQUEST_SELECT_FILE){
			uploadMessage.onReceiveValue(new Uri[]{});
			uploadMessage = null;
		}
	}

	@Override
	public void onBackPressed()  {
		// Exit happens only after confirmation. The OK action clears the bridge, navigation
		// history, cache and all cookies before finishing, so no session state carries over.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.controlpanel))
				.setMessage(getString(R.string.are_you_sure_you_want_to_exit))
				.setPositiveButton(android.R.string.ok, (dialog, which)-> {
					mContentView.removeJavascriptInterface("callbackObj");
					mContentView.clearHistory();
					mContentView.clearCache(true);
					CookieManager.getInstance().removeAllCookies(null);
					finish();
				})
				.show();
	}

	@Override
	public void onBarcodeCapture(String content) {
		if (content != null) {
			mContentView.evaluateJavascript("javascript:" + "readDataFromClientReturn(\"barcode\"," + JSONObject.quote(content) + ")", (value) -> LoggerUtil.log(LOG_TAG, "Callback value: " + value));
		}
	}

	@Override
	public void onCameraCaptureComplete(byte[] bytes) {
		String jsonString = Base64.encodeToString(bytes, Base64.NO_WRAP);
		final String script = "javascript:resultFunction(\"" + jsonString + "\")";
		runOnUiThread(
				() -> mContentView.evaluateJavascript(script, (value) -> LoggerUtil.log(TAG, "Callback value: " + value)));

	}

	@Override
	public void onCameraCaptureDismiss() {
	}

	/**
	 * Methods exposed to page script as callbackObj. The WebView invokes them on a background
	 * thread, so the methods that touch the WebView post their work with runOnUiThread.
	 */
	private class JavaScriptInterface {

		@JavascriptInterface
		public void captureBarcode() {
			Bundle args = new Bundle();
			args.putBoolean(getString(R.string.image_capture), false);
			args.putBoolean(getString(R.string.stream_capture), true);
			args.putString(getString(R.string.peripheral_type), IdDataSubType.BARCODE.toString());
			CameraCapturingDialogFragment.barcodeInstance(WebControlpanelActivity.this, args)
					.show(getSupportFragmentManager(), CameraCapturingDialogFragment.TAG);
		}

		@JavascriptInterface
		public void captureFace() {
			Bundle args = new Bundle();
			args.putBoolean(getString(R.string.image_capture), true);
			args.putBoolean(getString(R.string.stream_capture), false);
			args.putString(getString(R.string.peripheral_type), IdDataSubType.FACE.toString());
			CameraCapturingDialogFragment.faceInstance(WebControlpanelActivity.this, args)
					.show(getSupportFragmentManager(), CameraCapturingDialogFragment.TAG);
		}

		@JavascriptInterface
		public void captureRFID() {
			Fragment frag = getSupportFragmentManager().findFragmentByTag("RFIDCaptureDialogFragmentID");
			if (frag != null) {
				getSupportFragmentManager().beginTransaction().remove(frag).commit();
			}
			RFIDCaptureDialogFragment.newInstance(WebControlpanelActivity.this).show(getSupportFragmentManager(), "RFIDCaptureDialogFragmentID");
		}

		@JavascriptInterface
		public boolean downloadFromClient(byte[] file, String fileName) {
			return DownloadUtil.saveToDownloadFolder(WebControlpanelActivity.this, file, fileName, null);
		}

		@JavascriptInterface
		public boolean downloadReportFromClient(byte[] file, String fileName, String fileType) {
			return DownloadUtil.saveToDownloadFolder(WebControlpanelActivity.this, file, fileName, fileType);
		}

		@JavascriptInterface
		public void logout() {
			WebControlpanelActivity.this.runOnUiThread(() -> {
				mContentView.removeJavascriptInterface("callbackObj");
				mContentView.clearHistory();
				mContentView.clearCache(true);
				CookieManager.getInstance().removeAllCookies(null);
				finish();
			});
		}

		@JavascriptInterface
		public void openDocumentation(String url) {
			if (url != null) {
				String fullUrl = baseUrl + "/" + url;
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl));
				startActivity(intent);
			}
		}

		@JavascriptInterface
		public void openSectionFromDocumentation(String url) {
			if (url != null) {
				String fullUrl = baseUrl + "/" + url;
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl));
				startActivity(intent);
			}
		}

		@JavascriptInterface
		public void redirectToApp() {
			WebControlpanelActivity.this.runOnUiThread(() -> {
				mContentView.removeJavascriptInterface("callbackObj");
				mContentView.clearHistory();
				mContentView.clearCache(true);
				CookieManager.getInstance().removeAllCookies(null);
				finish();
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_web_controlpanel);
		mContentView = (WebView) findViewById(R.id.web_view);
		mProgressbar = (ProgressBar) findViewById(R.id.web_progress);
		// Answers uploadMessage with the chosen URIs on success or an empty array otherwise, then
		// clears it so a later chooser starts fresh.
		fileSelectActivityResultLauncher  = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) {

				Intent intent = result.getData();
				if (result.getResultCode() == RESULT_OK) {
					if (uploadMessage == null){
						return;
					}
					Uri[] mResults = WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), intent);
					uploadMessage.onReceiveValue(mResults);
				} else if (uploadMessage != null) {
					uploadMessage.onReceiveValue(new Uri[]{});
				}
				uploadMessage = null;
			}
		});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent!=null && (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()))) {
			byte[] rfidByteArray = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
			String rfidValue = NFCUtil.bytesToHex(rfidByteArray);
			LoggerUtil.log(LOG_TAG, "TAG Discovered: " + rfidValue);
			Intent broadcastIntent = new Intent(("INTENT_RFID_BROADCAST"));
			broadcastIntent.putExtra("RFID_CONTENT", rfidValue);
			this.sendBroadcast(broadcastIntent);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mProgressbar.setVisibility(View.VISIBLE);
		CookieManager.getInstance().setAcceptCookie(true);
		mContentView.getSettings().setJavaScriptEnabled(true);
		mContentView.getSettings().setDomStorageEnabled(true);
		mContentView.addJavascriptInterface(new JavaScriptInterface(), "callbackObj");
		mContentView.getSettings().setAllowFileAccess(true);
		mContentView.getSettings().setDatabaseEnabled(true);
		// LOAD_CACHE_ELSE_NETWORK serves cached content even when stale and uses the network only
		// on a cache miss.
		mContentView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Remote debugging of page content is turned on only for debuggable builds.
		WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		mContentView.getSettings().setSaveFormData(false);
		mContentView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
				super.onReceivedClientCertRequest(view, request);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				EventToast.showToast(EventToast.EventToastLevel.INFO, description, WebControlpanelActivity.this);
			}


			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				LoggerUtil.log(TAG, "ERROR:" + error.toString());
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				try {
					X509TrustManager trustManager = new X509TrustManager() {

						@Override
						public void checkClientTrusted(X509Certificate[] arg0, String arg1) {
							LoggerUtil.log(TAG, "Auth type: " + arg1);
						}

						@Override
						public void checkServerTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
							LoggerUtil.log(TAG, "Auth type: " + arg1);
							// The WebView has already rejected this certificate
							throw new CertificateException("Server certificate rejected");
						}

						@Override
						public X509Certificate[] getAcceptedIssuers() {
							return new X509Certificate[0];
						}
					};

					// saveState stores the encoded certificate under the "x509-certificate" key;
					// when it is absent, the array built below holds a single null entry.
					Bundle bundle = SslCertificate.saveState(error.getCertificate());
					X509Certificate x509Certificate = null;
					byte[] bytes = bundle.getByteArray("x509-certificate");
					if (bytes != null) {
						CertificateFactory certFactory = CertificateFactory
								.getInstance("X.509");
						Certificate cert = certFactory
								.generateCertificate(new ByteArrayInputStream(bytes));
						x509Certificate = (X509Certificate) cert;
					}
					X509Certificate[] x509Certificates = {x509Certificate};
					// A certificate that the user trusted for the server in the trust dialog is accepted;
					// any other that the trust store rejects is refused.
					if (new NCertificateChain(true, x509Certificates).isSignaturesVerified(AppSettings.getCertificateSignatures(WebControlpanelActivity.this))) {
						handler.proceed();
						return;
					}
					trustManager.checkServerTrusted(x509Certificates, "ECDH_RSA");
					LoggerUtil.log(TAG, "Certificate from " + error.getUrl() + " is trusted.");
					handler.proceed();
				} catch (Exception ex) {
					LoggerUtil.log(TAG, "Failed to access " + error.getUrl() + ". Error: " + error.getPrimaryError());
					AlertDialog.Builder builder = new AlertDialog.Builder(WebControlpanelActivity.this);
					String message = "";
					// Maps the primary error to a message, so SSL_EXPIRED gives "The certificate
					// has expired."; unknown codes fall back to the generic text.
					switch (error.getPrimaryError()) {
						case SslError.SSL_NOTYETVALID:
							message = "The certificate is not yet valid.";
							break;
						case SslError.SSL_EXPIRED:
							message = "The certificate has expired.";
							break;
						case SslError.SSL_IDMISMATCH:
							message = "The certificate Hostname mismatch.";
							break;
						case SslError.SSL_UNTRUSTED:
							message = "The certificate authority is not trusted.";
							break;
						case SslError.SSL_INVALID:
							message = "SSL Certificate error.";
							break;
						default:
							message = "SSL Certificate error.";
					}
					builder.setTitle("SSL Certificate Error");
					builder.setMessage(message);
					// The dialog offers no way to proceed; cancelling it tells the WebView to
					// abandon the request.
					builder.setNegativeButton("cancel", (dialog, which) -> handler.cancel());
					final AlertDialog dialog = builder.create();
					dialog.show();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LoggerUtil.log(TAG, "Start loading: " + url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LoggerUtil.log(TAG, "Finished loading: " + url);
				if(url.equals("https://" + AppSettings.getRemoteURL(WebControlpanelActivity.this)+"/controlpanel")) {
					mContentView.loadUrl("javascript:window.callbackObj.captureFace = function(){callbackObj.captureFace()}");
					mContentView.loadUrl("javascript:window.callbackObj.readBarcode = function(){callbackObj.captureBarcode()}");
					mContentView.loadUrl("javascript:window.callbackObj.readRFID = function(){callbackObj.captureRFID()}");
					mContentView.loadUrl("javascript:window.callbackObj.downloadFromClient = function(byte[] bytes, String fileName){return  callbackObj.downloadFromClient(bytes, fileName)}");
					mContentView.loadUrl("javascript:window.callbackObj.downloadReportFromClient = function(byte[] bytes, String fileName, String fileType){return  callbackObj.downloadReportFromClient(bytes, fileName, fileType)}");
					mContentView.loadUrl("javascript:window.callbackObj.openDocumentation = function(String url){return  callbackObj.openDocumentation(url)}");
					mContentView.loadUrl("javascript:window.callbackObj.openSectionFromDocumentation = function(String url){return  callbackObj.openSectionFromDocumentation(url)}");
					mContentView.loadUrl("javascript:window.callbackObj.logout = function(){callbackObj.logout()}");
				}
				else if(url.equals("https://" + AppSettings.getRemoteURL(WebControlpanelActivity.this)+"/login")){
					mContentView.loadUrl("javascript:window.callbackObj.redirectToApp = function(){callbackObj.redirectToApp()}");
				}
			}
		});
		mContentView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage message) {
				LoggerUtil.log(TAG, message.message());
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mProgressbar.setProgress(newProgress);
				if (newProgress >= 100) {
					mProgressbar.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
											 WebChromeClient.FileChooserParams fileChooserParams) {
				if (uploadMessage != null) {
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				}

				uploadMessage = filePathCallback;
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				try {
					fileSelectActivityResultLauncher.launch(intent);
				} catch (ActivityNotFoundException e) {
					uploadMessage = null;
					EventToast.showToast(EventToast.EventToastLevel.ERROR, "Cannot Open File Chooser", WebControlpanelActivity.this);
					return false;
				}
				return true;
			}
		});

		// Two locale forms are used. The cookie gets language-country, for example "en-US", sent
		// as %22en-US%22 with percent-encoded quotes. The lang parameter gets Locale.toString(),
		// for example "en_US".
		String locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
		baseUrl = "https://" + AppSettings.getRemoteURL(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(baseUrl, "COOKIE_LOCALE_LANG=%22" + locale + "%22");
		// flush persists the locale cookie before the login page is requested.
		cookieManager.flush();
		mContentView.loadUrl(baseUrl + "/login?lang=" + Locale.getDefault().toString());
	}

	@Override
	public void onRFIDCapture(String rfidCode) {
		if (rfidCode != null) {
			mContentView.evaluateJavascript("javascript:" + "readDataFromClientReturn(\"rfid\"," + JSONObject.quote(rfidCode) + ")", (value) -> LoggerUtil.log(LOG_TAG, "Callback value: " + value));
		}
	}
}
