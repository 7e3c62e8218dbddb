/*
 * Shows a captured face image full screen and lets the user either recapture it or upload it for
 * enrollment, then switches to a completion state whose Continue button ends the host activity.
 * newInstance passes the image through the arguments bundle and sets the click listeners directly
 * on the instance. onCreate reads the image back, and onCreateView shows it, wires the buttons and
 * observes the fragment-scoped view model's enrollment live data. That live data emits loading,
 * success, error and complete states, which the observer turns into the progress overlay, error
 * dialogs or toasts, or the after-upload view state.
 */
package com.pelnenor.ncheckcloud.ui.fragment;

import T1.RemoteDataViewModel;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.bo.AuthenticationError;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.commonutils.util.DialogClickListeners;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.databinding.FragmentCaptureCompleteDialogBinding;

public class CaptureCompleteDialogFragment extends DialogFragment {

    private static final String LOG_TAG = CaptureCompleteDialogFragment.class.getSimpleName();
    /**
     * Public tag built from the simple class name plus "_TAG", for example
     * "CaptureCompleteDialogFragment_TAG", so callers can find this dialog by a stable name.
     */
    public static final String TAG = LOG_TAG + "_TAG";
    /**
     * Bundle key that carries the image bytes from newInstance to onCreate.
     */
    private static final String BIOMETRIC_IMAGE = "BIOMETRIC_IMAGE";
    private FragmentCaptureCompleteDialogBinding mFragmentCaptureCompleteDialogBinding;
    private RemoteDataViewModel mRemoteDataViewModel;
    /**
     * Set only through newInstance and not kept in the arguments, so every use checks it for null.
     */
    private DialogClickListeners mDialogClickListeners;
    /**
     * Raw image bytes read from the arguments; the same array feeds both the preview and the
     * upload.
     */
    private byte[] mImage;

    /**
     * Creates a new instance of CaptureCompleteDialogFragment.
     *
     * @param image                   Image taken from camera
     * @param dialogOkCancelListeners Listeners will notify on events from dialog
     * @return CaptureCompleteDialogFragment instance.
     */
    public static CaptureCompleteDialogFragment newInstance(byte[] image, DialogClickListeners dialogOkCancelListeners) {
        CaptureCompleteDialogFragment captureCompleteDialogFragment = new CaptureCompleteDialogFragment();
        Bundle args = new Bundle();
        // The image goes into the arguments rather than a field so that onCreate can read it back;
        // a null array is stored as is and leaves mImage null.
        args.putByteArray(BIOMETRIC_IMAGE, image);
        captureCompleteDialogFragment.setArguments(args);
        captureCompleteDialogFragment.setDialogClickListeners(dialogOkCancelListeners);
        return captureCompleteDialogFragment;
    }

