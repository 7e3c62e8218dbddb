/*
 * Writes a CSV file through OpenCSV: a U+FEFF byte-order mark, then the header row, then every
 * data row. Open and write errors are logged and swallowed, so callers get no failure signal.
 */
package com.pelnenor.commonutils.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import com.opencsv.CSVWriter;

public class CSVUtils {
    private static final char UNICODE_PREFIX = '\ufeff';
    private static final String LOG_TAG = CSVUtils.class.getSimpleName();

    public static void writerCSV(String fileName, String []header, List<String[]> eventlog) {
        try (PrintWriter writer = new PrintWriter(fileName);
             CSVWriter csvWriter = new CSVWriter(writer)) {
            // Written straight to the PrintWriter before any CSVWriter output, so the mark is the
            // first character of the file.
            writer.write(UNICODE_PREFIX);
            csvWriter.writeNext(header);
            csvWriter.writeAll(eventlog);
        } catch (FileNotFoundException e) {
            LoggerUtil.log(LOG_TAG, "Failed to write to file", e);
            e.printStackTrace();
        } catch (IOException e) {
            LoggerUtil.log(LOG_TAG, "Failed to write to file", e);
        }
    }
}
