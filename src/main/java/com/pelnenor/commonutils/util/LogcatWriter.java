/*
 * Writes the current logcat buffer to a file of the given name in the device log directory, first
 * deleting any older file. "logcat -d" prints the buffer and exits, so the read loop ends. IO
 * errors are ignored.
 */
package com.pelnenor.commonutils.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogcatWriter {

	public static void writeLogcatToFile(String name) {
		File file = new File(AppStorageUtil.getDeviceLogDirPath(), name);
		if (file.exists())
			file.delete();

		try {
			Process process = Runtime.getRuntime().exec("logcat -d");
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			FileOutputStream outStream = new FileOutputStream(file);
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				outStream.write((line + "\n").getBytes());
			}

			outStream.close();
			bufferedReader.close();

			file.getAbsolutePath();

		} catch (IOException e) {
		}
	}
}
