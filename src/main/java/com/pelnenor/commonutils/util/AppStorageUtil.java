/*
 * Lays out the app's working folders under its external files directory and reports on them.
 * initialize must run first, because it sets every static File field that the getters,
 * readStorage, the size sum and migrate read. It tries to create the license, database and device
 * log folders and ignores any failure. migrate copies the database and license subfolders of an
 * older folder, reached through DocumentFile, into the app dir. readStorage builds a text listing
 * of file names and sizes for each existing folder.
 */
package com.pelnenor.commonutils.util;

import android.content.Context;
import android.os.Environment;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppStorageUtil {
	public static final String FILE_SEPARATOR = System.getProperty("file.separator");

	public static final String DEVICE_LOG_FOLDER = "DeviceLog";
	public static final String LIC_FOLDER = "Licenses";
	public static final String DB_FOLDER = "db1";
	public static final String TEMP_FOLDER = "Temp";
	public static final String DIAGNOSTIC_FOLDER = "diagnostic";
	public static final String DATA_FOLDER = "data";
	private static final String LICENSE_FILE_NAME = "license.lic";
	private static final String LICENSE_CONFIG_NAME = "config.xml";
	private static final String LOG_TAG = AppStorageUtil.class.getSimpleName();

	private static File appDir;
	private static File dataFileDir;
	private static File licenseDir;
	private static File dbDir;
	private static File deviceLogDir;
	private static File diagnosticDir;
	private static File tempDir;

	/**
	 * Copies the plain files directly inside source into a folder of the same name under appDir;
	 * subfolders are skipped. It returns false at once if a destination file already exists, and
	 * copies made before that stay in place. Otherwise it returns false if any file was unreadable
	 * or failed to copy, but it still tries the rest.
	 */
	private static boolean copyDirectory(final DocumentFile source, final File appDir, final Context context) {
		boolean res = true;
		final File target = new File(appDir, source.getName());

		for (final DocumentFile sourceFile : source.listFiles()) {
			if (sourceFile.isFile()) {
				if (sourceFile.canRead()) {
					final File destinationFile = new File(target, sourceFile.getName());
					if (destinationFile.exists()) {
						return false;
					}
					try {
						FileUtils.copyFile(context.getContentResolver().openInputStream(sourceFile.getUri()), destinationFile, true);
					} catch (final Exception e) {
						e.printStackTrace();
						res = false;
					}
				} else {
					res = false;
				}

			}
		}
		return res;
	}

	/**
	 * Only these three folders are created; the data, diagnostic and temp folders are not made
	 * here.
	 */
	private static void createDirectories() throws Exception {
		if (!createDirectoryIfNotExist(licenseDir)) {
			throw new Exception("Could not create License  Directory");
		}
		if (!createDirectoryIfNotExist(dbDir)) {
			throw new Exception("Could not create DB  Directory");
		}
		if (!createDirectoryIfNotExist(deviceLogDir)) {
			throw new Exception("Could not create Device log  Directory");
		}
	}

	/**
	 * True when the folder already exists or mkdirs succeeds. False when storage is not mounted
	 * writable, mkdirs fails or a SecurityException is thrown.
	 */
	private static boolean createDirectoryIfNotExist(final File directory) {
		if (!isExternalStorageWritable()) {
			return false;
		}
		try {
			if (!directory.exists()) {
				return directory.mkdirs();
			}
		} catch (final SecurityException e) {
			return false;
		}
		return true;
	}

	/**
	 * Each folder is divided by 1024 before summing, so remainders are dropped per folder. For
	 * example, three folders of 1500 give 1 + 1 + 1 = 3, while dividing the 4500 total would give
	 * 4.
	 */
	public static long diagnosticDataFilesSizeKB() {
		return (StorageUtil.getFolderSize(dbDir) / 1024)
				+ (StorageUtil.getFolderSize(licenseDir) / 1024)
				+ (StorageUtil.getFolderSize(deviceLogDir) / 1024);
	}

	public static String getAppDir() {
		return appDir.getAbsolutePath();
	}

	public static File getAppDirectory() {
		return appDir;
	}

	public static String getDataFileDirPath() {
		return dataFileDir.getAbsolutePath();
	}

	public static String getDatabaseDirPath() {
		return dbDir.getPath();
	}

	public static String getDeviceLogDirPath() {
		return deviceLogDir.getPath();
	}

	public static String getDiagnosticDirPath() {
		return diagnosticDir.getPath();
	}

	/**
	 * License and device log folders always come first, and the database folder is appended last
	 * when asked. Each call builds a new list.
	 */
	public static List<File> getDiagnosticFolders(boolean addDatabase) {
		final List<File> folders = new ArrayList<>();
		folders.add(licenseDir);
		folders.add(deviceLogDir);
		if (addDatabase) {
			folders.add(dbDir);
		}
		return folders;
	}

	public static String getLicenseConfigPath() {
		return new File(licenseDir, LICENSE_CONFIG_NAME).getAbsolutePath();
	}

	public static String getLicenseFilePath() {
		return new File(licenseDir, LICENSE_FILE_NAME).getAbsolutePath();
	}

	public static String getLiceseDirPath() {
		return licenseDir.getAbsolutePath();
	}

	public static String getTempDirPath() {
		return tempDir.getPath();
	}

	public static void initialize(final Context context, final String dbName) {
		appDir = context.getExternalFilesDir(null);
		dataFileDir = new File(appDir, DATA_FOLDER);
		licenseDir = new File(appDir, LIC_FOLDER);
		dbDir = new File(appDir, DB_FOLDER);
		deviceLogDir = new File(appDir, DEVICE_LOG_FOLDER);
		diagnosticDir = new File(appDir, DIAGNOSTIC_FOLDER);
		tempDir = new File(appDir, TEMP_FOLDER);
		// Creation errors are discarded. The path getters still return the planned locations
		// whether or not those folders exist.
		try {
			createDirectories();
		} catch (final Exception e) {
		}
	}

	private static boolean isExternalStorageWritable() {
		// Only the exact MEDIA_MOUNTED state counts as writable; a read-only mount does not.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Looks under the shared external storage root, not the app dir. The folder must exist, be a
	 * directory and be readable.
	 */
	public static boolean isNCheck5DirExist(final String dirName) {
		final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_SEPARATOR + dirName;
		final File folder = new File(filePath);
		return folder.exists() && folder.isDirectory() && folder.canRead();
	}

	/**
	 * Returns true when there is nothing to migrate, that is, the old folder is missing or is not
	 * a directory. An unreadable old folder yields false and is kept. Only subfolders named like
	 * the database or license folder are copied into appDir, and the old folder is deleted only if
	 * every copy succeeded.
	 */
	public static boolean migrate(final DocumentFile oldAppDir, final Context context) {
		boolean res;
		if (oldAppDir.exists() && oldAppDir.isDirectory()) {
			res = false;
			if (oldAppDir.canRead()) {
				res = true;
				for (final DocumentFile sub : oldAppDir.listFiles()) {
					if (sub.isDirectory() && (sub.getName().equals(DB_FOLDER) || sub.getName().equals(LIC_FOLDER))) {
						if (!copyDirectory(sub, appDir, context)) {
							res = false;
						}
					}
				}
			}
			if (res) {
				FileUtils.deleteFileOrDirectory(oldAppDir);
			}
		} else {
			res = true;
		}
		return res;
	}

	/**
	 * Each entry becomes an indented line of its name and byte length, for example "     a.db
	 * 2048bytes". Line breaks go between entries, never after the last one.
	 */
	private static StringBuilder readDir(final File logDir) {
		final StringBuilder result = new StringBuilder();

		for (final File file : logDir.listFiles()) {
			final long size = file.length();
			if (result.length() == 0) {
				result.append("     " + file.getName() + " " + size + "bytes");
			} else {
				result.append(System.getProperty("line.separator"));
				result.append("     " + file.getName() + " " + size + "bytes");
			}
		}
		return result;
	}

	/**
	 * Each existing folder adds its name, a line break and its file listing. Sections after the
	 * data folder begin with a line break. If appDir is unset or no folder exists, the fixed
	 * message is returned instead.
	 */
	public static StringBuilder readStorage() {
		final StringBuilder result = new StringBuilder();
		if (appDir != null) {
			if (dataFileDir.exists()) {
				result.append(dataFileDir.getName());
				result.append(System.getProperty("line.separator"));
				result.append(readDir(dataFileDir));
			}
			if (licenseDir.exists()) {
				result.append(System.getProperty("line.separator"));
				result.append(licenseDir.getName());
				result.append(System.getProperty("line.separator"));
				result.append(readDir(licenseDir));
			}

			if (dbDir.exists()) {
				result.append(System.getProperty("line.separator"));
				result.append(dbDir.getName());
				result.append(System.getProperty("line.separator"));
				result.append(readDir(dbDir));
			}
			if (deviceLogDir.exists()) {
				result.append(System.getProperty("line.separator"));
				result.append(deviceLogDir.getName());
				result.append(System.getProperty("line.separator"));
				result.append(readDir(deviceLogDir));
			}
		}
		if (result.length() == 0) {
			result.append("No directory found");
		}
		return result;
	}
}
