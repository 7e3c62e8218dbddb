/*
 * Writes files into shared storage. Raw bytes go into the public Downloads folder. Zip archives of
 * the diagnostic folders go either into a local folder or into a directory chosen through the
 * storage access framework. Both diagnostic paths first keep only the folders that exist, return
 * NO_DIAGNOSTIC_DATA when none remain, and name the archive after the current local time, leaving
 * the zipping itself to ZipUtil. Results come back as a boolean or as a pair of a
 * FileImportExportError and a path or name.
 */
package com.pelnenor.commonutils.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import com.pelnenor.commonutils.bo.view.FileImportExportError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DownloadUtil {

    private static final String LOG_TAG = DownloadUtil.class.getSimpleName();

    /**
     * Writes the bytes into the public Downloads folder. The type is a MIME type or a file
     * extension; without it the type is guessed from the file name.
     */
    public static boolean saveToDownloadFolder(Context context, byte[] data, String fileName, String type) {
        try {
            // A type containing "/" is kept as is. A type such as "pdf" is looked up as an
            // extension through MimeTypeMap and gives application/pdf. A null type is guessed from
            // the file name. Any branch may yield null, and the MIME column is then left out.
            String mimeType = type == null ? URLConnection.guessContentTypeFromName(fileName)
                    : (type.contains("/") ? type : MimeTypeMap.getSingleton().getMimeTypeFromExtension(type));
            // From API 29 the file is inserted through the MediaStore Downloads collection and no
            // storage path is touched; older releases write a plain file into the public
            // directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                if (mimeType != null) {
                    values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                }
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                // insert returns null when the row cannot be created, and the caller then gets
                // false without an exception.
                Uri uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                // try-with-resources closes the stream even when the write fails; the failure then
                // goes to the catch below.
                try (OutputStream os = context.getContentResolver().openOutputStream(uri)) {
                    os.write(data);
                }
            } else {
                File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // The result of mkdirs is ignored. If the folder is still missing,
                // FileOutputStream throws and the method returns false.
                downloadDir.mkdirs();
                // An existing file of the same name in the folder is overwritten.
                try (OutputStream os = new FileOutputStream(new File(downloadDir, fileName))) {
                    os.write(data);
                }
            }
            return true;
        } catch (Exception ex) {
            // Any failure, including null data, is logged and turned into false instead of being
            // thrown.
            LoggerUtil.log(LOG_TAG, "saveToDownloadFolder exception: ", ex);
            return false;
        }
    }

    /**
     * Zips the diagnostic folders (licences, device log and, if asked, the database) into
     * destinationFolder. The second value is the path of the zip file.
     */
    public static Pair<FileImportExportError, String> saveDiagnosticData(Context context, boolean addDB, File destinationFolder) {
        List<File> folders = getExistingDiagnosticFolders(addDB);
        if (folders.isEmpty()) {
            return new Pair<>(FileImportExportError.NO_DIAGNOSTIC_DATA, null);
        }
        // Creation is tried only when the folder is missing; a failed mkdirs gives
        // WRITE_RESTRICTED.
        if (!destinationFolder.exists() && !destinationFolder.mkdirs()) {
            return new Pair<>(FileImportExportError.WRITE_RESTRICTED, null);
        }
        File zipFile = new File(destinationFolder, getDiagnosticFileName());
        // Only a true result from ZipUtil gives SUCCESS with the absolute path. Anything else
        // gives FAILED with a null path.
        if (ZipUtil.zipFile(folders, false, null, zipFile)) {
            return new Pair<>(FileImportExportError.SUCCESS, zipFile.getAbsolutePath());
        }
        return new Pair<>(FileImportExportError.FAILED, null);
    }

    /**
     * Zips the diagnostic folders into a new file of the directory picked through the storage
     * access framework. The second value is the name of the zip file.
     */
    public static Pair<FileImportExportError, String> saveDiagnosticData(Context context, boolean addDB, Uri destinationUri) {
        List<File> folders = getExistingDiagnosticFolders(addDB);
        if (folders.isEmpty()) {
            return new Pair<>(FileImportExportError.NO_DIAGNOSTIC_DATA, null);
        }
        // Unlike the File variant, the result pair comes straight from ZipUtil.
        return ZipUtil.saveZipToUri(context, folders, destinationUri, getDiagnosticFileName());
    }

    private static List<File> getExistingDiagnosticFolders(boolean addDB) {
        List<File> folders = new ArrayList<>();
        // Null entries and folders not on disk are dropped, so a missing database folder does not
        // stop the export.
        for (File folder : AppStorageUtil.getDiagnosticFolders(addDB)) {
            if (folder != null && folder.exists()) {
                folders.add(folder);
            }
        }
        return folders;
    }

    private static String getDiagnosticFileName() {
        // A new formatter is made on each call. Names are precise to the second in device time, so
        // two exports within the same second share a name.
        return "diagnostic_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".zip";
    }
}
