/*
 * Shows the registered person held in DeviceSettings: the toolbar title holds the formatted first
 * and last name, and PersonDetailFragment fills the container below it.
 */
package com.pelnenor.ncheckcloud.ui;

import android.os.Bundle;

import com.pelnenor.commonutils.activity.AppOrientationActivity;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.databinding.ActivityPersonDetailBinding;
import com.pelnenor.ncheckcloud.ui.fragment.PersonDetailFragment;

/**
 * Details of the registered person: the name in the collapsing toolbar, the rest shown by
 * PersonDetailFragment.
 */
public class PersonDetailActivity extends AppOrientationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityPersonDetailBinding binding = ActivityPersonDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.detailToolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
        binding.detailToolbar.setNavigationOnClickListener(v -> finish());
        Person person = DeviceSettings.getPerson();
        // With no person stored, the title text is left as the layout sets it.
        if (person != null) {
            binding.toolbarText.setText(getString(R.string.full_name_string, person.getFirstName(), person.getLastName()));
        }

        // Added only on first creation, because after recreation the fragment manager restores the
        // existing fragment and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.person_detail_container, new PersonDetailFragment())
                    .commit();
        }
    }
}