    /**
     * Sets the listeners will notify on events from dialog
     *
     * @param dialogOkCancelListeners Listeners will notify on events from dialog
     */
    private void setDialogClickListeners(DialogClickListeners dialogOkCancelListeners) {
        this.mDialogClickListeners = dialogOkCancelListeners;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen style must be set in onCreate, before the dialog is built; onStart also
        // stretches the window to match the parent.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
        // Arguments are null only when the fragment was created without newInstance, and mImage
        // then stays null.
        if (getArguments() != null) {
            mImage = getArguments().getByteArray(BIOMETRIC_IMAGE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mFragmentCaptureCompleteDialogBinding = FragmentCaptureCompleteDialogBinding.inflate(inflater);
        // The preview is decoded from the same bytes that the Use This Image button later uploads.
        mFragmentCaptureCompleteDialogBinding.imgCaptured.setImageBitmap(BitmapUtil.toBitmap(mImage));
        // For SingleBiometric Enroll View Model
        mRemoteDataViewModel = new ViewModelProvider(this).get(RemoteDataViewModel.class);
        // Every new view starts in the before-upload state: the choice buttons are visible, the
        // Continue group is hidden and the satisfaction prompt is shown.
        UpdateToBeforeUpload();

        mFragmentCaptureCompleteDialogBinding.btnRecapture.setOnClickListener(v -> {
            // The dialog is dismissed before the negative callback runs, so the listener also
            // receives onDialogDismiss through onDismiss.
            dismiss();
            if (mDialogClickListeners != null)
                mDialogClickListeners.onNegativeButtonClick(getDialog());
        });

        // Starts the face enrollment upload with the captured bytes and two null arguments; the
        // result does not come back from this call but arrives through the live data observed
        // below.
        mFragmentCaptureCompleteDialogBinding.btnUseThisImage.setOnClickListener(v -> {
            //Upload to NCheck server
            mRemoteDataViewModel.enrollPersonBiometric(IdDataSubType.FACE, mImage, null, null);
        });

        // Continue is visible only after updateToAfterUpload; it closes the dialog and finishes
        // the host activity.
        mFragmentCaptureCompleteDialogBinding.btnContinue.setOnClickListener(v -> {
            dismiss();
            getActivity().finish();
        });

        // Loading shows the progress overlay and only Complete hides it, so error and success
        // paths rely on a later Complete emission to clear the overlay.
        mRemoteDataViewModel.getEnrollPersonBiometricLiveData().observe(this, uploadBiometricObserverDataResource -> {
            // Biometric upload on NCheck server data response
            if (uploadBiometricObserverDataResource instanceof ObserverLoading) {
                showProgress(R.string.progressbar_status_connecting_to_ncheck);
            } else if (uploadBiometricObserverDataResource instanceof ObserverSuccess) {
                NCheckResponse response = (NCheckResponse) uploadBiometricObserverDataResource.getData();
                LoggerUtil.log(LOG_TAG, "getEnrollPersonBiometricLiveData observer success response: " + String.valueOf(response.getStatusCode()));
                // A success state with a null status code falls back to the generic temporary
                // error message.
                if (response.getStatusCode() != null) {
                    // Maps the server status code to a message; only SUCCESS goes on to inspect
                    // the return value, and any unlisted code gets the generic message.
                    switch (response.getStatusCode()) {
                        case OPERATION_NOT_ALLOWED:
                            showErrorMessageDialog(R.string.enroll_status_error_message_temp_not_allowed);
                            break;
                        case USER_NOT_AVAILABLE:
                            showErrorMessageDialog(R.string.enroll_status_error_message_013);
                            break;
                        case INVALID_PARAMETERS:
                            showErrorMessageDialog(R.string.enroll_status_error_message_invalid_parameters);
                            break;
                        case SUCCESS:
                            // Enrollment status is carried in the return value
                            if (response.getReturnValue() == null) {
                                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.enroll_status_error_message_temp, getActivity());
                                LoggerUtil.log(LOG_TAG, "getEnrollPersonBiometricLiveData observer null enrollment status");
                            } else {
                                AuthenticationError enrollStatus = (AuthenticationError) response.getReturnValue();
                                LoggerUtil.log(LOG_TAG, "getEnrollPersonBiometricLiveData observer enrollment status: " + enrollStatus.toString());
                                // Only OK moves to the after-upload state; PENDING_ENROLLMENT and
                                // DUPLICATE_FOUND share one message, and other statuses get the
                                // generic one, leaving the user able to retry or recapture.
                                switch (enrollStatus) {
                                    case OK:
                                        updateToAfterUpload();
                                        break;
                                    case PENDING_ENROLLMENT:
                                    case DUPLICATE_FOUND:
                                        showErrorMessageDialog(R.string.enroll_status_error_message_005);
                                        break;
                                    case EXTRACTION_ERROR:
                                        showErrorMessageDialog(R.string.enroll_status_error_message_extraction_error);
                                        break;
                                    default:
                                        showErrorMessageDialog(R.string.enroll_status_error_message_temp);
                                        break;
                                }
                            }
                            break;
                        default:
                            showErrorMessageDialog(R.string.enroll_status_error_message_temp);
                            break;
                    }
                } else {
                    showErrorMessageDialog(R.string.enroll_status_error_message_temp);
                    LoggerUtil.log(LOG_TAG, "getEnrollPersonBiometricLiveData observer success response null");
                }

            } else if (uploadBiometricObserverDataResource instanceof ObserverError) {
                // An error state shows a toast instead of a dialog, and the buttons stay as they
                // were.
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.enroll_status_error_message_temp, getActivity());
            } else if (uploadBiometricObserverDataResource instanceof ObserverComplete) {
                hideProgress();
            }
        });

        return mFragmentCaptureCompleteDialogBinding.getRoot();
    }

