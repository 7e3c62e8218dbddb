/*
 * Holds the numeric status codes for the splash and initialization flow as plain int constants, so
 * any int compiles wherever a status is expected and nothing restricts callers to these values.
 * Each value here is distinct, so a switch or equality check can tell every state apart. The
 * numbering has gaps (no 3 to 5, 8 to 11, 13 to 19, 26, 39 or 45 to 52). Declaration order does
 * not follow numeric order, so code must compare values and not rely on their position in the
 * file.
 */
package com.pelnenor.commonutils.constants;

/**
 * This Module is Base on IDM / ControlPanel Splash Screen Status
 * This class hold only the static variables
 */
public class SplashStates {

    /**
     * The lowest value declared near the top is 2; the lowest code overall, APP_INITIALIZING = 1,
     * appears further down.
     */
    public static final int VALIDATING_LICENCE = 2;

    public static final int SUCCESS = 6;

    public static final int DATA_SERVICE_INITIALIZE = 7;

    public static final int PREPARE_DIRECTORIES = 12;

    public static final int CHECKING_LICENSE = 20;

    public static final int OBTAINING_LICENSES = 21;

    public static final int CHECKING_NETWORK = 22;

    public static final int NCHECK5_DATA_MIGRATION = 23;

    public static final int ENCRYPTION = 24;

    public static final int ENCRYPTION_PASSWORD_CHECK = 25;
    /**
     * The three V4 migration codes run 27, 28, 29, so the start, success and failure outcomes sit
     * next to each other.
     */
    public static final int V4_DB_MIGRATION = 27;
    public static final int V4_DB_MIGRATION_SUCCESS = 28;
    public static final int V4_DB_MIGRATION_FAIL = 29;
    public static final int INITIALIZE_MATCHING = 30;
    public static final int INITIALIZE_BIOMETRIC_CLIENT = 31;
    public static final int STANDALONE_REGISTRATION_FAIL = 32;
    public static final int STANDALONE_REGISTRATION_SUCCESS = 33;
    public static final int PREPARING_V4_DATA = 34;
    public static final int WRITING_DATABASE = 35;
    public static final int DATASERVICE_INITIALIZATION_SUCCESS = 36;
    public static final int CANCELLED = 37;
    public static final int COMPACT_DATABASE = 38;
    public static final int APPLICATION_RESTART_MESSAGE_ON_OBTAIN_FAIL = 40;
    public static final int APP_READY = 41;
    public static final int START_KIOSK = 43;
    public static final int EXIT_KIOSK = 44;
    /**
     * STARTING is 54 yet is declared before ENROLL at 53, one of several places where file order
     * and numeric order differ.
     */
    public static final int STARTING = 54;
    public static final int ENROLL = 53;
    public static final int FAILED_TO_ENROLL = 56;
    public static final int LOGIN_TO_CONTROL_PANEL = 59;
    public static final int LOGOUT_TO_CONTROL_PANEL = 60;
    public static final int OPEN_CONTROL_PANEL = 61;
    public static final int VERIFYING_LOGIN_REQUEST = 62;
    public static final int LOGIN_REQUEST_VERIFIED = 63;
    public static final int FAILED_TO_VERIFY_LOGIN_REQUEST = 64;
    public static final int OPEN_APPOINTMENT = 65;
    public static final int PREPARING_TO_LOGIN = 66;
    /**
     * The four database password codes run 67 to 70 in order: request, in progress, success,
     * failure.
     */
    public static final int CHANGE_DB_PASSWORD = 67;
    public static final int CHANGE_DB_PASSWORD_inprogress = 68;
    public static final int CHANGE_DB_PASSWORD_SUCCESS = 69;
    public static final int CHANGE_DB_PASSWORD_FAIL = 70;
    /**
     * This is the smallest code of all, and APP_INITIALIZED is 42, so the two ends of the
     * initialization pair are far apart numerically.
     */
    public static final int APP_INITIALIZING = 1;
    public static final int APP_INITIALIZED = 42;
    public static final int SUCCESSFULLY_ENROLLED = 57;
    public static final int ENROLLING_BIOMETRIC = 55;
    public static final int PREPARING_TO_CAPTURING = 58;
}
