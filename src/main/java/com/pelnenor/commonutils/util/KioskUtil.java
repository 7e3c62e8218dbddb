/*
 * Compares kiosk JSON objects and extracts the kiosk configuration from a JSON string. Parse
 * failures are logged and give null instead of an exception.
 */
package com.pelnenor.commonutils.util;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class KioskUtil {
	public static String LOG_TAG = "KioskUtil";

	/**
	 * Same comparison as JSONUtil.isEqualJsons: only keys of the first object are checked, and
	 * unreadable keys are skipped after logging.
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

	public static JSONObject stringToKioskConfigJson(String kioskConfig) {
		if (kioskConfig != null && !kioskConfig.isEmpty()) {
			try {
				// The bytes are decoded back with UTF-8 and then parsed as JSON; no Base64
				// decoding takes place in this step.
				byte[] enBase64 = kioskConfig.getBytes();
				String configJsonStr = new String(enBase64, "UTF-8");
				JSONObject jsonObject = new JSONObject(configJsonStr);
				// A "template" key wins: its nested "config" object is returned. Without
				// "template", an object carrying "pageData" is returned whole, and anything else
				// gives null. A "template" or "config" value that is not an object throws
				// JSONException, which is logged and also gives null.
				if (jsonObject.has("template")) {
					JSONObject template = jsonObject.getJSONObject("template");
					if (template != null && template.has("config")) {
						return template.getJSONObject("config");
					}
				} else if (jsonObject.has("pageData")) {
					return jsonObject;
				}
			} catch (UnsupportedEncodingException e) {
				LoggerUtil.log(LOG_TAG, "deviceUpdateReceiver error on bacse64 decode kioskConfig");
			} catch (JSONException e) {
				LoggerUtil.log(LOG_TAG, "deviceUpdateReceiver error on text to JSONObject");
			}
		}

		return null;
	}
}
