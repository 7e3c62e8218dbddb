/*
 * Shows a captured biometric sample (face, finger or iris) full screen and lets the user retake
 * it, add more, use it or finish. onCreate reads the sample bytes, person id and button flags from
 * the arguments Bundle. onCreateView then builds the view, shows the image or a placeholder icon
 * for the type, wires the buttons and starts in the before-upload state. Subclasses supply
 * useCapturedImage and captureCompleted, and can move the screen along with showProgress,
 * hideProgress, showErrorMessageDialog and updateToAfterUpload. Retake, add-more and close actions
 * go to the DialogClickListeners found in onAttach, tagged with TAG and carrying the biometric
 * type.
 */
package com.pelnenor.uiutils.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.dialog.BaseFullScreenDialogFragment;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.commonutils.util.DialogClickListeners;
import com.pelnenor.uiutils.R;
import com.pelnenor.uiutils.databinding.FragmentCaptureCompleteDialogBinding;

public abstract class CaptureCompleteDialogFragment extends BaseFullScreenDialogFragment {

	public static final String TAG = "CaptureCompleteDialogFragment_TAG";

	/**
	 * Argument keys read in onCreate. The value under BIOMETRIC_IMAGE_TYPE must be the exact name
	 * of a BiometricType constant, because valueOf throws IllegalArgumentException for any other
	 * string.
	 */
	protected static final String BIOMETRIC_TEMPLATE = "BIOMETRIC_TEMPLATE";
	protected static final String BIOMETRIC_IMAGE = "BIOMETRIC_IMAGE";
	protected static final String PERSON_ID = "PERSON_ID";
	protected static final String SHOW_CONTINUE_BUTTON = "SHOW_CONTINUE_BUTTON";
	protected static final String SHOW_ADD_MORE = "SHOW_ADD_MORE";
	protected static final String BIOMETRIC_IMAGE_TYPE = "BIOMETRIC_IMAGE_TYPE";

	/**
	 * Set in onAttach, and left null when neither the parent fragment nor the host context
	 * implements DialogClickListeners.
	 */
	protected DialogClickListeners mDialogClickListeners;
	/**
	 * Stays face when the arguments carry no type, so the placeholder and result text default to
	 * face.
	 */
	private BiometricType mBiometricType = BiometricType.face;
	private byte[] mImage;
	private byte[] mTemplate;
	private long mPersonId;
	/**
	 * Defaults used when no arguments are given: the continue button reads "done" and the add-more
	 * button is shown.
	 */
	private boolean mShowContnueButton = false;
	private boolean mShowAddMore = true;

	private FragmentCaptureCompleteDialogBinding mFragmentCaptureCompleteDialogBinding;

	/**
	 * Used by onCreateView and open to subclasses. Like every view helper here, it only works
	 * between onCreateView and onDestroyView, while the binding is non-null.
	 */
	protected void UpdateToBeforeUpload() {
		mFragmentCaptureCompleteDialogBinding.viewActionAfterUpload.setVisibility(View.GONE);
		mFragmentCaptureCompleteDialogBinding.viewActionBeforeUpload.setVisibility(View.VISIBLE);
		mFragmentCaptureCompleteDialogBinding.txtSuccessTitle.setText(R.string.preview_photo_title);
		mFragmentCaptureCompleteDialogBinding.txtSuccessDesc.setText(R.string.preview_photo_desc);
	}

