package com.pelnenor.ncheckcloud.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.pelnenor.captureutils.camera.api.CameraCaptureCompleteCallback;
import com.pelnenor.captureutils.camera.fragment.CameraCapturingDialogFragment;
import com.pelnenor.commonutils.activity.SystemUiUpdateActivity;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DialogClickListeners;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.databinding.ActivitySelfEnrollFaceBinding;
import com.pelnenor.uiutils.fragment.CaptureCompleteDialogFragment;
import com.pelnenor.uiutils.fragment.SelfEnrollCaptureCompleteDialogFragment;

/**
 * Self enrollment of the registered person, opened by V5Fragment with the biometric type name under
 * R.string.biometric_type. The camera dialog opens at once; its image goes to
 * SelfEnrollCaptureCompleteDialogFragment, which uploads it and finishes this activity when done.
 * Recapture opens the camera again; closing the camera or the result dialog ends the activity.
 */
public class SelfEnrollFaceActivity extends SystemUiUpdateActivity implements CameraCaptureCompleteCallback,
        DialogClickListeners {

    private ActivitySelfEnrollFaceBinding mActivitySelfEnrollFaceBinding;
    /**
     * Used when the intent has no biometric type extra.
     */
    private BiometricType mBiometricType = BiometricType.face;
    private boolean mImageCaptured;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivitySelfEnrollFaceBinding = ActivitySelfEnrollFaceBinding.inflate(getLayoutInflater());
        setContentView(mActivitySelfEnrollFaceBinding.getRoot());

        String biometricType = getIntent().getStringExtra(getString(R.string.biometric_type));
        if (biometricType != null) {
            // valueOf throws IllegalArgumentException for a name that is not a BiometricType
            // constant.
            mBiometricType = BiometricType.valueOf(biometricType);
        }
        // After recreation the camera dialog is restored by the fragment manager. Opening it again
        // would show two.
        if (savedInstanceState == null) {
            startEnrollCapture();
        }
    }

    private void startEnrollCapture() {
        // Reset before each capture, so a recapture that is then closed without an image still
        // finishes.
        mImageCaptured = false;
        Bundle args = new Bundle();
        // Single image capture unless contactless finger is enabled, and never streaming. Only
        // finger maps to FINGER; every other type is captured as FACE.
        args.putBoolean(getString(R.string.image_capture), !AppSettings.isContactlessFingerEnabled(this));
        args.putBoolean(getString(R.string.stream_capture), false);
        args.putString(getString(R.string.peripheral_type),
                (mBiometricType == BiometricType.finger ? IdDataSubType.FINGER : IdDataSubType.FACE).toString());
        args.putString(getString(R.string.dialog_title), "");
        args.putString(getString(R.string.dialog_hint), "");
        CameraCapturingDialogFragment.faceInstance(this, args)
                .show(getSupportFragmentManager(), CameraCapturingDialogFragment.TAG);
    }

    @Override
    public void onCameraCaptureComplete(byte[] capturedData) {
        // Set before the result dialog opens, so the dismiss that follows a capture does not
        // finish the activity.
        mImageCaptured = true;
        SelfEnrollCaptureCompleteDialogFragment.newInstance(mBiometricType, capturedData)
                .show(getSupportFragmentManager(), CaptureCompleteDialogFragment.TAG);
    }

    @Override
    public void onCameraCaptureDismiss() {
        // The camera dialog also dismisses itself after a capture; only a dismiss without an
        // image ends the enrollment.
        if (!mImageCaptured) {
            finish();
        }
    }

    /**
     * Nothing to do here, because the result dialog uploads and finishes on its own.
     */
    @Override
    public void onPositiveButtonClick(String dialogTag, DialogInterface dialog, DialogData dialogData) {
    }

    @Override
    public void onNegativeButtonClick(String dialogTag, DialogInterface dialog, DialogData dialogData) {
        // Recapture passes its dialog; closing the result dialog passes none.
        if (dialog != null) {
            startEnrollCapture();
        } else {
            finish();
        }
    }

    /**
     * Dismissal alone ends nothing; the negative button and the camera dismiss decide.
     */
    @Override
    public void onDialogDismiss(String dialogTag) {
    }
}
