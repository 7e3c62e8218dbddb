/*
 * Sends application log messages to a console handler, a rotating log file and Firebase
 * Crashlytics breadcrumbs, and saves raw bytes as a timestamped .jpeg in the device log directory.
 * The static block runs once, before the first call, and wires one shared formatter into both
 * handlers of a named logger. The log methods then call logp so the tag fills the source-class
 * field of each line, and they swallow any exception from logging.
 */
package com.pelnenor.commonutils.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public final class LoggerUtil {
    /**
     * Declared before the static block because static initializers run in textual order and that
     * block adds handlers to this logger.
     */
    private static final Logger LOGGER = Logger.getLogger("ApplicationLogger");
    private static boolean isLoggingEnabled = true;
    private static final String LOG_FORMAT = "%s\t%s";

    private LoggerUtil() {
    }

    /**
     * Initializes a logger with a default file and console formatter.
     */
    static {
        // mkdir creates only the last directory level; if the directory is still absent, opening
        // the log file below fails and the error goes to the console handler attached just before.
        File devLogDirPath = new File(AppStorageUtil.getDeviceLogDirPath());
        if (!devLogDirPath.exists()) {
            devLogDirPath.mkdir();
        }

        Logger rootLogger = Logger.getLogger("");
        // Remove all existing handlers
        Handler[] handlers = rootLogger.getHandlers();
        // Without this, records from LOGGER would also reach the root's default handler through
        // parent propagation and print a second time in another format.
        for (Handler handler : handlers) {
            rootLogger.removeHandler(handler);
        }

        final SimpleFormatter formatter = new SimpleFormatter() {
            // Arguments are record time, level name, source class (the tag passed to logp),
            // message, and the stack trace or an empty string.
            private static final String FORMAT = "[%1$tF %1$tT.%1$tL] [%2$s] [%3$s] %4$s %5$s %n";

            private String getStackTrace(final Throwable throwable) {
                final StringWriter sw = new StringWriter();
                throwable.printStackTrace(new PrintWriter(sw));
                return sw.toString();
            }

            @Override
            public synchronized String format(LogRecord lr) {
                return String.format(Locale.ENGLISH, FORMAT,
                        new Date(lr.getMillis()),
                        lr.getLevel().getName(),
                        lr.getSourceClassName(),
                        lr.getMessage(),
                        lr.getThrown() != null ? getStackTrace(lr.getThrown()) : ""
                );
            }
        };

        Handler consoleHandler = new ConsoleHandler();
        consoleHandler.setFormatter(formatter);
        consoleHandler.setLevel(Level.ALL);
        LOGGER.addHandler(consoleHandler);

        try {
            final File logFile = new File(devLogDirPath, "log.txt.%g");
            // %g becomes the generation number, so up to five files of 5 MiB each, numbered 0 to
            // 4, rotate and are appended to across restarts rather than truncated.
            Handler fileHandler = new java.util.logging.FileHandler(logFile.getAbsolutePath(), 5 * 1024 * 1024, 5, true);
            fileHandler.setFormatter(formatter);
            fileHandler.setLevel(Level.ALL);
            LOGGER.addHandler(fileHandler);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Could not create file handler", e);
        }
    }

    public static void log(String TAG, String message) {
        // Crashlytics gets tag and message joined by a tab, e.g. tag Sync and message done give
        // Sync, a tab, then done.
        FirebaseCrashlytics.getInstance().log(String.format(LOG_FORMAT, TAG, message));
        try {
            LOGGER.logp(Level.INFO, TAG, "", message);
        } catch (Exception e) {
        }
    }

    public static void logAdminEvents(boolean isLogin) {
        try {
            // Goes only to the local handlers under the fixed tag ADMIN, not to Crashlytics.
            LOGGER.logp(Level.INFO, "ADMIN", "", isLogin ? "Login" : "Logout");
        } catch (Exception e) {
        }
    }

    public static void log(String TAG, String message, Throwable e) {
        FirebaseCrashlytics.getInstance().log(String.format(LOG_FORMAT, TAG, message));
        // The throwable is also recorded as a non-fatal exception; locally it is still logged at
        // INFO, with the stack trace appended by the formatter.
        FirebaseCrashlytics.getInstance().recordException(e);
        try {
            LOGGER.logp(Level.INFO, TAG, "", message, e);
        } catch (Exception exp) {
        }
    }

    public static void log(String className, byte[] bytes) {
        try {
            SimpleDateFormat format = DateUtil.getYMDHMSSFormat();
            String date = format.format(new Date(System.currentTimeMillis()));
            // Two calls with the same formatted timestamp map to one file, and the later call
            // replaces the earlier one.
            final File imageFile = new File(AppStorageUtil.getDeviceLogDirPath(), date + ".jpeg");
            if (imageFile.exists()) {
                imageFile.delete();
            }
            try {
                FileOutputStream fos = new FileOutputStream(imageFile);
                fos.write(bytes);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
        }
    }
}
