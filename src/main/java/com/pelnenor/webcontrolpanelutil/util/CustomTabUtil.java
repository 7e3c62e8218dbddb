/*
 * Opens a web page for the user, in a Custom Tab when an installed browser offers a Custom Tabs
 * service and otherwise through a plain ACTION_VIEW browser intent. Client and session are static
 * state that only the service connection sets. The connection fills them once bindCustomTabService
 * has connected. openCustomTab passes whatever session is held to the tab builder, which is null
 * until that connection callback has run.
 */
package com.pelnenor.webcontrolpanelutil.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.VersionUtil;
import com.pelnenor.webcontrolpanelutil.R;

import java.util.ArrayList;
import java.util.List;

public class CustomTabUtil {

    private static final String LOG_TAG = CustomTabUtil.class.getSimpleName();
    /**
     * Set when the service connects and cleared when it disconnects; while it is non-null,
     * bindCustomTabService does not bind again.
     */
    private static CustomTabsClient mClient;
    private static CustomTabsSession mSession;
    /**
     * Connects to the Browser Custom Tabs Service.
     */
    private static CustomTabsServiceConnection mConnection = new CustomTabsServiceConnection() {
        @Override
        public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient client) {
            // The client must be stored first, because the next two lines read it back through
            // getClient().
            setClient(client);
            // Asks the browser to warm up ahead of a launch; the session created next is kept in
            // mSession for openCustomTab.
            getClient().warmup(0);
            setSession(getClient().newSession(new CustomTabsCallback()));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing both lets a later bindCustomTabService call bind again.
            setClient(null);
            setSession(null);
        }
    };

    private static CustomTabsClient getClient() {
        return mClient;
    }

    private static void setClient(final CustomTabsClient client) {
        mClient = client;
    }

    public static void bindCustomTabService(final Context context) {
        if (getClient() == null) {
            // With a null package list, the Custom Tabs library looks up a Custom Tabs capable
            // package and returns null if none exists, in which case no binding is attempted.
            final String CUSTOM_TAB_PACKAGE_NAME = CustomTabsClient.getPackageName(context, null);

            if (CUSTOM_TAB_PACKAGE_NAME != null) {
                CustomTabsClient.bindCustomTabsService(context, CUSTOM_TAB_PACKAGE_NAME, mConnection);
            }
        }
    }


    private static void setSession(final CustomTabsSession session) {
        mSession = session;
    }

    /**
     * Check if we have custom tabs available
     */
    public static boolean isCustomTabsAvailable(final Context context) {

        // Any http URL serves here; it is used only to ask which installed apps can view web
        // links, and is never opened.
        final Uri exampleURL = Uri.parse("http://www.example.com");

        // Check if any installed application can handle http request
        final Intent http = new Intent(Intent.ACTION_VIEW, exampleURL);
        // Flags 0 apply no extra match filtering, so every activity that resolves a view of the
        // sample URL is listed.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(http, 0);
        List<String> packageNames = new ArrayList<>();
        // The collected package names are then passed to getPackageName with ignoreDefault true,
        // so each listed package is checked for a Custom Tabs service, not just the default
        // browser.
        for (ResolveInfo resolveInfo : resolveInfos)
            packageNames.add(resolveInfo.activityInfo.packageName);

        //Check if there is custom tab service available on the same application of supported browser
        if (CustomTabsClient.getPackageName(context, packageNames, true) != null)
            return true;
        else
            return false;

    }

    public static boolean isServerCompatible() {
        // Passes the stored server version and a fixed minimum version string to
        // VersionUtil.isCompatible and returns its answer unchanged.
        return VersionUtil.isCompatible(DeviceSettings.getServerVersion(), "5.2.12.516");
    }

    /**
     * Open the visitor token generation page
     */
    public static void openCustomTab(Uri pageURI, Activity context) {

        // Availability is queried again on each call instead of using the bound client.
        if (isCustomTabsAvailable(context)) {

            try {

                // The URL bar hides on scroll, instant apps are disabled, and the same slide
                // animations are used for both entering and leaving the tab.
                new CustomTabsIntent.Builder(mSession)
                        .setUrlBarHidingEnabled(true)
                        .setInstantAppsEnabled(false)
                        .setStartAnimations(
                                context,
                                R.anim.slide_in_right,
                                R.anim.slide_out_left
                        )
                        .setExitAnimations(
                                context,
                                R.anim.slide_in_right,
                                R.anim.slide_out_left
                        )//this is to make the back and forward motion of the app
                        .build().launchUrl(context, pageURI);

            } catch (Exception e) {
                // A failed launch is only logged; it does not fall back to the plain browser path
                // below.
                LoggerUtil.log(LOG_TAG, "Exception opening token generation page from browser custom tabs: ", e);
            }

        } else {
            // Construct the intent to open a web browser based on the Url of the visitor registration page.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(pageURI);

            // Returns null when no activity can handle the intent, which selects the toast branch
            // instead of calling startActivity.
            ActivityInfo activity = intent.resolveActivityInfo(context.getPackageManager(), 0);

            try {
                if (activity != null) {

                    //Open web page in the browser
                    context.startActivity(intent);

                } else {
                    //Inform the user that there is no browser on the device
                    EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.no_application_found_to_open_page, context);
                    LoggerUtil.log(LOG_TAG, "Unable to open device browser.");

                }

            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "Exception opening token generation page from browser instance: ", e);
            }
        }
    }


}
