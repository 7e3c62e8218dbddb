/*
 * Tests the main menu jobs end to end: each test seeds the server from MenuJobs with persons,
 * events, operators or settings, opens the main screen through MainScreen.open, then types and
 * clicks through host and checks what the app shows, toasts or keeps in AppSettings. Where no menu
 * item reaches a job, the test posts the MenuItemType straight to DeviceViewModel's live data. Two
 * private helpers read the chart library's fields by reflection so single bars can be asserted.
 * Each test assigns host so that MenuJobs' tearDown closes it.
 */
package com.pelnenor.ncheckcloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.ncheckcloud.MainScreen;
import com.pelnenor.ncheckcloud.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;


/**
 * The jobs of the main menu (and the capture toolbar), each started from the main screen of a
 * device registered at the server stand-in, as a user would.
 */
public class MenuJobsTest extends MenuJobs {

    /**
     * Walks from the object's runtime class up through its superclasses and returns the first
     * field declared with this name, whatever its visibility, so a subclass field hides a
     * superclass one of the same name.
     */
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
        // Reached only after the walk passes the top of the hierarchy without a match.
        throw new NoSuchFieldException(name);
    }

    /** The bars the chart stand-in holds (x = day index, y = hours). */
    private static List<?> bars(Activity activity) {
        // Reflection failures are rethrown unchecked so this can be called inside the waitFor
        // lambdas, which cannot throw checked exceptions.
        try {
            HorizontalBarChart chart = activity.findViewById(R.id.fragment_horizontalbarchart_chart);
            // An empty list while the chart is absent or has no data yet lets polling see size 0
            // instead of failing.
            if (chart == null || chart.getData() == null) return new ArrayList<>();
            // Reads only the first data set's entries.
            return (List<?>) field(((List<?>) field(chart.getData(), "mDataSets")).get(0), "mEntries");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void chartHasTheServersHoursPerDayOfTheRange() throws Exception {
        server.addPerson("E1", "Ann", "Lee");
        // Worked hours: day 0 from 8 to 11 gives 3, day 1 has no events and gives 0, day 2 from 9
        // to 10 gives 1.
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
        // The range 2024-03-04 to 2024-03-06 counts both ends, so three days give three bars, the
        // empty day included.
        assertTrue(host.waitFor(() -> bars(host.top()).size() == 3, 15000));
        List<?> bars = bars(host.top());
        assertEquals(3f, (Float) field(bars.get(0), "y"), 0.001f);
        assertEquals(0f, (Float) field(bars.get(1), "y"), 0.001f);
        assertEquals(1f, (Float) field(bars.get(2), "y"), 0.001f);
        HorizontalBarChart chart = host.top().findViewById(R.id.fragment_horizontalbarchart_chart);
        // The x axis formatter turns a day index into a label; index 2 must match the third day's
        // local midnight in the report date format.
        ValueFormatter days = (ValueFormatter) field(chart.getXAxis(), "mAxisValueFormatter");
        assertEquals(DateUtil.getYMDReportFormat().format(new Date(at(from.plusDays(2), 0).toEpochMilli())), days.getFormattedValue(2));
    }

    @Test
    public void personDetailShowsTheRegisteredPerson() throws Exception {
        // pngBytes supplies a 12 by 9 PNG as the person's photo.
        server.addPerson("E1", "Ann", "Lee", pngBytes());
        host = MainScreen.open(server, "E1");
        // nothing in the tree opens this screen: started as an opener would
        Activity detail = Robolectric.buildActivity(PersonDetailActivity.class).setup().get();
        host.settle(2000);
        assertEquals("Ann Lee", ((TextView) detail.findViewById(R.id.toolbar_text)).getText().toString());
        assertEquals("E1", ((TextView) detail.findViewById(R.id.textEmpId)).getText().toString());
        ImageView photo = detail.findViewById(R.id.imagePhoto);
        // The photo is polled for rather than checked once, since it may arrive after the texts.
        assertTrue(host.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable, 10000));
    }

    @Test
    public void settingChangedInSettingsIsReadByAppSettings() throws Exception {
        host = MainScreen.open(server, null);
        // Starting point: mirroring is off and the server address is not on screen; the text dump
        // becomes the failure message.
        assertFalse(AppSettings.isMirrored(host.top()));
        assertFalse(host.texts().toString(), shows(server.hostPort()));
        menu("Settings");
        assertTrue(host.waitFor(() -> host.top() instanceof SettingsActivity && shows("Mirror camera preview"), 5000));
        host.click("Mirror camera preview");
        // Checked right after the click, with no save step.
        assertTrue(AppSettings.isMirrored(host.top()));
        // the switch is further down the list: a swipe brings it up
        androidx.recyclerview.widget.RecyclerView list = MainScreen.fragment(host, SettingsActivity.SettingsFragment.class).getListView();
        // Scrolls one and a half list heights.
        list.scrollBy(0, list.getHeight() * 3 / 2);
        assertTrue(host.texts().toString(), host.waitFor(() -> shows("Show server and sync status"), 5000));
        host.click("Show server and sync status");
        // back to the main tabs, then the capture tab shows the server's address once
        ((androidx.activity.ComponentActivity) host.top()).getOnBackPressedDispatcher().onBackPressed();
        assertTrue(host.waitFor(() -> host.top() instanceof MainActivity, 5000));
        host.click("Attendance");
        // Exactly one match, so the address showing in two places also fails.
        assertTrue(host.texts().toString(), host.waitFor(() -> host.texts().stream().filter(t -> t.contains(server.hostPort())).count() == 1, 5000));
    }

    @Test
    public void adminLoginRefusesAWrongPasswordAndOpensTheControlPanel() throws Exception {
        server.addOperator("admin", "secret", null);
        host = MainScreen.open(server, null);
        // as a user waits for the server to be reached: until then the dialog asks for the password alone
        DeviceViewModel device = new ViewModelProvider((MainActivity) host.top()).get(DeviceViewModel.class);
        // The pair's second value turns true once the server is reached; the wait allows up to 15
        // seconds.
        assertTrue(host.waitFor(() -> device.mConnectivityStatusesLiveData.getValue() != null
                && Boolean.TRUE.equals(((android.util.Pair<?, ?>) device.mConnectivityStatusesLiveData.getValue()).second), 15000));
        menu("Control panel");
        assertTrue(host.waitFor(() -> shows("Log in"), 5000));
        host.type("edt_username", "admin");
        host.type("edt_password", "wrong");
        host.click("Log in");
        // Screen texts and toasts go into the failure message; after the refusal the app stays on
        // MainActivity.
        assertTrue(host.texts() + " " + toasts(), host.waitFor(() -> toasted("Invalid user name or password"), 30000));
        assertTrue(host.top() instanceof MainActivity);
        // Only the password is retyped; the user name stays as typed.
        host.type("edt_password", "secret");
        host.click("Log in");
        assertTrue(host.waitFor(() -> host.top() instanceof WebControlpanelActivity, 15000));
    }

    @Test
    public void wrongKioskPinKeepsTheKiosk() throws Exception {
        // The kiosk settings are put on the server before the app opens.
        server.setting("KIOSK_MODE_ENABLED", "true");
        server.setting("KIOSK_MODE_EXIT_CODE", "4321");
        host = MainScreen.open(server, null);
        // Kiosk mode is switched on locally too, so the exit check has a flag to clear.
        AppSettings.setDeviceKioskMode(host.top(), true);
        // what the capture toolbar's exit item posts (the item shows on PREMIUM only)
        new ViewModelProvider((MainActivity) host.top()).get(DeviceViewModel.class).deviceControlMenuClickListenerLiveData.setValue(MenuItemType.EXIT_FROM_KIOSK);
        assertTrue(host.waitFor(() -> shows("Kiosk exit code"), 5000));
        host.type("txt_exit_code", "1111");
        host.click("OK");
        assertTrue(host.waitFor(() -> toasted("Incorrect kiosk exit code"), 5000));
        // A wrong code toasts and leaves kiosk mode on.
        assertTrue(AppSettings.isDeviceKioskEnabled(host.top()));
        host.type("txt_exit_code", "4321");
        host.click("OK");
        // Polled, since the right code switches kiosk mode off only after the dialog handles it.
        assertTrue(host.waitFor(() -> !AppSettings.isDeviceKioskEnabled(host.top()), 5000));
    }

}