	protected void hideProgress() {
		mFragmentCaptureCompleteDialogBinding.viewProgress.viewLoading.setVisibility(View.GONE);

	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		try {
			Fragment parentFragment = getParentFragment();
			// A parent fragment that implements the interface is chosen over the host Activity
			// context.
			if (parentFragment instanceof DialogClickListeners) {
				mDialogClickListeners = (DialogClickListeners) parentFragment;
			} else if (context instanceof DialogClickListeners) {
				mDialogClickListeners = (DialogClickListeners) context;
			}
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement OnDataPassListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			String biometric_image_type = bundle.getString(BIOMETRIC_IMAGE_TYPE);
			if (biometric_image_type != null) {
				mBiometricType = BiometricType.valueOf(biometric_image_type);
			}
			mImage = bundle.getByteArray(BIOMETRIC_IMAGE);
			mTemplate = bundle.getByteArray(BIOMETRIC_TEMPLATE);
			// getLong gives 0 when the key is missing, so callers should always pass a person id.
			mPersonId = bundle.getLong(PERSON_ID);
			mShowContnueButton = bundle.getBoolean(SHOW_CONTINUE_BUTTON, false);
			mShowAddMore = bundle.getBoolean(SHOW_ADD_MORE, true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		mFragmentCaptureCompleteDialogBinding = FragmentCaptureCompleteDialogBinding.inflate(inflater);
		if (mImage != null) {
			mFragmentCaptureCompleteDialogBinding.imgCaptured.setImageBitmap(BitmapUtil.toBitmap(mImage));
		} else {
			// The switch has no default branch. mBiometricType is never null, because it starts as
			// face and valueOf never returns null.
			switch (mBiometricType) {
				case face:
					mFragmentCaptureCompleteDialogBinding.imgCaptured.setImageDrawable(getResources().getDrawable(R.drawable.ic_person_black_48dp));
					break;

				case finger:
					mFragmentCaptureCompleteDialogBinding.imgCaptured.setImageDrawable(getResources().getDrawable(R.drawable.baseline_fingerprint_black_48));
					break;

				case iris:
					mFragmentCaptureCompleteDialogBinding.imgCaptured.setImageDrawable(getResources().getDrawable(R.drawable.baseline_remove_red_eye_black_48));
					break;
			}
		}
		UpdateToBeforeUpload();


		// Retake and add-more both report a negative click with the same TAG and data. The
		// listener can tell them apart only by the dialog argument: retake passes getDialog(),
		// add-more passes null.
		mFragmentCaptureCompleteDialogBinding.btnRecapture.setOnClickListener(view -> {
			dismiss();
			mDialogClickListeners.onNegativeButtonClick(TAG, getDialog(), new DialogClickListeners.DialogData<Object>(mBiometricType));
		});

		mFragmentCaptureCompleteDialogBinding.btnAddMore.setOnClickListener(view -> {
			dismiss();
			mDialogClickListeners.onNegativeButtonClick(TAG, null, new DialogClickListeners.DialogData<Object>(mBiometricType));
		});

		mFragmentCaptureCompleteDialogBinding.btnUseThisImage.setOnClickListener(view -> {
			// No file path is known here, so imagePath is always passed as null and the raw bytes
			// are passed instead.
			useCapturedImage(mBiometricType, mPersonId, null, mImage, mTemplate);
		});

		// Only the label depends on the flag. Either way the button calls captureCompleted.
		mFragmentCaptureCompleteDialogBinding.btnContinue.setText(mShowContnueButton ? R.string.label_continue : R.string.done);

		mFragmentCaptureCompleteDialogBinding.btnContinue.setOnClickListener(view -> {
			captureCompleted(mPersonId);
		});

		mFragmentCaptureCompleteDialogBinding.btnAddMore.setVisibility(mShowAddMore ? View.VISIBLE : View.GONE);

		return mFragmentCaptureCompleteDialogBinding.getRoot();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the binding releases the view tree. Helpers called after this point would hit a
		// null binding.
		mFragmentCaptureCompleteDialogBinding = null;
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onStop() {
		super.onStop();
		final Dialog dialog = getDialog();
		if (dialog != null) {
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.MATCH_PARENT;
			// Resets the dialog window to fill the screen in both directions whenever the fragment
			// stops.
			dialog.getWindow().setLayout(width, height);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final Toolbar topAppBar = mFragmentCaptureCompleteDialogBinding.viewAppBar.topAppBar;
		topAppBar.inflateMenu(R.menu.dialog_close_menu);
		// Returns true for every menu item, so all clicks are consumed. Only the close item
		// dismisses the dialog and reports a negative click.
		topAppBar.setOnMenuItemClickListener(menuItem -> {
			if (menuItem.getItemId() == R.id.action_close_menu) {
				dismiss();
				mDialogClickListeners.onNegativeButtonClick(TAG, null, new DialogClickListeners.DialogData<Object>(mBiometricType));
			}
			return true;
		});
		topAppBar.setTitle(R.string.take_photo_to_continue);
	}

	/**
	 * error is a string resource id shown as the message under the upload-failed title. OK only
	 * closes this alert and leaves the fragment open.
	 */
	protected void showErrorMessageDialog(int error) {
		MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(requireContext());
		materialAlertDialogBuilder
				.setTitle(R.string.upload_failed)
				.setMessage(error)
				.setCancelable(true)
				.setPositiveButton(R.string.ok, (dialog, which) -> {
					dialog.dismiss();

				})
				.show();
	}

	/**
	 * progressMesgres is a string resource id. The loading overlay stays visible until
	 * hideProgress is called.
	 */
	protected void showProgress(int progressMesgres) {
		mFragmentCaptureCompleteDialogBinding.viewProgress.viewLoading.setVisibility(View.VISIBLE);
		mFragmentCaptureCompleteDialogBinding.viewProgress.txtProgressStatus.setText(progressMesgres);


	}

	protected void updateToAfterUpload() {
		mFragmentCaptureCompleteDialogBinding.viewActionAfterUpload.setVisibility(View.VISIBLE);
		mFragmentCaptureCompleteDialogBinding.viewActionBeforeUpload.setVisibility(View.GONE);
		mFragmentCaptureCompleteDialogBinding.txtSuccessTitle.setText(R.string.well_done);
		// Starts with the face wording. The switch below then overwrites it for the actual type,
		// so the face wording is the fallback.
		mFragmentCaptureCompleteDialogBinding.txtSuccessDesc.setText(getString(R.string.recognition_complete_desc, getString(R.string.face)));

		// When add-more is hidden, the after-upload actions are centered horizontally instead of
		// keeping their usual layout.
		if (!mShowAddMore) {
			mFragmentCaptureCompleteDialogBinding.viewActionAfterUpload.setGravity(Gravity.CENTER_HORIZONTAL);
		}

		switch (mBiometricType) {
			case face:
				mFragmentCaptureCompleteDialogBinding.txtSuccessDesc.setText(getString(R.string.recognition_complete_desc, getString(R.string.face)));
				break;

			case finger:
				mFragmentCaptureCompleteDialogBinding.txtSuccessDesc.setText(getString(R.string.recognition_complete_desc, getString(R.string.finger)));
				break;

			case iris:
				mFragmentCaptureCompleteDialogBinding.txtSuccessDesc.setText(getString(R.string.recognition_complete_desc, getString(R.string.iris)));
				break;

		}
	}

	/**
	 * Called by "use this image" with the person id, the bytes from the arguments, which may be
	 * null, and a null imagePath.
	 */
	protected abstract void useCapturedImage(BiometricType biometricType,
	                                         long personId,
	                                         String imagePath,
	                                         byte[] img, byte[] template);


	/**
	 * Called by the continue/done button with the person id from the arguments.
	 */
	protected abstract void captureCompleted(long personId);
}
