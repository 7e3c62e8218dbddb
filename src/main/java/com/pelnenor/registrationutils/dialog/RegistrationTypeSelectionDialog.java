/*
 * Shows a dialog that lets the user pick a registration type other than the current one, limited
 * to the types the caller enables. newInstance stores the current type and the four enable flags
 * in the fragment arguments, and onCreateDialog reads them back to hide options, pre-check the
 * first visible one and keep a description text in step with the selection. The caller registers
 * both callbacks through the setters. OK reports the checked type through the positive callback
 * without closing the dialog, while Cancel calls the negative callback and then dismisses.
 */
package com.pelnenor.registrationutils.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.pelnenor.registrationutils.R;
import com.pelnenor.registrationutils.util.RegistrationType;

public class RegistrationTypeSelectionDialog extends DialogFragment {

	/**
	 * Both callbacks are read on button clicks, so the setters must be called before the user can
	 * press a button; they are plain fields and are not kept in the arguments bundle.
	 */
	private PositiveButtonCallback mPositiveButtonCallback;
	private NegativeButtonCallback mNegativeButtonCallback;
	private static final String LOG_TAG = RegistrationTypeSelectionDialog.class.getSimpleName();

	public static final String TAG = RegistrationTypeSelectionDialog.class.getSimpleName();
	private static final String CURRENT_REGISTRATION_TYPE = "CURRENT_REGISTRATION_TYPE";
	private static final String V4_ENABLED = "V4_ENABLED";
	private static final String CLOUD_ENABLED = "CLOUD_ENABLED";
	private static final String ONPREMISES_ENABLED = "ONPREMISES_ENABLED";
	private static final String STANDALONE_ENABLED = "STANDALONE_ENABLED";

	public interface PositiveButtonCallback {
		public void positiveButtonCallback(RegistrationType registrationType);
	}

	public interface NegativeButtonCallback {
		public void negativeButtonCallback();
	}

	/**
	 * registrationType.name() is called here, so the current type must not be null; it is stored
	 * as its enum name and turned back into the enum with valueOf in onCreateDialog.
	 */
	public static RegistrationTypeSelectionDialog newInstance(RegistrationType registrationType, boolean cloudEnabled,  boolean onPremisesEnabled, boolean standalone, boolean v4Enabled) {
		RegistrationTypeSelectionDialog registrationTypeSelectionDialog = new RegistrationTypeSelectionDialog();
		Bundle args = new Bundle();
		args.putString(CURRENT_REGISTRATION_TYPE,registrationType.name());
		args.putBoolean(V4_ENABLED, v4Enabled);
		args.putBoolean(CLOUD_ENABLED, cloudEnabled);
		args.putBoolean(ONPREMISES_ENABLED, onPremisesEnabled);
		args.putBoolean(STANDALONE_ENABLED, standalone);
		registrationTypeSelectionDialog.setArguments(args);
		return registrationTypeSelectionDialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// These defaults leave every option hidden when the fragment has no arguments.
		boolean v4enabled = false;
		boolean onPremisesEnabled = false;
		boolean cloudEnabled = false;
		boolean standaloneEnabled = false;
		RegistrationType registrationType = null;
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_registration_type_selection, null);
		if(getArguments() != null) {
			v4enabled = getArguments().getBoolean(V4_ENABLED, false);
			onPremisesEnabled = getArguments().getBoolean(ONPREMISES_ENABLED, false);
			cloudEnabled = getArguments().getBoolean(CLOUD_ENABLED, false);
			standaloneEnabled = getArguments().getBoolean(STANDALONE_ENABLED, false);
			registrationType = RegistrationType.valueOf(getArguments().getString(CURRENT_REGISTRATION_TYPE, null));
		}

		RadioGroup radioGroup = view.findViewById(R.id.rdo_group_registration);
		RadioButton cloudRadioButton = view.findViewById(R.id.radio_cloud);
		RadioButton onPremisesRadioButton = view.findViewById(R.id.radio_on_premises);
		RadioButton standaloneRadioButton = view.findViewById(R.id.radio_standalone);
		RadioButton v4RadioButton = view.findViewById(R.id.radio_v4);
		TextView descriptionText = view.findViewById(R.id.txt_registration_desc);

