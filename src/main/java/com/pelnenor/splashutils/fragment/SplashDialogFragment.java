package com.pelnenor.splashutils.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.util.CommonButtonClickListeners;
import com.pelnenor.splashutils.R;

/**
 * The type Splash dialog fragment.
 */
public class SplashDialogFragment extends DialogFragment {

  /**
   * The constant TAG.
   */
  public static final String TAG = SplashDialogFragment.class.getSimpleName() + "_TAG";
  private String mTitle;
  private String mDesc;
  private String mPositiveButtonText;
  private String mNegativeButtonText;
  /**
   * The value is passed straight to CountDownTimer as milliseconds despite the field name; null
   * means no countdown is shown.
   */
  private Long mCountDownSeconds = null;
  private CommonButtonClickListeners mCommonButtonClickListeners;
  private CountDownTimer mCountDownTimer = null;

  /**
   * Instantiates a new Splash dialog fragment, used by the framework when re-creating it.
   */
  public SplashDialogFragment() {
  }

  /**
   * Instantiates a new Splash dialog fragment.
   *
   * @param title                    the title
   * @param desc                     the desc
   * @param postiveButtonText        the postive button text
   * @param negativeButtonText       the negative button text
   * @param commonButtonClickListeners the common button click listeners
   */
  public SplashDialogFragment(String title, String desc, String postiveButtonText,
                              String negativeButtonText,
                              CommonButtonClickListeners commonButtonClickListeners) {
    mTitle = title;
    mDesc = desc;
    mPositiveButtonText = postiveButtonText;
    mNegativeButtonText = negativeButtonText;
    mCommonButtonClickListeners = commonButtonClickListeners;
  }

  /**
   * Is dialog open boolean.
   *
   * @return the boolean
   */
  public boolean isDialogOpen() {
    return getDialog() != null && getDialog().isShowing();
  }

  /**
   * On create dialog.
   *
   * @param savedInstanceState the saved instance state
   * @return the dialog
   */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_splash_dialog, null);

    TextView title = view.findViewById(R.id.txt_title);
    TextView desc = view.findViewById(R.id.txt_description);
    TextView txtCountDown = view.findViewById(R.id.txt_count_down);

    if (mCountDownSeconds != null) {

      // Ticks every 1000 ms; when the timer finishes, the positive action fires as if the button
      // had been pressed.
      mCountDownTimer = new CountDownTimer(mCountDownSeconds, 1000) {
        @Override
        public void onFinish() {
          if (mCommonButtonClickListeners != null) {
            mCommonButtonClickListeners.positiveButtonClickListener(getDialog());
          }
        }

        @Override
        public void onTick(long millisUntilFinished) {
          // Rounds up to whole seconds, so 2500 ms left shows 3 and 400 ms left shows 1, never 0.
          long sec = ((millisUntilFinished / 1000) + 1);
          txtCountDown
              .setText(getString(R.string.retrying_in_seconds, String.valueOf(sec)));
        }
      }.start();
    }

    title.setText(mTitle);
    desc.setText(mDesc);

    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext())
        .setView(view);

    if (mPositiveButtonText != null) {
      // Buttons are added only when their text is non-null, so passing null for a text hides that
      // button.
      builder.setPositiveButton(mPositiveButtonText, (dialog, which) -> {
        if (mCommonButtonClickListeners != null) {
          mCommonButtonClickListeners.positiveButtonClickListener(dialog);
        }
      });
    }

    if (mNegativeButtonText != null) {
      builder.setNegativeButton(mNegativeButtonText, (dialog, which) -> {
        // Dismisses before notifying the listener; the positive button instead leaves dismissing
        // to its listener.
        dismiss();
        if (mCommonButtonClickListeners != null) {
          mCommonButtonClickListeners.negativeButtonClickListener(dialog);
        }
      });
    }

    return builder.create();


  }

  /**
   * On destroy view.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cancels the timer so onFinish cannot fire against a destroyed view, and clears the countdown
    // so a recreated dialog starts with none.
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
      mCountDownSeconds = null;
    }
  }

  /**
   * Sets count down seconds.
   *
   * @param millis the millis
   */
  public void setCountDownSeconds(Long millis) {
    // Must be called before the dialog is created; onCreateDialog reads this value only once.
    this.mCountDownSeconds = millis;
  }
}
