package com.pelnenor.ncheckcloud.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.ncheckcloud.MainScreen;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

import stubs.server.AttendanceServer;

/**
 * What the menu job tests share: a server stand-in, the app started from its main screen as a user
 * would, and the helpers that read what it shows. Each test class runs in a fresh JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MenuJobs {

    protected AttendanceServer server;
    protected StartApp.Host host;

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

    protected boolean shows(String text) {
        return MainScreen.shows(host, text);
    }

    /** Taps the menu tab, then the item. */
    protected void menu(String item) {
        host.click("Menu");
        assertTrue(host.waitFor(() -> shows("Settings"), 5000));
        host.click(item);
        host.settle(300);
    }

    protected static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) if (t.getView() != null) out.addAll(texts(t.getView()));
        return out;
    }

    protected boolean toasted(String text) {
        return toasts().stream().anyMatch(s -> s.contains(text));
    }

    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return out;
    }

    protected String text(int id) {
        TextView view = host.top().findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    protected static Object field(Object o, String name) throws Exception {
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
    protected static List<?> bars(Activity activity) {
        try {
            HorizontalBarChart chart = activity.findViewById(R.id.fragment_horizontalbarchart_chart);
            if (chart == null || chart.getData() == null) return new ArrayList<>();
            return (List<?>) field(((List<?>) field(chart.getData(), "mDataSets")).get(0), "mEntries");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected static java.time.Instant at(LocalDate day, int hour) {
        return day.atStartOfDay(ZoneId.systemDefault()).plusHours(hour).toInstant();
    }

    protected static byte[] pngBytes() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(12, 9, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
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
