/*
 * Packs files into zip archives and extracts them with two engines. saveZipToUri streams entries
 * through java.util.zip into a document created under a Storage Access Framework tree. unZip and
 * both zipFile overloads use zip4j's ZipFile, which can encrypt with a password. saveZipToUri
 * passes each top-level File to the recursive zipFolderToStream, which writes every entry into one
 * shared ZipOutputStream.
 */
package com.pelnenor.commonutils.util;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import androidx.documentfile.provider.DocumentFile;

import com.pelnenor.commonutils.bo.view.FileImportExportError;
import com.pelnenor.commonutils.exception.InvalidFileException;
import com.pelnenor.commonutils.exception.InvalidPasswordException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

public class ZipUtil {

    private static final String LOG_TAG = ZipUtil.class.getSimpleName();

    /**
     * Returns SUCCESS with the requested fileName. Returns WRITE_RESTRICTED when the tree cannot
     * be resolved or written, and FAILED when the document cannot be created. Any exception is
     * logged and yields UNIDENTIFIED_ERROR with a null name.
     */
    public static Pair<FileImportExportError, String> saveZipToUri(Context context, List<File> files,
                                                                  Uri directoryUri, String fileName) {
        try {
            DocumentFile documentFile = DocumentFile.fromTreeUri(context, directoryUri);
            if (documentFile == null || !documentFile.canWrite()) {
                return new Pair<>(FileImportExportError.WRITE_RESTRICTED, null);
            }

            DocumentFile zipFile = documentFile.createFile("application/zip", fileName);
            if (zipFile == null) {
                return new Pair<>(FileImportExportError.FAILED, null);
            }
            try (OutputStream os = context.getContentResolver().openOutputStream(zipFile.getUri());
                 BufferedOutputStream bos = new BufferedOutputStream(os);
                 ZipOutputStream zipOut = new ZipOutputStream(bos)) {

                for (File file : files) {
                    zipFolderToStream(file, file, zipOut);
                }

                // finish writes the zip central directory while the content resolver stream is
                // still open; try-with-resources then closes the chain.
                zipOut.finish();
            }
            return new Pair<>(FileImportExportError.SUCCESS, fileName);
        } catch (Exception ex) {
            LoggerUtil.log(LOG_TAG, "saveZipToUri exception: ", ex);
        }

        return new Pair<>(FileImportExportError.UNIDENTIFIED_ERROR, null);
    }

    /**
     * Opening and extracting are wrapped separately. A ZipException while opening or setting the
     * password becomes InvalidFileException, and any ZipException during extractAll becomes
     * InvalidPasswordException.
     */
    public static void unZip(File zipFile, String password, String destinationDirectory) throws InvalidFileException, InvalidPasswordException {
        ZipFile zipArchive;

        try {
            zipArchive = new ZipFile(zipFile);
            zipArchive.setPassword(password);
            zipArchive.isValidZipFile();
        } catch (ZipException e) {
            throw new InvalidFileException("Invalid zip file");
        }

        try {
            zipArchive.extractAll(destinationDirectory);
        } catch (ZipException e) {
            throw new InvalidPasswordException("Wrong password");
        }

    }

    /**
     * Adds only the direct children from directory.listFiles(), always encrypted with zipDirectory
     * as the password. If directory cannot be listed, the resulting exception is caught and false
     * is returned, as for any other failure.
     */
    public static boolean zipFile(File directory, String zipDirectory, String filePath) {

        try {
            ZipFile zipArchive = new ZipFile(filePath);
            ArrayList<File> filesToAdd = new ArrayList<>();
            Collections.addAll(filesToAdd, directory.listFiles());

            ZipParameters parameters = new ZipParameters();
            // deflate compression, normal level
            parameters.setCompressionMethod(8);
            parameters.setCompressionLevel(5);

            // standard zip encryption
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(0);

            parameters.setPassword(zipDirectory);
            zipArchive.addFiles(filesToAdd, parameters);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Each item goes through addFolder with one shared parameter set, and without encrypt no
     * password is set. Any exception is printed and yields false, possibly after some items were
     * already added.
     */
    public static boolean zipFile(List<File> filesToAdd, boolean encrypt, String password, File zipFile) {

        try {
            ZipFile zipArchive = new ZipFile(zipFile);
            ZipParameters parameters = new ZipParameters();
            // deflate compression, normal level
            parameters.setCompressionMethod(8);
            parameters.setCompressionLevel(5);
            if (encrypt) {
                // standard zip encryption
                parameters.setEncryptFiles(true);
                parameters.setEncryptionMethod(0);

                parameters.setPassword(password);
            }

            for (File item : filesToAdd) {
                zipArchive.addFolder(item, parameters);
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Entry names are relative to rootFolder's parent, so they begin with the root folder's own
     * name: for rootFolder /data/export and file /data/export/a/b.txt the entry is export/a/b.txt.
     * rootFolder must have a parent.
     */
    private static void zipFolderToStream(File rootFolder, File file, ZipOutputStream zipOut) throws IOException {
        String zipFilePath = rootFolder.getParentFile().toURI().relativize(file.toURI()).getPath();

        if (file.isDirectory()) {
            // Zip marks directory entries with a trailing slash, so one is appended if the
            // relativized path lacks it.
            if (!zipFilePath.endsWith("/")) {
                zipFilePath += "/";
            }
            // The directory gets its own empty entry before its children, so empty folders are
            // kept in the archive.
            ZipEntry entry = new ZipEntry(zipFilePath);
            zipOut.putNextEntry(entry);
            zipOut.closeEntry();
            File[] files = file.listFiles();
            // A null listing or an empty folder leaves only the directory entry.
            if (files != null && files.length > 0) {
                for (File subFile : files) {
                    zipFolderToStream(rootFolder, subFile, zipOut);
                }
            }
        } else {

            ZipEntry entry = new ZipEntry(zipFilePath);
            entry.setSize(file.length());
            zipOut.putNextEntry(entry);
            try (InputStream fis = new FileInputStream(file);
                 BufferedInputStream bis = new BufferedInputStream(fis)) {
                byte[] bytes = new byte[8192];
                int length;
                while ((length = bis.read(bytes)) != -1) {
                    zipOut.write(bytes, 0, length);
                }
            }
            zipOut.closeEntry();
        }
    }

}
