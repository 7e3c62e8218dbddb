/*
 * Enrolls a captured biometric sample for the current user through OfflineDeviceDataViewModel,
 * building on the hooks of CaptureCompleteDialogFragment. useCapturedImage maps the biometric type
 * and calls enrollBiometrics. The result arrives on the LiveData observed in onViewCreated, which
 * shows or hides progress and turns each status into a follow-up step, an error dialog or a toast.
 * captureCompleted closes the dialog and finishes the hosting activity.
 */
package com.pelnenor.uiutils.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.commonutils.bo.AuthenticationError;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.viewmodel.OfflineDeviceDataViewModel;
import com.pelnenor.uiutils.R;

public class SelfEnrollCaptureCompleteDialogFragment extends CaptureCompleteDialogFragment {

    private static final String LOG_TAG = "SelfEnrollCaptureCompleteDialogFragment";
    private OfflineDeviceDataViewModel mOfflineDeviceDataViewModel;

    /**
     * Both factories disable the continue and add-more buttons through arguments; biometricType
     * must be non-null because name() is called on it.
     */
    public static SelfEnrollCaptureCompleteDialogFragment newInstance(BiometricType biometricType, byte[] imgByteArray) {
        SelfEnrollCaptureCompleteDialogFragment fragment = new SelfEnrollCaptureCompleteDialogFragment();

        Bundle args = new Bundle();
        args.putByteArray("BIOMETRIC_IMAGE", imgByteArray);
        args.putString("BIOMETRIC_IMAGE_TYPE", biometricType.name());
        args.putBoolean("SHOW_CONTINUE_BUTTON", false);
        args.putBoolean("SHOW_ADD_MORE", false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the image-only factory, plus the template bytes under BIOMETRIC_TEMPLATE; the other
     * factory leaves that key absent.
     */
    public static SelfEnrollCaptureCompleteDialogFragment newInstance(BiometricType biometricType, byte[] imgByteArray, byte[] imgTemplateByteArray) {
        SelfEnrollCaptureCompleteDialogFragment fragment = new SelfEnrollCaptureCompleteDialogFragment();

        Bundle args = new Bundle();
        args.putByteArray("BIOMETRIC_IMAGE", imgByteArray);
        args.putByteArray("BIOMETRIC_TEMPLATE", imgTemplateByteArray);
        args.putString("BIOMETRIC_IMAGE_TYPE", biometricType.name());
        args.putBoolean("SHOW_CONTINUE_BUTTON", false);
        args.putBoolean("SHOW_ADD_MORE", false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void captureCompleted(long personId) {
        // The fragment must still be attached here, because getActivity() is dereferenced without
        // a null check.
        dismiss();
        getActivity().finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping to this fragment gives the dialog its own view model, not shared with the
        // activity; it survives configuration changes and is cleared when the fragment is finally
        // destroyed.
        mOfflineDeviceDataViewModel = new ViewModelProvider(this).get(OfflineDeviceDataViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The observer follows this fragment's lifecycle, and LiveData delivers its latest value
        // on subscribe, so a result already present is handled at once.
        mOfflineDeviceDataViewModel.getEnrollPersonBiometricLiveData().observe(this, observerResource -> {
            // The loading state shows a progress indicator, and only the complete state hides it;
            // an error state only shows a toast.
            if (observerResource instanceof ObserverLoading) {
                showProgress(R.string.loading);
            } else if (observerResource instanceof ObserverSuccess) {
                final NCheckResponse nCheckResponse = (NCheckResponse) ((ObserverResource) observerResource).getData();
                // String concatenation tolerates a null status code, so this log runs before the
                // null check.
                LoggerUtil.log(LOG_TAG, "getEnrollPersonBiometricLiveData observer success response: " + nCheckResponse.getStatusCode());
                // A switch on a null enum throws NullPointerException, so a missing status is
                // routed to the generic error here first.
                if (nCheckResponse.getStatusCode() != null) {
                    switch (nCheckResponse.getStatusCode()) {
                        case SUCCESS:
                            // On SUCCESS the return value is read as an AuthenticationError; a
                            // null value leads to a toast instead of an error dialog.
                            final AuthenticationError personFaceEnrollStatus = (AuthenticationError) nCheckResponse.getReturnValue();
                            if (personFaceEnrollStatus != null) {
                                LoggerUtil.log(LOG_TAG, "getEnrollPersonBiometricLiveData observer enrollment status: " + personFaceEnrollStatus.toString());
                                switch (personFaceEnrollStatus) {
                                    case OK:
                                        updateToAfterUpload();
                                        break;
                                    // DUPLICATE_FOUND and PENDING_ENROLLMENT both show the
                                    // duplicate-enrollment message.
                                    case DUPLICATE_FOUND:
                                        showErrorMessageDialog(R.string.duplicate_enrollment);
                                        break;
                                    case PENDING_ENROLLMENT:
                                        showErrorMessageDialog(R.string.duplicate_enrollment);
                                        break;
                                    case EXTRACTION_ERROR:
                                        showErrorMessageDialog(R.string.extraction_error);
                                        break;
                                    case FAILED_TO_EXTRACT:
                                        showErrorMessageDialog(R.string.failed_to_extract_image);
                                        break;
                                    // Any other enrollment status, including ones added to the
                                    // enum later, shows the generic error.
                                    default:
                                        showErrorMessageDialog(R.string.unidentified_error);
                                }
                            } else {
                                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.unidentified_error, getActivity());
                                LoggerUtil.log(LOG_TAG, "getEnrollPersonBiometricLiveData observer null enrollment status");
                            }
                            break;
                        // Status codes other than SUCCESS map to their own messages, and any
                        // unlisted code falls to the generic error.
                        case OPERATION_NOT_ALLOWED:
                            showErrorMessageDialog(R.string.self_enroll_disabled);
                            break;
                        case USER_NOT_AVAILABLE:
                            showErrorMessageDialog(R.string.user_not_available);
                            break;
                        case INVALID_PARAMETERS:
                            showErrorMessageDialog(R.string.invalid_parameters);
                            break;
                        default:
                            showErrorMessageDialog(R.string.unidentified_error);
                    }
                } else {
                    showErrorMessageDialog(R.string.unidentified_error);
                    LoggerUtil.log(LOG_TAG, "getEnrollPersonBiometricLiveData observer success response null");
                }
            } else if (observerResource instanceof ObserverError) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.unidentified_error, getActivity());
            } else if (observerResource instanceof ObserverComplete) {
                hideProgress();
            }
        });
    }

    @Override
    protected void useCapturedImage(BiometricType biometricType, long capturedProcessId, String path, byte[] imgData, byte[] imgTemplate) {
        // FACE is the starting value, so any biometric type other than finger or iris enrolls as
        // face; for example finger maps to FINGER. The process id and path are not passed on.
        IdDataSubType biometricSubType = IdDataSubType.FACE;
        if (biometricType == BiometricType.face) {
            biometricSubType = IdDataSubType.FACE;
        } else if (biometricType == BiometricType.finger) {
            biometricSubType = IdDataSubType.FINGER;
        } else if (biometricType == BiometricType.iris) {
            biometricSubType = IdDataSubType.IRIS;
        }
        mOfflineDeviceDataViewModel.enrollBiometrics(biometricSubType, imgData, imgTemplate, null);
    }
}
