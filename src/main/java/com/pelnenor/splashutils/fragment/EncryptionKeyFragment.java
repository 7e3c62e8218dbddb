/*
 * Shows a dialog about the database encryption key in one of two modes chosen by dialogState.
 * DIALOG_STATE_CURRENT_PASSWORD asks for the current key, and
 * DIALOG_STATE_DEFAULT_PASSWORD_WARNING warns that the default key is in use. In current-password
 * mode the entered key is stored in AppSettings, or the database file is deleted and a fixed key
 * is stored instead. In warning mode the user either accepts the default key, or a validated new
 * password is applied through callback.changePassword on a background task while a loading view is
 * shown. Results go to an EncryptionKeyFragmentCallback, which must be set with setCallback before
 * the dialog is created.
 */
package com.pelnenor.splashutils.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.pelnenor.commonutils.bo.ConnectionParameters;
import com.pelnenor.commonutils.callback.DataServiceCallBacks;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.AsyncTaskExecutorService;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.EventToast.EventToastLevel;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.PasswordUtil;
import com.pelnenor.splashutils.R;

import java.io.File;

/**
 * The type Encryption key fragment.
 */
public class EncryptionKeyFragment extends DialogFragment {

  /**
   * Tag for LoggerUtil messages from the background task.
   */
  private static final String LOG_TAG = EncryptionKeyFragment.class.getSimpleName();

  /**
   * The constant DIALOG_STATE_DEFAULT_PASSWORD_WARNING.
   */
  public static final int DIALOG_STATE_DEFAULT_PASSWORD_WARNING = 1;
  /**
   * The constant DIALOG_STATE_CURRENT_PASSWORD.
   */
  public static final int DIALOG_STATE_CURRENT_PASSWORD = 2;

  /**
   * Set only through setCallback and not kept across recreation; onCreateDialog dismisses when it
   * is null.
   */
  private EncryptionKeyFragmentCallback callback;

  private String defaultPassword;
  /**
   * One of the two DIALOG_STATE constants; any other value takes the warning-mode branch of the
   * positive button.
   */
  private int dialogState;
  private String netCLoudUrl;

  /**
   * The mode and cloud URLs are held only in fields, not in the fragment's arguments.
   */
  public EncryptionKeyFragment(int dialogState, String netCLoudUrl, String cnCloudUrl) {
    this.dialogState = dialogState;
    this.netCLoudUrl = netCLoudUrl;
    this.cnCloudUrl = cnCloudUrl;
  }

  /**
   * Used by the system to recreate the dialog, which then closes: the start-up checks show it again.
   */
  public EncryptionKeyFragment() {
  }

  private String cnCloudUrl;
  /**
   * The loading overlay that the background task shows while the password changes.
   */
  private View progressView;

  private TextInputEditText txtCurrentPassword;
  private TextInputEditText txtPassword;
  private TextInputEditText txtConfirmPassword;

  /**
   * Sets callback.
   *
   * @param callback the callback
   */
  public void setCallback(EncryptionKeyFragmentCallback callback) {
    this.callback = callback;
  }

  private boolean validateCurrentPassword() {
    // Trimmed, so a whitespace-only entry counts as empty; the key saved later is trimmed the same
    // way.
    if (txtCurrentPassword.getText().toString().trim().isEmpty()) {
      txtCurrentPassword.setError(getString(R.string.password_cannot_be_empty));
      return false;
    }
    return true;
  }

  private boolean validateDefaultPasswordChange() {
    // Unlike the current password, the new password is not trimmed, so surrounding spaces become
    // part of it.
    if (txtPassword.getText().toString().isEmpty()) {
      txtPassword.setError(getString(R.string.password_cannot_be_empty));
      return false;
    } else if (!PasswordUtil.validate(txtPassword.getText().toString())) {
      txtPassword.setError(getString(R.string.password_strength_not_enough));
      return false;
    } else if (!txtPassword.getText().toString().equals(txtConfirmPassword.getText().toString())) {
      txtConfirmPassword.setError(getString(R.string.passwords_not_match));
      return false;
    }
    return true;
  }

