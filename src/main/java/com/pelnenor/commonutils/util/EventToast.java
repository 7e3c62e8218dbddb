/*
 * Builds short toasts through NCheckToast from the activity's application context and shows them
 * right away. One method shows a duplicate-event notice for an event log. The other two pick a
 * visual style from a severity level, with the resource-ID overload resolving its text first and
 * then passing it to the String overload.
 */
package com.pelnenor.commonutils.util;

import android.app.Activity;
import android.widget.Toast;

import com.pelnenor.commonutils.bo.Eventlog;

public final class EventToast {

	/**
	 * Only static helpers are offered, so no instances are created.
	 */
	private EventToast() {
	}

	public static void showDuplicateEventTimeoutToast(Activity activity, Eventlog eventlog) {
		Toast duplicateToast = NCheckToast.makeDuplicateEventTimeToast(activity.getApplicationContext(), eventlog, Toast.LENGTH_SHORT);
		duplicateToast.show();
	}

	/**
	 * Resolves the string resource through the activity, then hands the text to the String
	 * overload so both paths style the toast the same way.
	 */
	public static void showToast(final EventToastLevel toastLevel, final int messageId, final Activity activity) {
		String text = activity.getString(messageId);
		showToast(toastLevel, text, activity);
	}

	public static void showToast(final EventToastLevel toastLevel, final String text, final Activity activity) {
		Toast toast;
		// Switching on a null level throws NullPointerException before any toast is built.
		switch (toastLevel) {
			case INFO:
				toast = NCheckToast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT, NCheckToast.INFO, false);
				break;
			case WARN:
				toast = NCheckToast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT, NCheckToast.WARNING, false);
				break;
			case ERROR:
				toast = NCheckToast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT, NCheckToast.ERROR, false);
				break;
			case SUCCESS:
				toast = NCheckToast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT, NCheckToast.SUCCESS, false);
				break;
			// None of the four current levels reaches this branch. It keeps toast definitely
			// assigned for the compiler, and any level added to the enum later would get the
			// DEFAULT style.
			default:
				toast = NCheckToast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT, NCheckToast.DEFAULT, false);
		}
		toast.show();
	}

	public enum EventToastLevel{
		INFO,
		WARN,
		ERROR,
		SUCCESS
	}
}
