/*
 * Enumerates the configurable setting keys and attaches a default value, held as a String, to each
 * one. Jackson builds keys from JSON text through safeValueOf, which turns an unrecognised name
 * into UNKNOWN instead of failing, so extra or retired key names do not break deserialisation.
 * Defaults are fixed when the enum initialises and are read back only through getDefaultValue.
 * Nothing here stores or changes a current setting value.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum SettingsKey {

	DAY_START_TIME("0"), WEEK_START_DAY(String.valueOf(2)), MONTH_START_DATE("1"), DATE_FORMAT("yyyy-MM-dd"), TIME_FORMAT(
			"HH:mm:ss"), AUTOMATIC_VISIT_REQUEST_ACCEPT(String.valueOf(false)), DUPLICATE_EVENT_TIMEOUT("3"), GROUP_TOKEN_REGISTRATION_ATTEMPTS(
					"1"), USER_TOKEN_REGISTRATION_ATTEMPTS("1"), LOG_UNIDENTIFIED_IMAGES(String.valueOf(true)), UNIDENTIFIED_LOG_COUNT(
							String.valueOf(-1)), EVENTLOG_IMAGE_SIZE(
									EventlogThumbnailSize.MEDIUM.name()), KIOSK_MODE_ENABLED("false"), KIOSK_MODE_EXIT_CODE(
											""), KIOSK_MODE_URL(""), KIOSK_CONFIG(""), SHIFT_START_TIME(String.valueOf(0)), SHIFT_END_TIME(
													String.valueOf(86399)), SHIFT_WORK_HOURS(String.valueOf(86400)), RESTRICT_CHECKIN(
															Boolean.FALSE.toString()), CHECKIN_START("0"), CHECKIN_END("0"), RESTRICT_CHECKOUT(
																	Boolean.FALSE.toString()), CHECKOUT_START("0"), CHECKOUT_END("0"), BREAK_TIME(""), RESTRICT_OT(
																			Boolean.FALSE.toString()), OT_START("0"), OT_END("0"), LIMIT_OT(
																					Boolean.FALSE.toString()), MAX_OT(
																							"0"), DEFAULT_WITH_OTHER_SHIFTS(
																								AllowDefaultShift.ALLOW_WHEN_SHIFT.name()), ENABLE_MAX_BREAK_TIME(
																											String.valueOf(false)), MAX_BREAK_TIME(
																													"24"), AUTO_CHECKOUT(
																															String.valueOf(
																																	false)), RECOGNITION_ACCURACY(
																																			"48"), VERIFICATION_ACCURACY(
																																					"36"), ENROLLMENT_ACCURACY(
																																							"48"), FACE_CONFIDENCE(
																																									"40"), FACE_QUALITY(
																																											"40"), FINGER_QUALITY(
																																													"50"), IRIS_QUALITY(
																																															"30"), @Deprecated SERVER_LIVENESS_CHECK(
																																																	String.valueOf(
																																																			false)), SERVER_FACE_LIVENESS_MODE(
																																																					"DO_NOT_DETECT"), @Deprecated LIVENESS_CONFIDENCE_THRESHOLD(
																																																							"50"), SERVER_FACE_LIVENESS_CONFIDENCE_THRESHOLD(
																																																									"50"), PASSIVE_LIVENESS_QUALITY_THRESHOLD(
																																																											"60"), HIGH_SPEED_FACE_DETECTION(
																																																													"false"), ENROLLMENT_FACE_CONFIDENCE(
																																																															"30"), ENROLLMENT_FACE_QUALITY(
																																																																	"48"), ENROLLMENT_FINGER_QUALITY(
																																																																			"50"), ENROLLMENT_IRIS_QUALITY(
																																																																					"50"), @Deprecated ENABLE_MASK_DETECTION(
																																																																							PropertyDetectionModes.DO_NOT_DETECT.name()), MASK_DETECTION_MODE(
																																																																									PropertyDetectionModes.DO_NOT_DETECT.name()), MASK_DETECTION_THRESHOLD(
																																																																											"50"), VERIFY_ON_ID_FAIL(
																																																																													"false"), MAX_FACE_YAW(
																																																																															"30"), RESULT_DIALOG_TIMEOUT(
																																																																																	"5"), AUTOMATIC_REGISTRATION(
																																																																																			String.valueOf(
																																																																																					true)), OFFLINE_ENABLED(
																																																																																							String.valueOf(
																																																																																									false)), AUTO_SYNC_OFFLINE_DATA(
																																																																																											String.valueOf(
																																																																																													true)), AUTOMATIC_SYNC_INTERVAL(
																																																																																															"5"), SHOW_WORK_HOURS_CLIENT(
																																																																																																	String.valueOf(
																																																																																																			true)), ALLOW_WITHOUT_BIOMETRIC(
																																																																																																					"false"), MANUAL_FACE_SELECTION(
																																																																																																							"true"), LICENSE_ENABLED(
																																																																																																									"false"), @Deprecated FACE_LIVENESS_MODE(
																																																																																																											"NONE"), CLIENT_FACE_LIVENESS_MODE(
																																																																																																													"DO_NOT_DETECT"), @Deprecated FACE_LIVENESS_THRESHOLD(
																																																																																																															"50"), CLIENT_FACE_LIVENESS_CONFIDENCE_THRESHOLD(
																																																																																																																	"50"), 
																																																																																																																			/**
																																																																																																																			 * Defaults here again mix literals, String.valueOf
																																																																																																																			 * results and enum names: GPS_REQUIREMENT gives
																																																																																																																			 * "ALWAYS_GPS", MANUAL_CAPTURE_START gives
																																																																																																																			 * "SELECT_START_BUTTON" from the nested enum below,
																																																																																																																			 * VISITOR_PASS_GENERATE gives "DISABLED" and
																																																																																																																			 * TIME_VALIDATION_REQUIREMENT gives "DO_NOT_DETECT".
																																																																																																																			 * UNKNOWN has to stay declared because safeValueOf
																																																																																																																			 * returns it, and its own default is the text
																																																																																																																			 * "UNKNOWN". Adding constants anywhere but the end
																																																																																																																			 * shifts ordinal() values and the order of values().
																																																																																																																			 */
																																																																																																																			OFFLINE_CLIENT_LOGIN(
																																																																																																																					"admin"), @Deprecated ALLOW_PREDEFINED_LOCATION(
																																																																																																																							String.valueOf(
																																																																																																																									false)), GPS_REQUIREMENT(
																																																																																																																											GPSRequirementKey.ALWAYS_GPS.name()), LATE_CHECKOUT_REASON(
																																																																																																																													String.valueOf(
																																																																																																																															false)), ENABLE_MANUAL_EVENTS(
																																																																																																																																	String.valueOf(
																																																																																																																																			false)), MANUAL_CAPTURE_START(
																																																																																																																																					ManualCaptureStartTypes.SELECT_START_BUTTON.name()), @Deprecated ENABLE_HAT_DETECTION(
																																																																																																																																							String.valueOf(
																																																																																																																																									false)), HAT_DETECTION_MODE(
																																																																																																																																											PropertyDetectionModes.DO_NOT_DETECT.name()), HAT_DETECTION_THRESHOLD(
																																																																																																																																													"48"), ENABLE_SELF_ENROLLMENT(
																																																																																																																																															String.valueOf(
																																																																																																																																																	false)), ALLOW_VERIFY_BY_CLIENT(
																																																																																																																																																			String.valueOf(
																																																																																																																																																					false)), DETECT_FACES_WITH_MASK(
																																																																																																																																																							String.valueOf(
																																																																																																																																																									false)), VISITOR_PASS_GENERATE(
																																																																																																																																																											VisitorPassGeneration.DISABLED.name()), MULTIFACE_MODE(
																																																																																																																																																													String.valueOf(
																																																																																																																																																															true)), ALLOW_CANCEL_EVENT(
																																																																																																																																																																	String.valueOf(
																																																																																																																																																																			true)), HIDE_USERLIST(
																																																																																																																																																																					String.valueOf(
																																																																																																																																																																							false)), CONTACTLESS_FINGER(
																																																																																																																																																																									String.valueOf(
																																																																																																																																																																											false)), PREDEFINED_LOCATION(
																																																																																																																																																																													""), TIME_VALIDATION_REQUIREMENT(
																																																																																																																																																																															PropertyDetectionModes.DO_NOT_DETECT.name()), TIME_VALIDATION_THRESHOLD(
																																																																																																																																																																																	"300"), UNKNOWN(
																																																																																																																																																																																			"UNKNOWN");

	/**
	 * Choices for the MANUAL_CAPTURE_START setting, whose default is SELECT_START_BUTTON's name(),
	 * so renaming that constant changes the default text. The setting value is a plain String, so
	 * nothing here checks that a stored value matches one of these names.
	 */
	public enum ManualCaptureStartTypes {
		CHECK_IN_CHECKOUT_SELECTION,
		SELECT_START_BUTTON
	}

	/**
	 * Marks this static factory as Jackson's creator, so a JSON string becomes a constant through
	 * safeValueOf rather than through Jackson's default enum lookup.
	 */
	@JsonCreator
	public static SettingsKey safeValueOf(String name) {
		// Enum.valueOf matches exact, case-sensitive names. "DATE_FORMAT" returns DATE_FORMAT,
		// while "date_format" or any name not declared here throws IllegalArgumentException and
		// falls to UNKNOWN below. A null name makes valueOf throw NullPointerException, which is
		// not caught here and reaches the caller.
		try {
			return SettingsKey.valueOf(name);
		} catch (IllegalArgumentException e) {
			// Every unmatched name collapses onto the same UNKNOWN constant, so different
			// unrecognised keys look the same after parsing and the input text is not kept.
			return SettingsKey.UNKNOWN;
		}
	}

	/**
	 * Final and assigned once per constant during enum initialisation. Every constant above passes
	 * a non-null String, so getDefaultValue never returns null, though several defaults are empty
	 * strings.
	 */
	private final String defaultValue;

	/**
	 * Enum constructors are implicitly private; only the constant list above calls this one.
	 */
	private SettingsKey(final String value) {
		this.defaultValue = value;
	}

	/**
	 * Returns the fixed default text, which callers must parse themselves, e.g. Integer.parseInt
	 * on DUPLICATE_EVENT_TIMEOUT's "3" or Boolean.parseBoolean on KIOSK_MODE_ENABLED's "false".
	 */
	public String getDefaultValue() {
		return defaultValue;
	}
}
