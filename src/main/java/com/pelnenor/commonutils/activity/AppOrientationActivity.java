/*
 * On each start, applies the orientation stored in AppSettings when that setting is enabled, and
 * otherwise lets the sensor choose.
 */
package com.pelnenor.commonutils.activity;

import android.content.pm.ActivityInfo;

import com.pelnenor.commonutils.util.AppSettings;

public abstract class AppOrientationActivity extends SystemUiUpdateActivity {

	@Override
	protected void onStart() {
		super.onStart();
		if (AppSettings.isAppOrientationEnabled(this)) {
			// Maps degrees to orientations: 0 portrait, 90 landscape, 180 reverse portrait, 270
			// reverse landscape; any other value leaves the current request unchanged.
			switch (AppSettings.getAppOrientation(this)) {
			case 0:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case 90:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case 180:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				break;
			case 270:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				break;
			default:
				break;
			}
		} else {
			// When the setting is disabled, orientation follows the device sensor.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

}
