/*
 * Abstract base fragment that looks for an enroll request when its view is created. It reads
 * explicit deep-link intent data held in BiometricEnrollViewModel, and for an ENROLL request whose
 * bundle names a BiometricType it passes that type to the subclass's enrollBiometric. onCreate
 * fetches three view models scoped to the hosting activity, and onViewCreated relies on them being
 * set. While the view exists, the registration info state is set to hidden, and onDestroyView sets
 * it back to visible. If no usable enroll request is found, the device start-up state is reset to
 * NONE.
 */
package com.pelnenor.captureutils.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.captureutils.common.viewmodel.BiometricEnrollViewModel;
import com.pelnenor.captureutils.databinding.FragmentBiometricEnrollBinding;
import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.util.DeepLinkUtil;
import com.pelnenor.commonutils.util.StartUpState;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;

import java.util.Locale;

public abstract class BiometricEnrollFragment extends Fragment {

	public static final String TAG = "TAG_" + BiometricEnrollFragment.class.getSimpleName();
	private static final String LOG_TAG = BiometricEnrollFragment.class.getSimpleName();

	/**
	 * All three are obtained with the activity as owner, so their state, such as mCapturedData and
	 * mExplicitIntentData, is shared with other fragments of the same activity.
	 */
	protected CommonCapturingViewModel mCommonCapturingViewModel;
	protected DeviceViewModel mDeviceViewModel;
	protected BiometricEnrollViewModel mBiometricEnrollViewModel;

	/**
	 * Set only between onCreateView and onDestroyView; it is nulled so the fragment keeps no
	 * reference to a destroyed view.
	 */
	private FragmentBiometricEnrollBinding mFragmentBiometricEnrollBinding;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCommonCapturingViewModel = new ViewModelProvider(requireActivity()).get(CommonCapturingViewModel.class);
		mBiometricEnrollViewModel = new ViewModelProvider(requireActivity()).get(BiometricEnrollViewModel.class);
		mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mFragmentBiometricEnrollBinding = FragmentBiometricEnrollBinding.inflate(inflater, container, false);
		return mFragmentBiometricEnrollBinding.getRoot();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the hiding done in onViewCreated, passing the class's simple name as the second
		// argument.
		mCommonCapturingViewModel.setRegistrationInfoVisibleStateLivaData(true, BiometricEnrollFragment.class.getSimpleName());
		mFragmentBiometricEnrollBinding = null;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Clears the result of any earlier capture so a new enrollment starts with no captured
		// data.
		mBiometricEnrollViewModel.mCapturedData = null;
		mCommonCapturingViewModel.setRegistrationInfoVisibleStateLivaData(false, BiometricEnrollFragment.class.getSimpleName());

		DeepLinkUtil.ExplicitIntentData explicitIntentData = mBiometricEnrollViewModel.mExplicitIntentData;
		// If the intent data or its type is missing, the switch is skipped and control falls to
		// the NONE reset.
		if (explicitIntentData != null && explicitIntentData.getType() != null) {
			switch (mBiometricEnrollViewModel.mExplicitIntentData.getType()) {
				case ENROLL:
					if (mBiometricEnrollViewModel.mExplicitIntentData.getBundle() != null) {
						// The bundle key is the resource string enroll_type, not a literal.
						String enrollType = mBiometricEnrollViewModel.mExplicitIntentData.getBundle().getString(getString(R.string.enroll_type));
						if (enrollType != null && !enrollType.isEmpty()) {
							// Enum constants are matched in lower case; trimmed text that names no
							// BiometricType is treated as no usable enroll type.
							BiometricType biometricType;
							try {
								// For example, " FACE " is trimmed to "FACE" and lowercased to
								// "face", which matches BiometricType.face.
								biometricType = BiometricType.valueOf(enrollType.trim().toLowerCase(Locale.ROOT));
							} catch (IllegalArgumentException e) {
								// This break leaves only the switch, so an unmatched name still
								// reaches the NONE reset.
								break;
							}
							enrollBiometric(biometricType);
							// Returning skips the NONE reset and leaves the start-up state to the
							// subclass; ManualCaptureEnrollFragment sets ENROLL_COMPLETE when its
							// dialog is dismissed.
							return;
						}
					}
					break;
				default:
					break;
			}
		}
		// Reached in every case except a dispatched enroll: a non-ENROLL type, a missing bundle,
		// or a null or empty enroll type.
		mDeviceViewModel.setStartUpState(StartUpState.NONE);
	}

	/**
	 * Called at most once per view creation, and only with a type that parsed successfully.
	 */
	protected abstract void enrollBiometric(BiometricType biometricType);
}
