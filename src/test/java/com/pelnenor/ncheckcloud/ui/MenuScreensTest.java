/*
 * Robolectric tests for the menu screens that read server data: the event log with paging and a
 * thumbnail, the report tab on current and older servers, About, and the diagnostic export. Fields
 * and helpers such as server, host, menu, at, shows and toasted are inherited from MenuJobs. Each
 * test seeds the server first, then opens the main screen through MainScreen.open, then works the
 * menu. The nested Folder provider serves the document tree that the export writes into, backed by
 * a temporary directory.
 */
package com.pelnenor.ncheckcloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.ncheckcloud.BuildConfig;
import com.pelnenor.ncheckcloud.MainScreen;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.uiutils.AboutActivity;
import com.pelnenor.uiutils.activity.EventActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.zip.ZipInputStream;


/**
 * The screens the menu opens that show the server's data: the event log, the report tab, about, and
 * the diagnostic export.
 */
public class MenuScreensTest extends MenuJobs {

    /**
     * Returns null instead of failing when the view is not on the current screen.
     */
    private String text(int id) {
        TextView view = host.top().findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void attendanceLogPagesThroughTheEventsWithTheThumbnail() throws Exception {
        server.addPerson("E1", "Ann", "Lee");
        LocalDate busyDay = LocalDate.now().minusDays(1);
        // Four events today and 57 on the day before, a minute apart with check-in and check-out
        // alternating. They give a single short page today and a day that needs two pages.
        for (int i = 0; i < 4; i++) server.addEvent("E1", i % 2 == 0 ? "CHECKIN" : "CHECKOUT", at(LocalDate.now(), 0).plusSeconds(60L * i));
        for (int i = 0; i < 57; i++) server.addEvent("E1", i % 2 == 0 ? "CHECKIN" : "CHECKOUT", at(busyDay, 0).plusSeconds(60L * i));
        server.enrolFace("E1", pngBytes());
        host = MainScreen.open(server, "E1");
        menu("Attendance");
        assertTrue(host.waitFor(() -> host.top() instanceof EventActivity, 5000));
        RecyclerView list = host.top().findViewById(R.id.list);
        assertTrue("today's events", host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4, 15000));
        assertTrue(shows("Ann Lee"));
        ImageView photo = host.top().findViewById(R.id.item_person_image);
        // The thumbnail counts as loaded once its bitmap is 12 pixels wide, the size produced from
        // the enrolled image.
        assertTrue("thumbnail", host.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 12, 10000));
        // the date picker: a busier day shows its first page of 50, and scrolling to the end loads the rest
        host.top().findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so a June date is passed as 5.
        picker.updateDate(busyDay.getYear(), busyDay.getMonthValue() - 1, busyDay.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("first page of 50", host.waitFor(() -> list.getAdapter().getItemCount() == 50, 15000));
        // Scrolling to the last item of the first page triggers the next load. 50 rows plus the
        // remaining 7 gives 57.
        list.scrollToPosition(49);
        assertTrue("second page", host.waitFor(() -> list.getAdapter().getItemCount() == 57, 15000));
    }

    @Test
    public void reportTabShowsTodaysAndTheMonthsHoursFromTheServer() throws Exception {
        server.addPerson("E1", "Ann", "Lee");
        // The other day is yesterday, unless today is the 1st, in which case it is tomorrow.
        // Either way it stays in the current month.
        LocalDate today = LocalDate.now(), other = today.getDayOfMonth() > 1 ? today.minusDays(1) : today.plusDays(1);
        // The other day gives 9:00 to 10:00, one hour, and today gives 1:00 to 3:00, two hours.
        // The month total is therefore 03:00:00.
        server.addEvent("E1", "CHECKIN", at(other, 9));
        server.addEvent("E1", "CHECKOUT", at(other, 10));
        server.addEvent("E1", "CHECKIN", at(today, 1));
        server.addEvent("E1", "CHECKOUT", at(today, 3));
        host = MainScreen.open(server, "E1");
        assertTrue(host.waitFor(() -> shows("Time clock"), 10000));
        // Time is allowed for the start-up work to finish before the tab is opened.
        host.settle(3000);
        host.click("Report");
        // today's worked hours are then taken over by the live ticker (DeviceViewModel.updateWorkHourTimer), so today is checked by its events
        assertTrue(host.texts().toString(), host.waitFor(() -> "03:00:00".equals(text(R.id.txt_work_hours_month)), 15000));
        // Today's first check-in time is read as 01:00:00, and the last-check-in field shows
        // 03:00:00, the check-out time.
        assertEquals("01:00:00", text(R.id.txt_first_check_in));
        assertEquals("03:00:00", text(R.id.txt_last_check_in));
    }

