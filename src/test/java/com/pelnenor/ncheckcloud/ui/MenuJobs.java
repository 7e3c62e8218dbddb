package com.pelnenor.ncheckcloud.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.ncheckcloud.MainScreen;
import com.pelnenor.ncheckcloud.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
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
        // The reset runs before the server starts, so no earlier registration points at a closed
        // server.
        server = AttendanceServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // host stays null when a test fails before opening the app.
        if (host != null) host.close();
        server.close();
        // the next test starts a new app process: ML Kit's process-wide context goes with this one
        for (Field f : MlKitContext.class.getDeclaredFields()) {
            // set(null, null) only works on static fields, so this assumes every field of this
            // type is static. An instance field would throw.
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
        // Toasts without a view are skipped; the text is gathered from each toast's view tree.
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) if (t.getView() != null) out.addAll(texts(t.getView()));
        return out;
    }

    protected boolean toasted(String text) {
        return toasts().stream().anyMatch(s -> s.contains(text));
    }

    /**
     * Depth-first walk: a parent's text comes before its children's.
     */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return out;
    }

    protected static java.time.Instant at(LocalDate day, int hour) {
        // Hours are added on the instant timeline from local midnight. On an ordinary day at(day,
        // 8) is 08:00 local time.
        return day.atStartOfDay(ZoneId.systemDefault()).plusHours(hour).toInstant();
    }

    protected static byte[] pngBytes() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 12x9 all-black RGB PNG built with desktop ImageIO, not Android's Bitmap.
        ImageIO.write(new BufferedImage(12, 9, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }
}