    /**
     * Mirror of updateToAfterUpload: it shows the choice buttons, hides the Continue group and
     * sets the prompt texts.
     */
    private void UpdateToBeforeUpload() {
        mFragmentCaptureCompleteDialogBinding.viewActionAfterUpload.setVisibility(View.GONE);
        mFragmentCaptureCompleteDialogBinding.viewActionBeforeUpload.setVisibility(View.VISIBLE);
        mFragmentCaptureCompleteDialogBinding.txtSuccessTitle.setText(R.string.dialog_are_you_satisfied_by_photo_title);
        mFragmentCaptureCompleteDialogBinding.txtSuccessDesc.setText(R.string.dialog_are_you_satisfied_by_photo_desc);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFragmentCaptureCompleteDialogBinding = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is cleared once the view goes, so the observer and helper methods that touch
        // it must run only while the view exists.
        mFragmentCaptureCompleteDialogBinding = null;
    }

    /**
     * Shows the message dialog with a ok button when enrollment fails.
     *
     * @param stringResId message to be displayed
     */
    private void showErrorMessageDialog(int stringResId) {
        // requireContext throws if the fragment is not attached; the error dialog only informs the
        // user, and dismissing it leaves this screen unchanged.
        new MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.action_error)
                .setMessage(stringResId)
                .setCancelable(true)
                .setPositiveButton(R.string.action_ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Hides process bar view
     */
    private void hideProgress() {
        // Hides the loading overlay inside the included progress layout.
        mFragmentCaptureCompleteDialogBinding.viewProgress.viewLoading.setVisibility(View.GONE);
    }

    /**
     * Display process bar when data is loading and display given string status
     *
     * @param processStringResource this resource id will be displayed on process bar view as a status message.
     */
    private void showProgress(int processStringResource) {
        // Shows the loading overlay and sets its status text from the given string resource.
        mFragmentCaptureCompleteDialogBinding.viewProgress.viewLoading.setVisibility(View.VISIBLE);
        mFragmentCaptureCompleteDialogBinding.viewProgress.txtProgressStatus.setText(processStringResource);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether from Recapture, Continue, the toolbar or cancellation,
        // so the listener hears about each one.
        if (mDialogClickListeners != null)
            mDialogClickListeners.onDialogDismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The window is stretched to full screen in both directions each time the dialog
            // starts, with the vertical slide animation style from the common utilities resources.
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setWindowAnimations(com.pelnenor.commonutils.R.style.VerticalDialogAnimation);

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Reapplies the full-screen layout when the dialog stops.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar comes from the included app bar layout; its menu is inflated here because
        // the binding is ready only after onCreateView.
        Toolbar toolBar = mFragmentCaptureCompleteDialogBinding.viewAppBar.topAppBar;
        toolBar.inflateMenu(R.menu.top_app_bar_color_primary);
        toolBar.setOnMenuItemClickListener(menuItem -> {
            // Only the top_app_bar_more item closes the dialog and finishes the activity, but
            // every menu click is reported as handled.
            if (menuItem.getItemId() == R.id.top_app_bar_more) {
                dismiss();
                getActivity().finish();
            }
            return true;
        });
        toolBar.setTitle(R.string.enroll_page_title);
    }

    private void updateToAfterUpload() {
        // Switches to the completion state: the Continue group appears, the choice buttons hide
        // and the upload-complete texts replace the prompt.
        mFragmentCaptureCompleteDialogBinding.viewActionAfterUpload.setVisibility(View.VISIBLE);
        mFragmentCaptureCompleteDialogBinding.viewActionBeforeUpload.setVisibility(View.GONE);
        mFragmentCaptureCompleteDialogBinding.txtSuccessTitle.setText(R.string.dialog_upload_complete_title);
        mFragmentCaptureCompleteDialogBinding.txtSuccessDesc.setText(getString(R.string.dialog_upload_complete_desc));
    }
}
