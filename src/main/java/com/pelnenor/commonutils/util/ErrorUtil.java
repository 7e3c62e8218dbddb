/*
 * Maps three connection and registration failure statuses to user-facing string resource IDs and
 * sends every other status to a generic unidentified-error message.
 */
package com.pelnenor.commonutils.util;

import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;

public class ErrorUtil {
	public static int handleCommonError (NCheckResponseStatus responseStatus) {
		switch (responseStatus) {
			case DEVICE_NOT_REGISTERED:
				return R.string.device_is_not_registered;
			case CONNECTION_FAILED:
				return R.string.cannot_connect;
			case SOCKET_TIMEOUT:
				return R.string.failed_to_connect_to_server;
		}
		return R.string.unidentified_error;
	}
}
