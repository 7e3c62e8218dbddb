/*
 * Shows where the app's data folder sits on external storage and lets the user either skip
 * migration or pick the existing data folder through the system folder picker. When a folder is
 * picked, its name must end with strDataFolder. AppStorageUtil.migrate then copies it on a
 * background thread, and the outcome goes back through MigrationCompleteCallbacks on the UI thread
 * before the dialog closes. Only the two-argument constructor sets the callbacks, so an instance
 * built any other way dismisses itself as soon as its view exists.
 */
package com.pelnenor.commonutils.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.DialogFragment;

import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;

import java.io.File;

public class StorageMigrationDialogFragment extends DialogFragment {


    private static final String LOG_TAG = StorageMigrationDialogFragment.class.getSimpleName();
    private File folderPath;
    private String strDataFolderParth;

    /**
     * Both values live only in fields, not in fragment arguments, so an instance recreated by the
     * system has neither of them.
     */
    public StorageMigrationDialogFragment(String strDataFolder, MigrationCompleteCallbacks callbacks) {
        this.strDataFolder = strDataFolder;
        this.callbacks = callbacks;
    }

    /** Used by the system to recreate the dialog, which then closes: the start-up checks show it again. */
    public StorageMigrationDialogFragment() {
    }

    /**
     * migrationCompleted receives the boolean returned by AppStorageUtil.migrate, and
     * migrationCancelled fires when the user confirms with the checkbox ticked.
     */
    public interface MigrationCompleteCallbacks {
        public void migrationCompleted(boolean result);
        public void migrationCancelled();
    }
    private MigrationCompleteCallbacks callbacks;
    private String strDataFolder;

    /**
     * Registered in onViewCreated and launched only by the OK button when the checkbox is
     * unticked.
     */
    private ActivityResultLauncher<Intent> moveDataDirectory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_storage_migration, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without callbacks no outcome could be reported, so the dialog closes before any view is
        // wired up.
        if (callbacks == null) {
            dismiss();
            return;
        }
        CheckBox chkMigrate = view.findViewById(R.id.chk_migrate);
        TextView txtPath = view.findViewById(R.id.txt_description);
        View btnOk = view.findViewById(R.id.btn_ok);
        View viewProgressMigrating = view.findViewById(R.id.view_progress_migrating);
        String systemPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // For example, a storage root of /storage/emulated/0 and a data folder named Data give
        // /storage/emulated/0/Data, which is shown in the description and used as the picker's
        // starting point.
        folderPath = new File(systemPath + System.getProperty("file.separator") + strDataFolder);
        txtPath.setText(getString(R.string.storage_migration_dialog_desc, folderPath.getPath()));

        moveDataDirectory = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            //migrate existing file
            @SuppressLint("WrongConstant")
            @Override
            public void onActivityResult(ActivityResult result) {
                // A cancelled picker or any other result code does nothing, so the dialog stays
                // open and the user can try again.
                if (result != null && result.getResultCode() == Activity.RESULT_OK) {
                    final Uri d = result.getData().getData();

                    DocumentFile pickedDir = DocumentFile.fromTreeUri(getActivity(), d);

                    // This is only a suffix test on the picked folder's display name: with
                    // strDataFolder "Data", a folder named "OldData" also passes.
                    if (!pickedDir.getName().endsWith(strDataFolder)) {
                        EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.not_a_valid_data_folder, getActivity());
                        return;
                    }
                    viewProgressMigrating.setVisibility(View.VISIBLE);
                    // Held here: the dialog can be detached, by a rotation, while the thread runs.
                    final Activity activity = getActivity();

                    // Migration runs off the main thread so the dialog stays responsive while the
                    // progress view is shown.
                    new Thread(() -> {

                        boolean result2 = AppStorageUtil.migrate(pickedDir, activity);
                        if (result2) {

                            LoggerUtil.log(LOG_TAG, "Migration succeed");
                        } else {

                            LoggerUtil.log(LOG_TAG, "Migration is note succeed");
                        }

                        // Results are posted back to the UI thread because the views and the
                        // callbacks must be touched there.
                        activity.runOnUiThread(() -> {
                            // A detached dialog has no screen to report to; the recreated splash runs its checks again.
                            if (!isAdded()) {
                                return;
                            }
                            viewProgressMigrating.setVisibility(View.GONE);
                            if (callbacks != null) {
                                callbacks.migrationCompleted(result2);
                            }
                            dismiss();
                        });

                    }).start();

                }
            }
        });
        btnOk.setOnClickListener(view1 -> {

            // A ticked box means skipping migration: the cancel callback fires and the dialog
            // closes without opening the picker.
            if (chkMigrate.isChecked()) {
                if (callbacks != null) {
                    callbacks.migrationCancelled();
                }
                dismiss();
            } else {
                // Let the user pick the existing data folder to migrate
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);

                // Asks the picker to open at the computed data folder, so the user starts where
                // the old data is expected.
                intent.putExtra("android.provider.extra.INITIAL_URI", Uri.fromFile(folderPath));
                moveDataDirectory.launch(intent);
            }

        });

    }
}
