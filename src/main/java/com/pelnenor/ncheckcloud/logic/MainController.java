/*
 * Runs one-time start-up work. The first call to initialize creates the private singleton,
 * migrates shared preferences and resets the multiface session, and later calls do nothing because
 * instance is already set. No method returns the instance.
 */
package com.pelnenor.ncheckcloud.logic;

import android.content.Context;

import com.pelnenor.commonutils.util.MigrationUtil;
import com.pelnenor.commonutils.util.multiface.MultifaceSession;

public class MainController {

    private static final String LOG_TAG = MainController.class.getSimpleName();

    private static MainController instance = null;

    private MainController() {
    }

    public static void initialize(Context context) {
        if (instance == null) {
            instance = new MainController();
            MigrationUtil.migrateSharedPreferences(context);
            MultifaceSession.resetSession();
        }
    }
}
