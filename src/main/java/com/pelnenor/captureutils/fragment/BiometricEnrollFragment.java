/*
 * Abstract base for an enroll screen. It fetches three view models in onCreate and inflates its
 * binding. In onViewCreated it reads an enroll type from the explicit intent data held by
 * BiometricEnrollViewModel. For an ENROLL intent whose bundle names a known BiometricType, it
 * hands that type to the subclass's enrollBiometric; in every other case it sets the device
 * start-up state to NONE. Registration info on CommonCapturingViewModel is hidden while the view
 * exists and shown again in onDestroyView.
 */
package com.pelnenor.captureutils.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.K_2;
import androidx.lifecycle.h_2;

import com.pelnenor.captureutils.databinding.FragmentBiometricEnrollBinding;
import com.pelnenor.captureutils.viewmodel.BiometricEnrollViewModel;
import com.pelnenor.commonutils.R_2;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.util.DeepLinkUtil;
import com.pelnenor.commonutils.util.StartUpState;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;

import g0.a_2;

import java.util.Locale;

public abstract class BiometricEnrollFragment extends Fragment {

    /**
     * Built from the simple class name, giving "TAG_BiometricEnrollFragment".
     */
    public static final String TAG = "TAG_" + BiometricEnrollFragment.class.getSimpleName();
    private static final String LOG_TAG = BiometricEnrollFragment.class.getSimpleName();
    /**
     * Holds a value only between onCreateView and onDestroyView; onDestroyView nulls it so no view
     * objects stay referenced after the view is gone.
     */
    private FragmentBiometricEnrollBinding mFragmentBiometricEnrollBinding;
    protected DeviceViewModel mDeviceViewModel;
    protected CommonCapturingViewModel mCommonCapturingViewModel;
    protected BiometricEnrollViewModel mBiometricEnrollViewModel;

    @Override
    public a_2 getDefaultViewModelCreationExtras() {
        return h_2.a(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each view model is built from requireActivity(), which throws IllegalStateException when
        // the fragment is not attached, so these calls must stay in onCreate or later.
        mCommonCapturingViewModel = (CommonCapturingViewModel) new K_2(requireActivity()).a(CommonCapturingViewModel.class);
        mBiometricEnrollViewModel = (BiometricEnrollViewModel) new K_2(requireActivity()).a(BiometricEnrollViewModel.class);
        mDeviceViewModel = (DeviceViewModel) new K_2(requireActivity()).a(DeviceViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mFragmentBiometricEnrollBinding = FragmentBiometricEnrollBinding.inflate(inflater, container, false);
        return mFragmentBiometricEnrollBinding.getRoot_2();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the hide done in onViewCreated; the class name is passed as the caller tag,
        // matching the hide call.
        mCommonCapturingViewModel.setRegistrationInfoVisibleStateLivaData(true,
                BiometricEnrollFragment.class.getSimpleName());
        mFragmentBiometricEnrollBinding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Clears data from any earlier capture so the subclass starts each new view with nothing
        // captured.
        mBiometricEnrollViewModel.mCapturedData = null;
        mCommonCapturingViewModel.setRegistrationInfoVisibleStateLivaData(false,
                BiometricEnrollFragment.class.getSimpleName());
        // Enrollment happens only for an ENROLL intent with a non-null bundle and a non-empty
        // enroll_type string; every other path falls through to the NONE reset below. Example:
        // enroll_type "face" calls enrollBiometric(face) and returns, so the start-up state is
        // left untouched.
        DeepLinkUtil.ExplicitIntentData explicitIntentData = mBiometricEnrollViewModel.mExplicitIntentData;
        if (explicitIntentData != null && explicitIntentData.getType() != null) {
            switch (mBiometricEnrollViewModel.mExplicitIntentData.getType()) {
                case ENROLL:
                    if (mBiometricEnrollViewModel.mExplicitIntentData.getBundle() != null) {
                        String enrollType = mBiometricEnrollViewModel.mExplicitIntentData.getBundle().getString(getString(R_2.string.enroll_type));
                        if (enrollType != null && !enrollType.isEmpty()) {
                            // Text that, trimmed and lower-cased, matches no BiometricType
                            // constant is treated as no usable enroll type; "Face " becomes face.
                            BiometricType biometricType;
                            try {
                                biometricType = BiometricType.valueOf(enrollType.trim().toLowerCase(Locale.ROOT));
                            } catch (IllegalArgumentException e) {
                                // Leaves the switch, so an unknown type still ends with the
                                // start-up state reset to NONE.
                                break;
                            }
                            enrollBiometric(biometricType);
                            return;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Reached when intent data or its type is missing, the type is not ENROLL, the bundle is
        // null, or the enroll type is empty or unknown.
        mDeviceViewModel.setStartUpState(StartUpState.NONE);
    }

    /**
     * Called at most once per onViewCreated, and only with a parsed BiometricType; the
     * implementation decides which types it acts on.
     */
    protected abstract void enrollBiometric(BiometricType biometricType);

}
