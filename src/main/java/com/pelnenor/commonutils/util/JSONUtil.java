/*
 * Null-tolerant helpers over org.json: looking up a property, comparing two objects, checking
 * whether text parses, and following a dotted key path. Errors are caught inside each method and
 * come back as null, false or "", so none of these helpers throws a JSONException.
 */
package com.pelnenor.commonutils.util;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

	private static final String LOG_TAG = "JSONUtil";

	/**
	 * Any failure, such as a missing key or a null obj, gives null.
	 */
	public static Object getJsonProperty(JSONObject obj, String property) {
		try {
			return obj.get(property);
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * Only the keys of jsonObject1 are checked, each compared by its getString text; a key that
	 * getString cannot read from either object is logged and skipped, so extra keys in jsonObject2
	 * never cause false.
	 */
	public static boolean isEqualJsons(JSONObject jsonObject1, JSONObject jsonObject2) {
		if (jsonObject1 != null && jsonObject2 != null) {
			Iterator keys = jsonObject1.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				String value;
				try {
					value = jsonObject1.getString(key);
					if (!value.equals(jsonObject2.getString(key))) {
						return false;
					}
				} catch (JSONException e) {
					LoggerUtil.log(LOG_TAG, "compareJsonObject excpetion", e);
					continue;
				}
			}

			return true;
		} else {
			return jsonObject1 == null && jsonObject2 == null;
		}
	}

	public static boolean isJSONArray(String jsonArrayString) {
		try {
			new JSONArray(jsonArrayString);
			return true;
		} catch (JSONException ex) {
			return false;
		}
	}

	public static boolean isJsonObject(String jsonString) {
		try {
			new JSONObject(jsonString);
			return true;
		} catch (JSONException ex) {
			return false;
		}
	}

	/**
	 * Each dotted segment is read from the most recent JSONObject found. For {"a":{"b":5}} the
	 * path "a.b" returns "5", and the path "a" returns the inner object's JSON text. A missing key
	 * throws inside the loop and gives "".
	 */
	public static String objectValueFromJsonPath(JSONObject jsonObject, String nestedJsonPath) {
		if (jsonObject != null && nestedJsonPath != null) {
			try {
				String[] params = nestedJsonPath.split("\\.");
				Object val = null;
				for (int i = 0; i < params.length; i++) {
					val = jsonObject.get(params[i]);
					if (val instanceof JSONObject) {
						jsonObject = (JSONObject) val;
					}
				}

				if (val != null) {
					return val.toString();
				}
			} catch (Exception e) {
				LoggerUtil.log(LOG_TAG, "valueFromJsonPath exception: ", e);
			}
		}

		return "";
	}

	public static String stringValueFromJsonPath(JSONObject jsonObject, String nestedJsonPath) {
		if (jsonObject != null && nestedJsonPath != null) {
			try {
				String[] params = nestedJsonPath.split("\\.");
				Object val = null;
				for (int i = 0; i < params.length; i++) {
					val = jsonObject.get(params[i]);
					if (val instanceof JSONObject) {
						jsonObject = (JSONObject) val;
					}
				}

				// Unlike objectValueFromJsonPath, a path that ends on an object returns "" instead
				// of its JSON text.
				if (val != null && !(val instanceof JSONObject)) {
					return val.toString();
				}
			} catch (Exception e) {
				LoggerUtil.log(LOG_TAG, "valueFromJsonPath exception: ", e);
			}
		}

		return "";
	}

}