		// The listener is attached before any button is checked, so the initial setChecked below
		// also fills the description text; an id outside the four options leaves the text as it
		// was.
		radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
			int descriptionId = 0;
			if (checkedId == R.id.radio_cloud) {
				descriptionId = R.string.register_with_cloud;
			} else if(checkedId == R.id.radio_on_premises) {
				descriptionId = R.string.register_with_onpremises;
			} else if(checkedId == R.id.radio_standalone) {
				descriptionId = R.string.register_with_standalone;
			} else if(checkedId == R.id.radio_v4) {
				descriptionId = R.string.register_with_v4;
			} else {
				return;
			}
			descriptionText.setText(descriptionId);
		});

		// Each option is shown only when it is enabled and is not the current type. For example,
		// with current type CLOUD and cloud and on-premises both enabled, cloud is hidden and
		// on-premises is shown.
		if (cloudEnabled) {
			cloudRadioButton.setVisibility(registrationType == RegistrationType.CLOUD ? View.GONE : View.VISIBLE);
		} else {
			cloudRadioButton.setVisibility(View.GONE);
		}

		if (onPremisesEnabled) {
			onPremisesRadioButton.setVisibility(registrationType == RegistrationType.ONPREMISES ? View.GONE : View.VISIBLE);
		} else {
			onPremisesRadioButton.setVisibility(View.GONE);
		}

		if(standaloneEnabled) {
			standaloneRadioButton.setVisibility(registrationType == RegistrationType.STANDALONE ? View.GONE : View.VISIBLE);
		} else {
			standaloneRadioButton.setVisibility(View.GONE);
		}

		if(v4enabled) {
			v4RadioButton.setVisibility(registrationType == RegistrationType.V4 ? View.GONE : View.VISIBLE);
		} else {
			v4RadioButton.setVisibility(View.GONE);
		}

		// The first visible option in the order cloud, on-premises, standalone, V4 is pre-checked;
		// if none is visible, nothing is checked and pressing OK reports nothing.
		if(cloudRadioButton.getVisibility() == View.VISIBLE) {
			cloudRadioButton.setChecked(true);
		} else if(onPremisesRadioButton.getVisibility() == View.VISIBLE) {
			onPremisesRadioButton.setChecked(true);
		} else if(standaloneRadioButton.getVisibility() == View.VISIBLE) {
			standaloneRadioButton.setChecked(true);
		} else if(v4RadioButton.getVisibility() == View.VISIBLE) {
			v4RadioButton.setChecked(true);
		}

		// The builder gets null button listeners, and the real ones are set in the show listener,
		// because listeners passed to the builder close the dialog on click; setting the Button's
		// own click listener lets OK keep the dialog open.
		AlertDialog registrationDialog = new AlertDialog.Builder(getActivity(), R.style.RoundedCornersDialog)
				.setPositiveButton(getString(R.string.ok), null).setNegativeButton(getString(R.string.msg_cancel), null)
				.setView(view).create();
		// requestFeature has to come before the window content is installed, which for an
		// AlertDialog happens when it is first shown.
		registrationDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		registrationDialog.setCancelable(true);
		registrationDialog.setCanceledOnTouchOutside(true);

		// getButton returns the buttons only once the dialog has been built on show, which is why
		// the click listeners are attached inside this listener.
		registrationDialog.setOnShowListener(dialog -> {
			AlertDialog builderDialog = (AlertDialog) dialog;
			Button positiveButton = builderDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			// OK reports the checked type but does not dismiss, so the dialog stays open unless
			// the receiver of the callback closes it.
			positiveButton.setOnClickListener(v -> {
				if(cloudRadioButton.isChecked()) {
					mPositiveButtonCallback.positiveButtonCallback(RegistrationType.CLOUD);
				} else if(onPremisesRadioButton.isChecked()) {
					mPositiveButtonCallback.positiveButtonCallback(RegistrationType.ONPREMISES);
				} else if(standaloneRadioButton.isChecked()) {
					mPositiveButtonCallback.positiveButtonCallback(RegistrationType.STANDALONE);
				} else if(v4RadioButton.isChecked()) {
					mPositiveButtonCallback.positiveButtonCallback(RegistrationType.V4);
				}
			});

			Button negativeButton = builderDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			// Cancel calls the negative callback first and then dismisses. A back press or an
			// outside touch cancels the dialog without calling either callback.
			negativeButton.setOnClickListener(v -> {
				mNegativeButtonCallback.negativeButtonCallback();
				registrationDialog.dismiss();
			});
		});

		return registrationDialog;
	}

	public void setNegativeButtonCallback(@NonNull RegistrationTypeSelectionDialog.NegativeButtonCallback negativeButtonCallback) {
		this.mNegativeButtonCallback = negativeButtonCallback;
	}

	public void setPositiveButtonCallback(@NonNull RegistrationTypeSelectionDialog.PositiveButtonCallback positiveButtonCallback) {
		this.mPositiveButtonCallback = positiveButtonCallback;
	}
}
