/*
 * Measures storage: byte sizes of files and folder trees, free space at a local path, and free
 * space behind a Storage Access Framework tree uri. The uri checks open a read descriptor on the
 * tree's root document and run statvfs on its /proc/self/fd link to reach the filesystem that
 * backs it. They then compare free kilobytes with the required amount and answer with a
 * FileImportExportError. When that fails, getAvailableBytesFromUri falls back to mapping the uri
 * path onto a local directory and asking StatFs instead.
 */
package com.pelnenor.commonutils.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.system.Os;
import android.system.StructStatVfs;

import com.pelnenor.commonutils.bo.view.FileImportExportError;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import androidx.documentfile.provider.DocumentFile;

public class StorageUtil {
    private static final String LOG_TAG = "StorageUtil";

    /**
     * Uses binary units; e.g. 1536 gives 1536 / 1024. = 1.5, printed as "1.5 KB". String.format
     * follows the default locale, so the decimal point may be a comma.
     */
    public static String formatSize(long b) {
        if (b < 1024)
            return b + " B";
        else if (b < 1024 * 1024)
            return String.format("%.1f KB", b / 1024.);
        else if (b < 1024 * 1024 * 1024)
            return String.format("%.1f MB", b / (1024 * 1024.));
        else
            return String.format("%.1f GB", b / (1024 * 1024 * 1024.));
    }

    public static long getFolderSize(File dir) {
        long size = 0;
        if (dir.isDirectory()) {
            // A null from listFiles, as for an unreadable folder, counts as empty and adds
            // nothing.
            File[] files = dir.listFiles() != null ? dir.listFiles() : new File[0];
            for (File file : Objects.requireNonNull(files)) {
                // Recursion sums every file in the tree; directories themselves add no bytes.
                size += getFolderSize(file);
            }
        } else {
            // For a plain file this is its byte length; a path that does not exist gives 0.
            size = dir.length();
        }
        return size;
    }

    public static boolean hasEnoughSpace(File dir, long requiredSize) {
        // Both sides are bytes, and an equal amount counts as enough.
        return getAvailableSpace(dir) >= requiredSize;
    }

    public static long getAvailableSpace(File dir) {
        StatFs stat = new StatFs(dir.getAbsolutePath());
        // Blocks available to the app times block size gives free bytes.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
    /**
     * Checks whether the storage behind the tree uri has at least the required number of kilobytes free.
     */
    public static FileImportExportError getAvailableBytesFromUri(Context context, Uri uri, long rewquired) {
        ParcelFileDescriptor pfd = null;
        try {
            // Resolves the tree uri to its root document so a descriptor can be opened on it.
            Uri treeUri = DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
            pfd = context.getContentResolver().openFileDescriptor(treeUri, "r");
            if (pfd != null) {
                int fd = pfd.getFd();
                // The /proc/self/fd link lets statvfs query the filesystem holding the opened
                // document without knowing its real path.
                String path = "/proc/self/fd/" + fd;
                StructStatVfs s = Os.statvfs(path);
                // f_bavail counts blocks free to unprivileged callers, and the casts keep the
                // product in long arithmetic; e.g. 1000 blocks of 4096 bytes is 4096000 bytes, or
                // 4000 KB.
                long availableBytes = (long) s.f_bavail * (long) s.f_bsize;
                long availableKB = availableBytes / 1024L;
                // An equal amount counts as enough.
                return availableKB < rewquired ? FileImportExportError.OUT_OF_MEMORY : FileImportExportError.SUCCESS;
            } else {
                // no descriptor could be opened for the tree uri
                return (FileImportExportError.WRITE_RESTRICTED);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoggerUtil.log(LOG_TAG, "getAvailableBytesFromUri exception: " + e.getMessage());
            // Any failure, such as a uri without a tree id or a statvfs error, hands over to the
            // path-based fallback; the finally block still closes pfd afterwards.
            return getAvailableBytesFromUriFallback(uri, context, rewquired);
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
    /**
     * Picks a local directory from the uri path. A path containing "primary:" maps the part after
     * that marker onto external storage, and any other path with a colon uses the first
     * non-emulated app external files dir. A missing file, no matching dir or an error all give
     * UNIDENTIFIED_ERROR.
     */
    private static FileImportExportError getAvailableBytesFromUriFallback(Uri uri, Context context, long required) {
        try {
            String path = uri.getPath();
            if (path != null && path.contains("primary:")) {
                // 8 is the length of "primary:", so "/tree/primary:Download" yields "Download".
                String relativePath = path.substring(path.indexOf("primary:") +8);
                File file = new File(Environment.getExternalStorageDirectory(), relativePath);
                if (file.exists()) {
                    StatFs statFs = new StatFs(file.getAbsolutePath());
                    long availableBytes = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
                    return availableBytes / 1024L < required ? FileImportExportError.OUT_OF_MEMORY : FileImportExportError.SUCCESS;
                }

            } else if (path != null && path.contains(":")) {
                // Non-emulated entries are physical volumes such as removable cards; the first one
                // found decides the result.
                File[] externalDirs = context.getExternalFilesDirs(null);
                for (File dir : externalDirs) {
                    if (dir != null && !Environment.isExternalStorageEmulated(dir)) {
                        StatFs statFs = new StatFs(dir.getAbsolutePath());
                        long availableBytes = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
                        return availableBytes / 1024L < required ? FileImportExportError.OUT_OF_MEMORY : FileImportExportError.SUCCESS;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoggerUtil.log(LOG_TAG, "getAvailableBytesFromUriFallback exception: " + e.getMessage());
        }
        return FileImportExportError.UNIDENTIFIED_ERROR;
    }

    /**
     * Unlike getAvailableBytesFromUri, this first checks write access through DocumentFile and has
     * no path-based fallback.
     */
    public static FileImportExportError checkSpaceAtUri(Context context, Uri uri, long required) {
        try {
            DocumentFile tree = DocumentFile.fromTreeUri(context, uri);
            if (tree != null && tree.canWrite()) {
                Uri treeUri = DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
                // try-with-resources closes the descriptor on every path out of this block.
                try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(treeUri, "r")) {
                    if (pfd != null) {
                        String path;
                        path = "/proc/self/fd/" + pfd.getFd();
                        StructStatVfs s = Os.statvfs(path);
                        long availableBytes = s.f_bavail * s.f_bsize;
                        long availableKB = availableBytes / 1024L;
                        // e.g. 2048 KB free against 2048 required gives SUCCESS, and 2047 gives
                        // OUT_OF_MEMORY.
                        return availableKB < required ? FileImportExportError.OUT_OF_MEMORY : FileImportExportError.SUCCESS;
                    }
                }
            } else {
                // no write access to the tree
                return FileImportExportError.WRITE_RESTRICTED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return FileImportExportError.SUCCESS;
    }
}
