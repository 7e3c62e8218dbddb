/*
 * On creation, draws the window edge to edge and picks status bar icon colours that contrast with
 * the current night mode, using the insets controller on API 30 and above and legacy visibility
 * flags below it.
 */
package com.pelnenor.commonutils.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.WindowCompat;

public class SystemUiUpdateActivity extends androidx.appcompat.app.AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Passing false lets content draw behind the system bars, so layouts must handle insets
		// themselves.
		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

		final View decorView = getWindow().getDecorView();

		// Masking keeps only the night-mode bits of uiMode, so the comparisons below ignore the
		// other mode bits.
		int nightModeFlags = getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;

		// VERSION_CODES.R is API 30; from there the insets controller replaces the deprecated
		// visibility flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			if (nightModeFlags == android.content.res.Configuration.UI_MODE_NIGHT_YES) {
				// Dark theme: White status icons
				WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(false);
			} else {
				// Light theme: Dark status icons
				WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(true);
			}
		} else {
			// Clears or sets only the light-status-bar bit, so the other visibility flags already
			// on the decor view are kept.
			if (nightModeFlags == android.content.res.Configuration.UI_MODE_NIGHT_YES) {
				// Dark theme: White status icons
				decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			} else {
				// Light theme: Dark status icons
				decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		}
	}

}
