package com.pelnenor.commonutils.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.ActionBar;

/**
 * Full-screen activity that shows and hides the system UI (i.e.
 * status bar and navigation/system bar) with user interaction.
 *
 */
public abstract class AutohideBarActivity extends AppOrientationActivity {
    /**
     * Delay in milliseconds after which the system UI is auto-hidden.
     */
    private static final int AUTO_HIDE_DELAY_MILLIS = 5000;
    /**
     * Delay between bar content updates and a change of the status and navigation bar.
     */
    private static final int UI_ANIMATION_DELAY = 300;

    /**
     * Tracks whether the bars were last shown. It starts false, so the first toggle() shows them.
     */
    private boolean mVisible;
    private final Handler mHideHandler = new Handler();
    /**
     * Hides the status and navigation bars with sticky immersive mode. The bars come back briefly
     * on a swipe and hide again by themselves.
     */
    private final Runnable mHidePart2Runnable = () -> {
        // Delayed removal of status and navigation bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    };

    private final Runnable mShowPart2Runnable = () -> {
        // Show bar content
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    };

    /**
     * Stored in a field so that delayedHide can cancel the exact runnable it posted.
     */
    private final Runnable mHideRunnable = () -> hide();

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume starts the auto-hide timer again, so the bars hide 5 seconds after
        // returning.
        delayedHide();
    }

    /**
     * Toggles between showing and hiding the system UI.
     */
    protected void toggle() {
        if (mVisible) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Hides the action bar first and the system bars 300 ms later. A pending show of the action
     * bar is cancelled so it cannot undo this.
     */
    private void hide() {
        // Hide bar content
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        mVisible = false;

        // Schedule a runnable to remove the status and navigation bar after a delay
        mHideHandler.removeCallbacks(mShowPart2Runnable);
        // Uses the same handler as show(), so either one can cancel the other's delayed step.
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
    }

    @SuppressLint("InlinedApi")
    private void show() {
        // Show the system bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        mVisible = true;

        // Schedule a runnable to display bar content after a delay
        mHideHandler.removeCallbacks(mHidePart2Runnable);
        mHideHandler.postDelayed(mShowPart2Runnable, UI_ANIMATION_DELAY);
        // Showing also restarts the 5-second auto-hide, so the bars never stay visible for good.
        delayedHide();
    }

    /**
     * Schedules a call to hide() in delay milliseconds, canceling any
     * previously scheduled calls.
     */
    private void delayedHide() {
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, AUTO_HIDE_DELAY_MILLIS);
    }
}
