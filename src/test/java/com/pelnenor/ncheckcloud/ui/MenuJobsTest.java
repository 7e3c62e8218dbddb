package com.pelnenor.ncheckcloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.ncheckcloud.BuildConfig;
import com.pelnenor.ncheckcloud.MainScreen;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.StartApp;
import com.pelnenor.uiutils.AboutActivity;
import com.pelnenor.uiutils.activity.EventActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import stubs.server.AttendanceServer;

/**
 * The jobs of the main menu (and the capture toolbar), each started from the main screen of a
 * device registered at the server stand-in, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    private AttendanceServer server;
    private StartApp.Host host;

    @Before
    public void setUp() throws Exception {
        // each test is a new app process: nothing registered yet
        DeviceSettings.reset(RuntimeEnvironment.getApplication());
        server = AttendanceServer.start();
    }

    @After
    public void tearDown() throws Exception {
        if (host != null) host.close();
        server.close();
        // the next test starts a new app process: ML Kit's process-wide context goes with this one
        for (Field f : MlKitContext.class.getDeclaredFields()) {
            if (f.getType() == MlKitContext.class) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }

    private boolean shows(String text) {
        return MainScreen.shows(host, text);
    }

    /** Taps the menu tab, then the item. */
    private void menu(String item) {
        host.click("Menu");
        assertTrue(host.waitFor(() -> shows("Settings"), 5000));
        host.click(item);
        host.settle(300);
    }

    private static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) if (t.getView() != null) out.addAll(texts(t.getView()));
        return out;
    }

    private boolean toasted(String text) {
        return toasts().stream().anyMatch(s -> s.contains(text));
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return out;
    }

    private String text(int id) {
        TextView view = host.top().findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The bars the chart stand-in holds (x = day index, y = hours). */
    private static List<?> bars(Activity activity) {
        try {
            HorizontalBarChart chart = activity.findViewById(R.id.fragment_horizontalbarchart_chart);
            if (chart == null || chart.getData() == null) return new ArrayList<>();
            return (List<?>) field(((List<?>) field(chart.getData(), "mDataSets")).get(0), "mEntries");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static java.time.Instant at(LocalDate day, int hour) {
        return day.atStartOfDay(ZoneId.systemDefault()).plusHours(hour).toInstant();
    }

    private static byte[] pngBytes() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(12, 9, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    @Test
    public void chartHasTheServersHoursPerDayOfTheRange() throws Exception {
        server.addPerson("E1", "Ann", "Lee");
        LocalDate from = LocalDate.of(2024, 3, 4);
        server.addEvent("E1", "CHECKIN", at(from, 8));
        server.addEvent("E1", "CHECKOUT", at(from, 11));
        server.addEvent("E1", "CHECKIN", at(from.plusDays(2), 9));
        server.addEvent("E1", "CHECKOUT", at(from.plusDays(2), 10));
        host = MainScreen.open(server, "E1");
        // nothing in the menu posts REPORTS; this is what a poster would do
        new ViewModelProvider((MainActivity) host.top()).get(DeviceViewModel.class).deviceControlMenuClickListenerLiveData.setValue(MenuItemType.REPORTS);
        assertTrue(host.waitFor(() -> host.top() instanceof ReportActivity, 5000));
        host.type("txt_from_date", "2024-03-04");
        host.type("txt_to_date", "2024-03-06");
        host.click("Show");
        assertTrue(host.waitFor(() -> bars(host.top()).size() == 3, 15000));
        List<?> bars = bars(host.top());
        assertEquals(3f, (Float) field(bars.get(0), "y"), 0.001f);
        assertEquals(0f, (Float) field(bars.get(1), "y"), 0.001f);
        assertEquals(1f, (Float) field(bars.get(2), "y"), 0.001f);
        HorizontalBarChart chart = host.top().findViewById(R.id.fragment_horizontalbarchart_chart);
        ValueFormatter days = (ValueFormatter) field(chart.getXAxis(), "mAxisValueFormatter");
        assertEquals(DateUtil.getYMDReportFormat().format(new Date(at(from.plusDays(2), 0).toEpochMilli())), days.getFormattedValue(2));
    }

    @Test
    public void personDetailShowsTheRegisteredPerson() throws Exception {
        server.addPerson("E1", "Ann", "Lee", pngBytes());
        host = MainScreen.open(server, "E1");
        // nothing in the tree opens this screen: started as an opener would
        Activity detail = Robolectric.buildActivity(PersonDetailActivity.class).setup().get();
        host.settle(2000);
        assertEquals("Ann Lee", ((TextView) detail.findViewById(R.id.toolbar_text)).getText().toString());
        assertEquals("E1", ((TextView) detail.findViewById(R.id.textEmpId)).getText().toString());
        ImageView photo = detail.findViewById(R.id.imagePhoto);
        assertTrue(host.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable, 10000));
    }

    @Test
    public void settingChangedInSettingsIsReadByAppSettings() throws Exception {
        host = MainScreen.open(server, null);
        assertFalse(AppSettings.isMirrored(host.top()));
        menu("Settings");
        assertTrue(host.waitFor(() -> host.top() instanceof SettingsActivity && shows("Mirror camera preview"), 5000));
        host.click("Mirror camera preview");
        assertTrue(AppSettings.isMirrored(host.top()));
    }

    @Test
    public void adminLoginRefusesAWrongPasswordAndOpensTheControlPanel() throws Exception {
        server.addOperator("admin", "secret", null);
        host = MainScreen.open(server, null);
        menu("Control panel");
        assertTrue(host.waitFor(() -> shows("Log in"), 5000));
        host.type("edt_username", "admin");
        host.type("edt_password", "wrong");
        host.click("Log in");
        // the controller reports refused credentials as an error (its 400/401 pair never comes), so the dialog shows the generic one
        assertTrue(host.texts() + " " + toasts(), host.waitFor(() -> toasted("Unidentified error"), 30000));
        assertTrue(host.top() instanceof MainActivity);
        host.type("edt_password", "secret");
        host.click("Log in");
        assertTrue(host.waitFor(() -> host.top() instanceof WebControlpanelActivity, 15000));
    }

    @Test
    public void wrongKioskPinKeepsTheKiosk() throws Exception {
        server.setting("KIOSK_MODE_ENABLED", "true");
        server.setting("KIOSK_MODE_EXIT_CODE", "4321");
        host = MainScreen.open(server, null);
        AppSettings.setDeviceKioskMode(host.top(), true);
        // what the capture toolbar's exit item posts (the item shows on PREMIUM only)
        new ViewModelProvider((MainActivity) host.top()).get(DeviceViewModel.class).deviceControlMenuClickListenerLiveData.setValue(MenuItemType.EXIT_FROM_KIOSK);
        assertTrue(host.waitFor(() -> shows("Kiosk exit code"), 5000));
        host.type("txt_exit_code", "1111");
        host.click("OK");
        assertTrue(host.waitFor(() -> toasted("Incorrect kiosk exit code"), 5000));
        assertTrue(AppSettings.isDeviceKioskEnabled(host.top()));
        host.type("txt_exit_code", "4321");
        host.click("OK");
        assertTrue(host.waitFor(() -> !AppSettings.isDeviceKioskEnabled(host.top()), 5000));
    }

    /** The document folder the folder picker returns (what a documents provider answers), over a temporary directory. */
    public static class Folder extends ContentProvider {
        static File root;
        static ContentResolver resolver;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
            Uri document = DocumentsContract.buildDocumentUriUsingTree(extras.getParcelable("uri"), name);
            try {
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