  /**
   * On create.
   *
   * @param savedInstanceState the saved instance state
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog);
  }

  /**
   * On create dialog.
   *
   * @param savedInstanceState the saved instance state
   * @return the dialog
   */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // A missing callback means the dialog has no one to report to, so it closes at once and
    // returns a plain dialog.
    if (callback == null) {
      dismiss();
      return super.onCreateDialog(savedInstanceState);
    }
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_db_password, null);
    defaultPassword = AppSettings.getEncryptionKey(getActivity());

    progressView = view.findViewById(R.id.view_loading);
    View viewPassword = view.findViewById(R.id.view_current_password);
    View viewDefault = view.findViewById(R.id.view_default_password_warning);
    View viewDefaultChange = view.findViewById(R.id.view_default_password_change);

    // Exactly one of these two sections is visible for the two known states; other states hide
    // both.
    viewPassword.setVisibility(dialogState == DIALOG_STATE_CURRENT_PASSWORD ? View.VISIBLE : View.GONE);
    viewDefault.setVisibility(dialogState == DIALOG_STATE_DEFAULT_PASSWORD_WARNING ? View.VISIBLE : View.GONE);

    txtCurrentPassword = view.findViewById(R.id.txt_current_password);
    txtPassword = view.findViewById(R.id.text_password);
    txtConfirmPassword = view.findViewById(R.id.text_confirm_password);
    CheckBox discardDb = view.findViewById(R.id.chk_discard_db);
    CheckBox defaultPass = view.findViewById(R.id.chk_default_password);

    // Choosing to keep the default password disables both new-password fields; the positive button
    // then skips their validation.
    defaultPass.setOnCheckedChangeListener((compoundButton, b) -> {
      txtPassword.setEnabled(!b);
      txtConfirmPassword.setEnabled(!b);
    });

    // Choosing to discard the database disables the current-password field, which that path never
    // reads.
    discardDb.setOnCheckedChangeListener((compoundButton, b) ->
        txtCurrentPassword.setEnabled(!b));


    // The empty positive handler only makes the button exist; its real click handling is installed
    // when the dialog shows. Cancel notifies the callback only in current-password mode.
    AlertDialog dialog = new MaterialAlertDialogBuilder(requireContext())
        .setView(view)
        .setPositiveButton(R.string.ok, (dialog1, which) -> {
        })
        .setNegativeButton(R.string.msg_cancel, (dialog12, which) -> {
          if (dialogState == DIALOG_STATE_CURRENT_PASSWORD) {
            if (callback != null) {
              callback.canceled();
            }
          }
        }).create();

    // The positive button is rebound on show so that a failed validation keeps the dialog open
    dialog.setOnShowListener(dialogInterface -> {
      // The replacement listener never closes the dialog by itself, so each success path calls
      // dismiss explicitly.
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view1 -> {
        if (dialogState == DIALOG_STATE_CURRENT_PASSWORD) {
          if (discardDb.isChecked()) {
            // The database file path is built as the database directory plus the dbID and ".db",
            // using this device's db id and the two cloud URLs from the constructor.
            ConnectionParameters connectionParameters = AppSettings.getConnectionParameters(getActivity(), DeviceSettings.getDbId(),
                netCLoudUrl, cnCloudUrl);
            File dbFile = new File(
                AppStorageUtil.getDatabaseDirPath() + File.separator + connectionParameters.getDbID() + ".db");
            // A missing file is skipped, and the result of delete is ignored.
            if (dbFile.exists()) {
              //noinspection ResultOfMethodCallIgnored
              dbFile.delete();
            }
            // Stores a fixed key literal in place of the unknown one before reporting keyUpdated.
            AppSettings.setEncryptionKey(getActivity(), "123456");
            if (callback != null) {
              callback.keyUpdated();
            }
            dismiss();
          } else {
            if (validateCurrentPassword()) {
              if (callback != null) {
                // The key is saved only when a callback is set; otherwise the click does nothing
                // and the dialog stays open.
                AppSettings.setEncryptionKey(getActivity(), txtCurrentPassword.getText().toString().trim());
                callback.keyUpdated();
                dismiss();
              }
            }
          }
        } else {
          if (defaultPass.isChecked()) {
            // Records acceptance of the default key; no password change is made.
            AppSettings.defaultDBPasswordAccepted(getActivity(), true);
            dismiss();
            if (callback != null) {
              callback.keyUpdated();
            }
            dismiss();
          } else {
            if (validateDefaultPasswordChange()) {
              // A new task is started on each valid click.
              new UpdatePassword().execute();
            }
          }
        }
      });
    });

    return dialog;
  }

  /**
   * The type Update password.
   */
  private class UpdatePassword extends AsyncTaskExecutorService<Void, Void, Boolean>
      implements DataServiceCallBacks {

    private String password;

    /**
     * Instantiates a new Update password.
     */
    public UpdatePassword() {
      // Reads the password on the UI thread when the task is built, before any work moves to the
      // background.
      password = txtPassword.getText().toString();
    }

    /* (non-Javadoc)
     * @see com.pelnenor.commonutils.callback.DataServiceCallBacks#initialization(int)
     */
    @Override
    public void initialization(int percentage) {
      LoggerUtil.log(LOG_TAG, "Initialization percentage: " + percentage);
    }

    /* (non-Javadoc)
     * @see com.pelnenor.commonutils.util.AsyncTaskExecutorService#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressView.setVisibility(View.VISIBLE);
    }

    /* (non-Javadoc)
     * @see com.pelnenor.commonutils.util.AsyncTaskExecutorService#doInBackground(Object)
     */
    @Override
    protected Boolean doInBackground(Void params) {
      // Runs off the UI thread with forceOverride set to true; with no callback the result is
      // false, which leads to the error toast.
      return callback != null ? callback.changePassword(password, true) : false;
    }

    /* (non-Javadoc)
     * @see com.pelnenor.commonutils.util.AsyncTaskExecutorService#onPostExecute(Object)
     */
    @Override
    protected void onPostExecute(Boolean result) {
      // The loading view is hidden on both outcomes. On failure the dialog stays open, so the user
      // can try again.
      progressView.setVisibility(View.GONE);
      if (result) {
        EventToast.showToast(EventToastLevel.INFO, R.string.encryption_key_update, getActivity());
        AppSettings.defaultDBPasswordAccepted(getActivity(), true);
        if (callback != null) {
          callback.keyUpdated();
        }
        dismiss();
      } else {
        EventToast.showToast(EventToastLevel.ERROR, R.string.failed_to_modify_encryption_key, getActivity());
      }
    }
  }

  /**
   * The interface Encryption key fragment callback.
   */
  public interface EncryptionKeyFragmentCallback {

    /**
     * Key updated.
     */
    void keyUpdated();

    /**
     * Change password boolean.
     *
     * @param newPassword   the new password
     * @param forceOverride the force override
     * @return the boolean
     */
    boolean changePassword(String newPassword, boolean forceOverride);

    /**
     * Canceled.
     */
    void canceled();
  }
}
