/*
 * Shows an about screen whose application name, version, website and support address arrive as
 * string extras under the four public keys. onCreate reads those extras, makes the toolbar's up
 * arrow finish the activity, and copies the values into the text views. Two click handlers then
 * hand off to other apps: the website row opens a browser, but only when the value is a valid URL,
 * and the support row opens an email composer addressed to the support value. When no app can
 * handle either request, the user sees an error toast and a log line is written.
 */
package com.pelnenor.uiutils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;

import androidx.appcompat.widget.Toolbar;

import com.pelnenor.commonutils.activity.AppBarActivity;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.uiutils.databinding.ActivityAboutBinding;

public class AboutActivity extends AppBarActivity {

    /**
     * Intent extra keys: a caller stores string values under these names before starting the
     * activity.
     */
    public static final String APP = "APPLICATION";

    public static final String WEBSITE = "WEBSITE";

    public static final String SUPPORT = "SUPPORT";

    public static final String VERSION = "VERSION";

    private static final String LOG_TAG = "AboutActivity";

    private ActivityAboutBinding mActivityAboutBinding;

    private Toolbar mTopAppBar;

    private String mApp;

    private String mWebsite;

    private String mSupport;

    private String mVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityAboutBinding = ActivityAboutBinding.inflate(getLayoutInflater());
        setContentView(mActivityAboutBinding.getRoot());

        // Extras are read only when the intent carries a bundle; otherwise all four fields stay
        // null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent intent = getIntent();
            mApp = intent.getStringExtra(APP);
            mVersion = intent.getStringExtra(VERSION);
            mWebsite = intent.getStringExtra(WEBSITE);
            mSupport = intent.getStringExtra(SUPPORT);
        }

        mTopAppBar = mActivityAboutBinding.viewAppBar.topAppBar;
        setSupportActionBar(mTopAppBar);
        // Non-null here because setSupportActionBar has just installed the toolbar as the action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The title is set on the toolbar itself, since the action bar's own title display was
        // turned off on the previous line.
        mTopAppBar.setTitle(R.string.about);
        mTopAppBar.setNavigationOnClickListener(v -> finish());

        mActivityAboutBinding.txtApp.setText(mApp);
        mActivityAboutBinding.txtVersion.setText(mVersion);
        mActivityAboutBinding.txtWebsite.setText(mWebsite);
        mActivityAboutBinding.txtSupport.setText(mSupport);

        mActivityAboutBinding.viewWebsite.setOnClickListener(v -> {
            if (URLUtil.isValidUrl(mWebsite)) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(mWebsite));
                    startActivity(browserIntent);
                } catch (Exception exception) {
                    // Any exception here, not only a missing browser, produces the same toast.
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, (R.string.failed_to_open_url), AboutActivity.this);
                    LoggerUtil.log(LOG_TAG, "Can not open URL. Not browser app found");
                }
            }
        });

        mActivityAboutBinding.viewSupport.setOnClickListener(v -> {
            try {
                // The mailto: scheme combined with ACTION_SENDTO limits the chooser to apps that
                // send messages to an address.
                String mailto = "mailto:" + mSupport;
                Intent browserIntent = new Intent(Intent.ACTION_SENDTO);
                browserIntent.setData(Uri.parse(mailto));
                startActivity(browserIntent);
            } catch (ActivityNotFoundException exception) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, (R.string.failed_to_open_email), AboutActivity.this);
                LoggerUtil.log(LOG_TAG, "Can not open mail. Not email app found");
            }
        });
    }
}
