/*
 * Hosts the preference screen built from R.xml.preferences under an app bar whose back arrow
 * closes the activity, and routes the predefined-location preference to its own dialog while other
 * dialog preferences use the library default.
 */
package com.pelnenor.ncheckcloud.ui;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.pelnenor.commonutils.activity.AppOrientationActivity;
import com.pelnenor.commonutils.dialog.PredefinedLocationDialogPreferenceX;
import com.pelnenor.commonutils.dialog.PredefinedLocationPreferenceDialogCompact;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.databinding.ActivitySettingsBinding;

/**
 * The app settings (res/xml/preferences): the values AppSettings reads, stored in the default
 * shared preferences by the preference screen.
 */
public class SettingsActivity extends AppOrientationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySettingsBinding binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.viewAppBar.topAppBar.setTitle(R.string.settings);
        binding.viewAppBar.topAppBar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
        binding.viewAppBar.topAppBar.setNavigationOnClickListener(v -> finish());

        // On recreation the fragment manager restores the existing SettingsFragment, so it is
        // added only on a first start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_fragment, new SettingsFragment())
                    .commit();
        }
    }

    /**
     * Public and static so the fragment manager can recreate it through its no-argument
     * constructor.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }

        @Override
        public void onDisplayPreferenceDialog(Preference preference) {
            // The predefined location has its own dialog, which saves through AppSettings.
            if (preference instanceof PredefinedLocationDialogPreferenceX) {
                PredefinedLocationPreferenceDialogCompact dialog = PredefinedLocationPreferenceDialogCompact.newInstance(preference.getKey());
                // The target fragment lets the dialog reach this fragment and look up the
                // preference by the key passed to newInstance.
                dialog.setTargetFragment(this, 0);
                dialog.show(getParentFragmentManager(), PredefinedLocationPreferenceDialogCompact.TAG);
            } else {
                // Any other dialog preference gets the standard dialog.
                super.onDisplayPreferenceDialog(preference);
            }
        }
    }
}