    /** A server before 6.0.1.0 sends the month's daily rows, and today's row has no shift hours. */
    @Test
    public void reportTabOnAnOlderServerShowsTodaysEvents() throws Exception {
        server.setServerVersion("6.0.0.0");
        server.addPerson("E1", "Ann", "Lee");
        server.addEvent("E1", "CHECKIN", at(LocalDate.now(), 1));
        server.addEvent("E1", "CHECKOUT", at(LocalDate.now(), 3));
        host = MainScreen.open(server, "E1");
        assertTrue(host.waitFor(() -> shows("Time clock"), 10000));
        host.settle(3000);
        host.click("Report");
        assertTrue(host.texts().toString(), host.waitFor(() -> "03:00:00".equals(text(R.id.txt_last_check_in)), 15000));
        assertEquals("01:00:00", text(R.id.txt_first_check_in));
        // The older path must not fall back to the error view.
        assertEquals(View.GONE, host.top().findViewById(R.id.view_error).getVisibility());
    }

    @Test
    public void diagnosticExportWritesAZip() throws Exception {
        host = MainScreen.open(server, null);
        // The provider's root is set before it is registered, because query and call read it.
        Folder.root = Files.createTempDirectory("export").toFile();
        Robolectric.setupContentProvider(Folder.class, "test.folder");
        // The activity's resolver is kept so that call can register the output stream on the same
        // resolver the export writes through.
        Folder.resolver = host.top().getContentResolver();
        menu("Diagnostic data");
        Uri tree = DocumentsContract.buildTreeDocumentUri("test.folder", "root");
        // Answers the folder picker with the provider's tree and write permission, as a user's
        // choice would.
        shadowOf(host.top()).receiveResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), Activity.RESULT_OK,
                new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        DeviceViewModel vm = new ViewModelProvider((MainActivity) host.top()).get(DeviceViewModel.class);
        // On failure, the message carries the toasts seen so far and the export's last reported
        // state.
        assertTrue(toasts() + " " + vm.diagnosticDataExportLiveData.getValue(), host.waitFor(() -> toasted("Diagnostic data saved as diagnostic_"), 30000));
        File[] zips = Folder.root.listFiles();
        // Exactly one file, which is the zip the export created in the root folder.
        assertEquals(1, zips.length);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zips[0]))) {
            assertNotNull(zip.getNextEntry());
        }
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        host = MainScreen.open(server, null);
        menu("About");
        assertTrue(host.waitFor(() -> host.top() instanceof AboutActivity, 5000));
        // Both the version name and the app value from the build configuration must be on the
        // About screen.
        assertTrue(shows(BuildConfig.VERSION_NAME));
        assertTrue(shows(BuildConfig.APP));
    }

    /** The document folder the folder picker returns (what a documents provider answers), over a temporary directory. */
    public static class Folder extends ContentProvider {
        /**
         * Static, so the test can set these before the provider instance exists. The test must
         * assign both before the export runs.
         */
        static File root;
        static ContentResolver resolver;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Any queried id is answered with a single row. The id "root" is a directory that
            // allows creating documents, and any other id is a zip.
            String id = DocumentsContract.getDocumentId(uri);
            MatrixCursor c = new MatrixCursor(projection);
            c.newRow().add(Document.COLUMN_DOCUMENT_ID, id).add(Document.COLUMN_DISPLAY_NAME, id)
                    .add(Document.COLUMN_MIME_TYPE, id.equals("root") ? Document.MIME_TYPE_DIR : "application/zip")
                    .add(Document.COLUMN_FLAGS, Document.FLAG_DIR_SUPPORTS_CREATE | Document.FLAG_SUPPORTS_WRITE);
            return c;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // createDocument: the new document, written to a file of the folder
            String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
            // The tree URI arrives in the extras under "uri". The new document is named after the
            // display name and backed by a file of that name in root.
            Uri document = DocumentsContract.buildDocumentUriUsingTree(extras.getParcelable("uri"), name);
            try {
                // Registering the stream with the shadow resolver sends the export's writes to the
                // real file. That file is what the test later opens as a zip.
                shadowOf(resolver).registerOutputStream(document, new FileOutputStream(new File(root, name)));
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
            Bundle out = new Bundle();
            out.putParcelable("uri", document);
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
