/*
 * Shows a dialog listing three HTML-formatted reasons for a failed license check. Its positive
 * button sets showLicenseManagerListenerLiveData to true on the activity-scoped DeviceViewModel,
 * which leaves the reaction to whoever observes it. The negative button opens a contact web page
 * and dismisses, and a close icon in the layout also dismisses. The binding lives from
 * onCreateDialog until onDestroyView.
 */
package com.pelnenor.commonutils.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.databinding.FragmentLicenseFailedDialogBinding;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;

public class LicenseFailedDialogFragment extends DialogFragment {

    public static final String TAG = "LicenseFailedDialogFragment";
    private FragmentLicenseFailedDialogBinding mFragmentLicenseFailedDialogBinding;
    private DeviceViewModel mDeviceViewModel;

    public static LicenseFailedDialogFragment newInstance() {
        return new LicenseFailedDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched in onCreate so that the positive button below can reach the view model shared by
        // the activity's fragments.
        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        mFragmentLicenseFailedDialogBinding = FragmentLicenseFailedDialogBinding.inflate(LayoutInflater.from(getActivity()));
        // Html.fromHtml turns markup in the string resources into styled text for the three reason
        // rows.
        mFragmentLicenseFailedDialogBinding.txtReasonOne.setText(Html.fromHtml(getActivity().getString(R.string.license_failed_1)));
        mFragmentLicenseFailedDialogBinding.txtReasonTwo.setText(Html.fromHtml(getActivity().getString(R.string.license_failed_2)));
        mFragmentLicenseFailedDialogBinding.txtReasonThree.setText(Html.fromHtml(getActivity().getString(R.string.license_failed_3)));
        mFragmentLicenseFailedDialogBinding.ivClose.setOnClickListener(v -> dismiss());
        return new MaterialAlertDialogBuilder(requireContext())
                .setView(mFragmentLicenseFailedDialogBinding.getRoot())
                .setCancelable(false)
                .setPositiveButton(R.string.activate_license, (dialog, which) -> {
                    // setValue works here because button listeners run on the main thread; the
                    // dialog then closes, as alert dialog buttons do.
                    mDeviceViewModel.showLicenseManagerListenerLiveData.setValue(true);
                })
                .setNegativeButton(R.string.contact_us, (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.product.example/contacts/"));
                    startActivity(intent);
                    dismiss();
                })
                .create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the inflated views be collected once the view is destroyed.
        mFragmentLicenseFailedDialogBinding = null;
    }

}
