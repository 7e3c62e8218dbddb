/*
 * Base activity that hides or shows the support action bar on request and records the last
 * requested state in mVisible.
 */
package com.pelnenor.commonutils.activity;

import android.annotation.SuppressLint;
import android.os.Handler;

import androidx.appcompat.app.ActionBar;

/**
 * Activity that can show and hide its app bar.
 */
public abstract class AppBarActivity extends AppOrientationActivity {
    /**
     * Set by hideAppBar and showAppBar even when no action bar exists.
     */
    private boolean mVisible;
    private final Handler mHideHandler = new Handler();

    private final Runnable mShowPart2Runnable = () -> {
        // Show bar content
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    };

    private static final int UI_ANIMATION_DELAY = 300;

    protected void hideAppBar() {
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so the show or hide
        // call is skipped.
        if (actionBar != null) {
            actionBar.hide();
        }
        mVisible = false;
    }

    @SuppressLint("InlinedApi")
    protected void showAppBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        mVisible = true;
    }
}
