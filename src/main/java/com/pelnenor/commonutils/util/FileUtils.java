/*
 * Static helpers for reading files and streams into strings, copying, writing, deleting and
 * comparing files on disk, plus a DocumentFile variant of recursive delete. Writers go through
 * openOutputStream, which creates missing parent directories and replaces existing content.
 * Readers differ in line handling: some rebuild lines with "\n", others keep the bytes as stored.
 * Some helpers close the streams they are given and some do not, as noted on each method.
 */
package com.pelnenor.commonutils.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

import lombok.SneakyThrows;
import org.apache.commons.io.IOUtils;
import androidx.documentfile.provider.DocumentFile;

public final class FileUtils {

	private static final String LOG_TAG = "FileUtils";

	private FileUtils() {
	}

	/**
	 * Every line, the last one included, ends with "\n" in the result, whatever line ending the
	 * stream used; an empty stream gives "". Closing the reader also closes is.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {

		InputStreamReader inputStreamReader = new InputStreamReader(is, StandardCharsets.UTF_8);
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is closed, so the caller
	 * keeps ownership of both.
	 */
	public static void copy(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024];
		int n;
		while ((n = input.read(buffer)) != -1) {
			output.write(buffer, 0, n);
		}
	}

	/**
	 * An existing dst is deleted only when overwrite is true; otherwise the method throws before
	 * touching it. The stream-taking overload closes outStream itself.
	 */
	public static void copyFile(File src, File dst, boolean overwrite) throws IOException {
		if (dst.exists()) {
			if (!overwrite) {
				throw new IOException(String.format("Failed to copy file. '%s' already exists.", dst.getAbsolutePath()));
			} else {
				dst.delete();
			}
		}
		try (final OutputStream outStream = new FileOutputStream(dst)) {
			copyFile(src, outStream);
		}
	}

	/**
	 * Children are removed first, depth-first, because File.delete fails on a directory that still
	 * has entries.
	 */
	public static void deleteFileOrDirectory(File fileOrDirectory) {
		if (!fileOrDirectory.exists()) {
			return;
		}
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteFileOrDirectory(child);

		fileOrDirectory.delete();
	}

	/**
	 * Reads in 10-char chunks and keeps the file's own line endings, unlike getStringFromFile;
	 * FileReader decodes with the platform default charset.
	 */
	public static String getStringConetnt(String path) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(path));
		StringBuilder stringBuilder = new StringBuilder();
		char[] buffer = new char[10];
		int count;
		while ((count = reader.read(buffer)) != -1) {
			stringBuilder.append(buffer, 0, count);
			buffer = new char[10];
		}
		reader.close();
		return stringBuilder.toString();
	}

	public static String getStringFromFile(File file) throws IOException {
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			StringBuilder output = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				output.append(line).append("\n");
			}
			return output.toString();
		}
	}

	/**
	 * Compares the hash PasswordUtil.convertToMD5Hash gives for file against each regular file
	 * directly inside the license directory; subdirectories are skipped and a missing directory
	 * gives false.
	 */
	public static boolean isDuplicateFile(final File file) throws IOException, NoSuchAlgorithmException {
		String fileHash = PasswordUtil.convertToMD5Hash(file);
		File[] files = new File(AppStorageUtil.getLiceseDirPath()).listFiles();
		if (files == null) {
			return false;
		}

		for (File f : files) {
			if (!f.isFile()) {
				continue;
			}
			String hash = PasswordUtil.convertToMD5Hash(f);
			if (fileHash.equals(hash)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Same scan as isDuplicateFile with the result inverted, but it takes a path; a missing
	 * directory gives true.
	 */
	public static boolean isNotDuplicateFile(final String path) throws IOException, NoSuchAlgorithmException {
		String fileHash = PasswordUtil.convertToMD5Hash(path);
		File file = new File(AppStorageUtil.getLiceseDirPath());

		if (file.listFiles() == null) {
			return true;
		}

		for (File f : file.listFiles()) {
			if (!f.isFile()) {
				continue;
			}
			String hash = PasswordUtil.convertToMD5Hash(f);
			if (fileHash.equals(hash)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Rejects ISO control characters (tab included), characters from the SPECIALS block such as
	 * U+FFFD, and any character that has no Unicode block.
	 */
	private static boolean isPrintableChar(char c) {
		Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
		return (!Character.isISOControl(c)) && block != null && block != Character.UnicodeBlock.SPECIALS;
	}

	/**
	 * FileOutputStream truncates an existing file, so writes through this stream replace its
	 * content. An existing directory or a file without write permission raises IOException.
	 * Missing parent directories are created first.
	 */
	private static FileOutputStream openOutputStream(File file) throws IOException {
		if (file == null) {
			throw new NullPointerException("file");
		}
		if (file.exists()) {
			if (file.isDirectory()) {
				throw new IOException(String.format("File %s is a directory", file));
			}
			if (!file.canWrite()) {
				throw new IOException(String.format("File %s does not have write permissions", file));
			}

		} else {
			File parent = file.getParentFile();
			if (parent != null) {
				if (!parent.exists() && !parent.mkdirs()) {
					throw new IOException(String.format("File %s could not be created", file));
				}
			}
			file.createNewFile();
		}
		return new FileOutputStream(file);
	}

	/**
	 * Fills a buffer sized to file.length() until it is full or read reports end of stream; if the
	 * file shrinks meanwhile, the unfilled tail stays zero bytes in the decoded string.
	 */
	public static String readFileExactly(File file) throws IOException {
		int length = (int) file.length();

		byte[] bytes = new byte[length];

		try (FileInputStream in = new FileInputStream(file)) {
			int offset = 0;
			while (offset < length) {
				int count = in.read(bytes, offset, (length - offset));
				if (count == -1) {
					break;
				} else {
					offset += count;
				}
			}
		}

		return new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * One non-printable character anywhere rejects the whole file with IllegalArgumentException.
	 * Read errors are also rethrown as IllegalArgumentException, so callers handle a single
	 * exception type.
	 */
	public static String readPrintableCharacters(String fileName) {
		File file = new File(fileName);
		String str;
		StringBuilder sb = new StringBuilder();
		try {
			try (BufferedReader br = new BufferedReader(new FileReader(file))) {
				while ((str = br.readLine()) != null) {
					for (int i = 0; i < str.length(); i++) {
						if (!isPrintableChar(str.charAt(i))) {
							throw new IllegalArgumentException("Invalid input file format!");
						}
					}
					sb.append(str);
					sb.append("\n");
				}
			}

		} catch (IOException e) {
			throw new IllegalArgumentException("Check sn file");
		}

		return sb.toString();
	}

	public static void removeFile(final String path) {
		File file = new File(path);
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}

	/**
	 * value.getBytes() encodes with the platform default charset. The finally block flushes and
	 * closes only when the stream was opened.
	 */
	public static void write(String path, String value) throws java.io.IOException {
		if (path == null) {
			throw new NullPointerException("path");
		}
		if (value == null) {
			throw new NullPointerException("value");
		}
		FileOutputStream fos = null;
		try {
			fos = openOutputStream(new File(path));
			fos.write(value.getBytes());
		} finally {
			if (fos != null) {
				fos.flush();
				fos.close();
			}
		}
	}

	/**
	 * Creates at most two missing directory levels; returns false when the write itself logged
	 * an error.
	 */
	public static boolean writeToFile(String data, String fileName) {

		try {
			// A bare file name has no parent, so new File(null) throws; the outer catch turns that
			// into false.
			File file = new File(fileName);
			File fileParent = new File(file.getParent());
			if (!fileParent.exists()) {
				File fileParentParent = new File(fileParent.getParent());
				if (!fileParentParent.exists() && !fileParentParent.mkdir()) {
					LoggerUtil.log(LOG_TAG, "Couldn't create directory" + fileParent.getPath());
					return false;
				}
				if (!fileParent.mkdir()) {
					LoggerUtil.log(LOG_TAG, "Couldn't create directory" + fileParent.getPath());
					return false;
				}
			}
			// The file is deleted and recreated, so opening the writer in append mode below writes
			// into an empty file and the result replaces the old content.
			if (file.exists()) {
				file.delete();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				e.toString();
			}

			try (BufferedWriter bw = new BufferedWriter(new FileWriter(file, true))) {
				bw.append(data);
			} catch (IOException e) {
				LoggerUtil.log(LOG_TAG, "writeToFile exception: ", e);
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			e.toString();
		}
		return false;
	}

	public static void deleteFileOrDirectory(DocumentFile fileOrDirectory) {
		if (!fileOrDirectory.exists()) {
			return;
		}
		if (fileOrDirectory.isDirectory())
			for (DocumentFile child : fileOrDirectory.listFiles())
				deleteFileOrDirectory(child);

		fileOrDirectory.delete();
	}

	/**
	 * The input stream is left open for the caller; only the output stream is closed.
	 */
	public static void copyFile(InputStream is, File dst, boolean overwrite) throws IOException {
		if (dst.exists()) {
			if (!overwrite) {
				throw new IOException(String.format("Failed to copy file. '%s' already exists.", dst.getAbsolutePath()));
			} else {
				dst.delete();
			}
		}

		try (final OutputStream outStream = new FileOutputStream(dst)) {
			IOUtils.copy(is, outStream);
		}

	}

	/**
	 * Bytes are written unchanged; otherwise it behaves like the String overload.
	 */
	public static void write(String path, byte[] value) throws java.io.IOException {
		if (path == null) {
			throw new NullPointerException("path");
		}
		if (value == null) {
			throw new NullPointerException("value");
		}
		FileOutputStream fos = null;
		try {
			fos = openOutputStream(new File(path));
			fos.write(value);
		} finally {
			if (fos != null) {
				fos.flush();
				fos.close();
			}
		}
	}

	/**
	 * SneakyThrows lets the IOException escape without a throws clause. os is always flushed and
	 * closed, even when the copy fails, so callers cannot write to it afterwards.
	 */
	@SneakyThrows
	public static void copyFile(File src, OutputStream os) {
		try (InputStream inputStream = new FileInputStream(src)) {
			FileUtils.copy(inputStream, os);
		} catch (IOException e) {
			throw e;
		} finally {
			if (os != null) {
				os.flush();
				os.close();
			}
		}
	}
}
