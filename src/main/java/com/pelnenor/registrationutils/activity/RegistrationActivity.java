/*
 * Runs the device registration flow, showing one RegistrationFragment at a time in the view holder
 * and switching between the token and URL screens as RegisterDeviceViewModel publishes a
 * RegistrationViewEnum. It reads its settings from intent extras, passes those extras to each
 * fragment, and mirrors the view model's progress state onto a loading overlay and status text.
 * While started it takes certificate-trust events from the default EventBus, gated by a flag that
 * the TrustDialogUtil callback updates. When back empties the fragment back stack, the result code
 * tells whether this was a first registration or a re-registration.
 */
package com.pelnenor.registrationutils.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.commonutils.activity.SystemUiUpdateActivity;
import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.util.EventPublisherEvent;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.registrationutils.databinding.ActivityRegistrationBinding;
import com.pelnenor.registrationutils.fragment.RegistrationFragment;
import com.pelnenor.registrationutils.util.RegistrationViewEnum;
import com.pelnenor.registrationutils.viewmodel.RegisterDeviceViewModel;
import com.pelnenor.uiutils.util.TrustDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegistrationActivity extends SystemUiUpdateActivity {

    /**
     * On back-out, 11 or 12 is set depending on mIsReRegister; the OK codes are not set in this
     * activity.
     */
    public static final int RESULT_REGISTER_BACK = 11;
    public static final int RESULT_REGISTER_OK = 10;
    public static final int RESULT_RE_REGISTER_BACK = 12;
    public static final int RESULT_RE_REGISTER_OK = 13;
    public static final String INTENT_CLOUD_ENABLED = "CLOUD_ENABLED";
    public static final String INTENT_ON_PREMISES_ENABLED = "ON_PREMISES_ENABLED";
    public static final String INTENT_STANDALONE_ENABLED = "STANDALONE_ENABLED";
    public static final String INTENT_MIN_SERVER_VERSION = "MIN_SERVER_VERSION";
    public static final String INTENT_NET_CLOUD_URL = "NET_CLOUD_URL";
    public static final String INTENT_CN_CLOUD_URL = "CN_CLOUD_URL";
    public static final String INTENT_APPLICATION_TYPE = "APPLICATION_TYPE";
    public static final String INTENT_FLAG_V4_DB_FILE_URI = "v4_DB_FILE_URI";
    public static final String INTENT_VERSION_NAME = "VERSION_NAME";
    public static final String INTENT_STANDALONE_MODE = "IS_STANDALONE_MODE";
    public static final String INTENT_SCHEME = "SCHEME";
    public static final String INTENT_HOST = "HOST";
    private final String LOG_TAG = RegistrationActivity.class.getSimpleName();
    private ActivityRegistrationBinding mRegistrationBinding;
    private RegisterDeviceViewModel mRegisterDeviceViewModel;
    private boolean mIsReRegister;
    private String mNetCloudURL;
    private String mCnCloudUrl;
    private Application mApplicationType;
    private String mStrHost;
    private String mStrScheme;
    public static final String RE_REGSITER = "RE_REGSITER";
    /**
     * Gates onEvent; only the TrustDialogUtil callback changes it after construction.
     */
    private boolean certificateAcceptDialogClosed = true;
    /**
     * View that was already showing when the activity was recreated; used once to skip a duplicate
     * fragment replace.
     */
    private RegistrationViewEnum mRestoredView;

    /**
     * Asks the package manager for every activity that handles a plain http VIEW intent, then
     * passes their packages to CustomTabsClient.getPackageName with the default ignored; a
     * non-null answer means at least one of them supports Custom Tabs.
     */
    private boolean isCustomTabsAvailable() {
        Intent activityIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.example.com"));

        List<ResolveInfo> resolvedActivityList =
                getPackageManager().queryIntentActivities(activityIntent, 0);
        List<String> packagesSupportingCustomTabs = new ArrayList<>();

        for (ResolveInfo info : resolvedActivityList) {
            packagesSupportingCustomTabs.add(info.activityInfo.packageName);
        }

        return CustomTabsClient.getPackageName(this, packagesSupportingCustomTabs, true) != null;
    }

    private boolean isVisitorApp() {
        if (mApplicationType == Application.VISITOR_CONTROL
                || mApplicationType == Application.VISITOR_CONTROL_LITE) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed () {
        // The super call pops the fragment back stack first; only when that leaves it empty is the
        // result code set and the activity closed.
        super.onBackPressed();
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() == 0) {
            setResult(mIsReRegister ? RESULT_RE_REGISTER_BACK : RESULT_REGISTER_BACK);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRegistrationBinding = ActivityRegistrationBinding.inflate(getLayoutInflater());
        mRegisterDeviceViewModel =
                new ViewModelProvider(this).get(RegisterDeviceViewModel.class);
        setContentView(mRegistrationBinding.getRoot());
        Toolbar toolbar = mRegistrationBinding.registrationToolbar;
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Preconditions: the intent must carry extras, and APPLICATION_TYPE must name an
        // Application constant, or getExtras use or valueOf throws.
        mIsReRegister = getIntent().getExtras().getBoolean(RE_REGSITER);
        mNetCloudURL = getIntent().getStringExtra(INTENT_NET_CLOUD_URL);
        mCnCloudUrl = getIntent().getStringExtra(INTENT_CN_CLOUD_URL);
        mApplicationType = Application.valueOf(getIntent().getStringExtra(INTENT_APPLICATION_TYPE));
        mStrHost = getIntent().getStringExtra(INTENT_HOST);
        mStrScheme = getIntent().getStringExtra(INTENT_SCHEME);
        // Existing fragments mean the activity is being recreated with restored fragment state, so
        // the view model's current view is recorded and the observer will not stack a second
        // fragment for it. With no fragments this is a fresh start, and TOKEN_VIEW begins the
        // flow.
        if (getSupportFragmentManager().getFragments().size() > 0) {
            Fragment fragment = getSupportFragmentManager().getFragments().get(
                    getSupportFragmentManager().getFragments().size() - 1);
            getSupportFragmentManager().beginTransaction().add(mRegistrationBinding.viewHolder.getId(), fragment);
            mRestoredView = (RegistrationViewEnum)
                    mRegisterDeviceViewModel.registrationStateListenerLiveData.getValue();
        } else {
            mRegisterDeviceViewModel.registrationStateListenerLiveData.setValue(RegistrationViewEnum.TOKEN_VIEW);
        }

        mRegisterDeviceViewModel.registrationStateListenerLiveData.observe(this, value ->
        {
            RegistrationViewEnum registrationViewEnum = (RegistrationViewEnum) value;
            // observe delivers the current value at once, so the first delivery that matches the
            // restored view is skipped. mRestoredView is then cleared, so any later value replaces
            // the fragment, even one equal to the restored view.
            if (registrationViewEnum != null && registrationViewEnum == mRestoredView) {
                mRestoredView = null;
                return;
            }
            mRestoredView = null;
            if (registrationViewEnum != null) {
                switch (registrationViewEnum) {
                    case TOKEN_VIEW: {
                        Bundle bundle = getIntent().getExtras();
                        // Each screen gets the activity's extras plus REGISTRATION_VIEW, which
                        // names the mode the shared RegistrationFragment should show.
                        bundle.putString("REGISTRATION_VIEW", RegistrationViewEnum.TOKEN_VIEW.name());
                        RegistrationFragment automationRegistrationFragment =
                                RegistrationFragment.newInstance(bundle);
                        // Adding each replace to the back stack lets back step from the URL screen
                        // to the token screen before onBackPressed finds the stack empty.
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(mRegistrationBinding.viewHolder.getId(),
                                        automationRegistrationFragment,
                                        RegistrationFragment.TAG)
                                .setReorderingAllowed(true)
                                .addToBackStack(null)
                                .commit();
                        break;
                    }

                    case URL_VIEW: {
                        Bundle bundle = getIntent().getExtras();
                        bundle.putString("REGISTRATION_VIEW", RegistrationViewEnum.URL_VIEW.name());
                        RegistrationFragment urlRegistrationFragment =
                                RegistrationFragment.newInstance(bundle);
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(mRegistrationBinding.viewHolder.getId(), urlRegistrationFragment,
                                        RegistrationFragment.TAG)
                                .setReorderingAllowed(true)
                                .addToBackStack(null)
                                .commit();
                        break;
                    }
                }
            }
        });

        // The pair carries visibility in first and an optional string resource id in second; a
        // null second hides the status text, and a null pair or null first is ignored.
        mRegisterDeviceViewModel.progressBarVisibleStateLiveData.observe(this,
                visibleStatePair -> {
                    if (visibleStatePair != null && visibleStatePair.first != null) {
                        boolean visibleState = (boolean) visibleStatePair.first;
                        mRegistrationBinding.viewLoading.setVisibility(visibleState ? View.VISIBLE :
                                View.GONE);
                        if (visibleStatePair.second != null) {
                            mRegistrationBinding.txtProgressStatus.setVisibility(View.VISIBLE);
                            mRegistrationBinding.txtProgressStatus.setText((int) visibleStatePair.second);
                        } else {
                            mRegistrationBinding.txtProgressStatus.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        mApplicationType = null;
        mRegistrationBinding = null;
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventPublisherEvent event) {
        // POSTING delivers on the publisher's thread. When the flag allows, the event goes to
        // TrustDialogUtil with the view model's URL and a callback that stores its value back into
        // the flag; otherwise the request is logged and answered NEGATIVE at once.
        if (certificateAcceptDialogClosed) {
            TrustDialogUtil.trustSSLCertificate(this, event, (value) -> {
                certificateAcceptDialogClosed = value;
            }, getSupportFragmentManager(), mRegisterDeviceViewModel.mURL);
        } else {
            LoggerUtil.log(LOG_TAG, "onEvent SSLTrustDialogFragment is already open");
            event.setSSLTrustDialogState(EventPublisherEvent.TrustDialogState.NEGATIVE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration follows onStart and onStop, so trust events arrive only while the activity
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
