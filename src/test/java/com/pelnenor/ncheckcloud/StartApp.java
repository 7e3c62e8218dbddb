package com.pelnenor.ncheckcloud;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.ncheckcloud.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.AttendanceServer;

/**
 * The start command: runs MainActivity under Robolectric (the host) with the attendance-server
 * stand-in on 127.0.0.1. Reads commands from standard input and prints the screen after each:
 * {@code type <view-id-or-hint> <text>}, {@code click <text>}, {@code wait <seconds>}, {@code show}, {@code quit}.
 * A screenshot of the screen is written to target/start-screen.png after each command.
 * Not named *Test: surefire runs it only when asked, with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        try (AttendanceServer server = AttendanceServer.start()) {
            System.out.println("Stand-in server: " + server.hostPort() + "   registration token: " + server.createRegistrationToken(null));
            Host host = new Host();
            host.start(new Intent(Intent.ACTION_MAIN));
            host.settle(5000);
            host.print(new File("target/start-screen.png"));
            BufferedReader in = new BufferedReader(new InputStreamReader(commandInput()));
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                String[] c = line.trim().split("\\s+", 3);
                try {
                    if (c[0].equals("type") && c.length == 3) host.type(c[1], c[2]);
                    else if (c[0].equals("click") && c.length > 1) host.click(line.trim().substring(6));
                    else if (c[0].equals("wait") && c.length > 1) host.settle((long) (Double.parseDouble(c[1]) * 1000));
                    else if (!c[0].equals("show")) System.out.println("commands: type <id-or-hint> <text> | click <text> | wait <s> | show | quit");
                    host.settle(3000);
                } catch (RuntimeException e) {
                    System.out.println("! " + e);
                }
                host.print(new File("target/start-screen.png"));
            }
            host.close();
        }
    }

    /**
     * The user's standard input. Surefire's forked JVM uses its own stdin as a command channel, so
     * the stdin of the Maven process that started it is read when there is one.
     */
    private static InputStream commandInput() throws Exception {
        for (ProcessHandle p = ProcessHandle.current(); p != null; p = p.parent().orElse(null)) {
            File cmd = new File("/proc/" + p.pid() + "/cmdline");
            if (cmd.exists() && new String(Files.readAllBytes(cmd.toPath())).contains("plexus-classworlds")) {
                return new FileInputStream("/proc/" + p.pid() + "/fd/0");
            }
        }
        return System.in;
    }

    /** Plays the part of the device: starts activities, returns their results, shows the screen. */
    public static class Host {
        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        private final Deque<Intent> requests = new ArrayDeque<>();
        private int toastsShown;
        /** This machine's time that the device's clock was last moved to. */
        private long clock = System.currentTimeMillis();

        public Host() {
            // the device's clock is this machine's; settle and waitFor move it on as time passes
            SystemClock.setCurrentTimeMillis(clock);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.POST_NOTIFICATIONS);
            // the registration's server search asks this machine only, never the network
            System.setProperty("discovery.address", "127.0.0.1");
            // a new install: the device settings held in memory by an earlier test of this JVM go
            DeviceSettings.reset(RuntimeEnvironment.getApplication());
            // the device has no camera: CameraX finds none at once instead of retrying
            try {
                androidx.camera.lifecycle.ProcessCameraProvider.configureInstance(new androidx.camera.core.CameraXConfig.Builder()
                        .setCameraFactoryProvider((c, t, s, l, x, sc) -> {
                            throw new androidx.camera.core.InitializationException("no camera on the test device");
                        })
                        .setCameraProviderInitRetryPolicy(androidx.camera.core.RetryPolicy.NEVER).build());
            } catch (IllegalStateException alreadyConfigured) {
                // one configuration per process
            }
            // the device's media player plays the app's sounds (each a short clip)
            org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(200, 0));
            // the content providers of the manifest start with the app, as on a device
            try {
                android.content.pm.ProviderInfo[] providers = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                        RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers;
                for (android.content.pm.ProviderInfo p : providers == null ? new android.content.pm.ProviderInfo[0] : providers) {
                    try {
                        Robolectric.setupContentProvider((Class<? extends android.content.ContentProvider>) Class.forName(p.name), p.authority);
                    } catch (IllegalStateException alreadyStarted) {
                        // the test JVM keeps the library's process-wide state from an earlier start
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        public void start(Intent intent) {
            stack.push(Robolectric.buildActivity(MainActivity.class, intent).setup());
        }

        /** Closes every activity, as leaving the app does. */
        public void close() {
            while (!stack.isEmpty()) {
                ActivityController<? extends Activity> c = stack.pop();
                if (((androidx.activity.ComponentActivity) c.get()).getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) c.pause();
                if (((androidx.activity.ComponentActivity) c.get()).getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) c.stop();
                c.destroy();
            }
        }

        public Activity top() {
            return stack.peek().get();
        }

        /** The system recreates the top activity, as on a configuration change (a rotation, for one). */
        public void recreate() {
            stack.peek().recreate();
            step();
        }

        /** The screen is covered and shown again: the top activity pauses and resumes. */
        public void pauseAndResume() {
            stack.peek().pause();
            step();
            stack.peek().resume();
            step();
        }

        /** Runs the main thread for the given time while background work goes on. */
        public void settle(long millis) {
            long end = System.currentTimeMillis() + millis;
            do {
                step();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            } while (System.currentTimeMillis() < end);
            step();
        }

        public boolean waitFor(BooleanSupplier condition, long millis) {
            long end = System.currentTimeMillis() + millis;
            while (System.currentTimeMillis() < end) {
                step();
                if (condition.getAsBoolean()) return true;
                settle(50);
            }
            return condition.getAsBoolean();
        }

        private void step() {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
            clock = now;
            ShadowActivity shadow = shadowOf(top());
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                stack.peek().pause().stop();
                requests.push(next.intent);
                stack.push(Robolectric.buildActivity(classOf(next.intent), next.intent).setup());
            } else if (top().isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> done = stack.pop();
                int code = shadow.getResultCode();
                Intent data = shadow.getResultIntent();
                done.pause().stop().destroy();
                shadowOf(top()).receiveResult(requests.pop(), code, data);
                stack.peek().restart().resume().visible();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> classOf(Intent intent) {
            try {
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }

        /** The window roots, the topmost last: the activity, then the dialogs that show. */
        public List<View> roots() {
            List<View> roots = new ArrayList<>();
            roots.add(top().getWindow().getDecorView());
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing()) roots.add(d.getWindow().getDecorView());
            }
            return roots;
        }

        public List<String> texts() {
            List<String> out = new ArrayList<>();
            for (View root : roots()) collect(root, out);
            return out;
        }

        private static void collect(View v, List<String> out) {
            if (!v.isShown()) return;
            if (v instanceof EditText) {
                EditText e = (EditText) v;
                out.add("[edit " + (v.getId() > 0 ? "id=" + v.getResources().getResourceEntryName(v.getId()) + " " : "")
                        + "hint=\"" + (e.getHint() == null ? "" : e.getHint()) + "\" text=\"" + e.getText() + "\""
                        + (e.getError() != null ? " error=\"" + e.getError() + "\"" : "") + "]");
            } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add((v.isClickable() ? "[" + ((TextView) v).getText() + "]" : ((TextView) v).getText().toString()));
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
            }
        }

        /** The last shown view under v (itself included) that p accepts. */
        public static View find(View v, java.util.function.Predicate<View> p) {
            if (!v.isShown()) return null;
            if (p.test(v)) return v;
            if (v instanceof ViewGroup) {
                for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                    View f = find(((ViewGroup) v).getChildAt(i), p);
                    if (f != null) return f;
                }
            }
            return null;
        }

        /** The shown view that p accepts, looked for from the top window down. */
        public View findOnTop(java.util.function.Predicate<View> p) {
            List<View> roots = roots();
            for (int i = roots.size() - 1; i >= 0; i--) {
                View f = find(roots.get(i), p);
                if (f != null) return f;
            }
            return null;
        }

        public void type(String idOrHint, String text) {
            View v = findOnTop(x -> x instanceof EditText && ((x.getId() > 0 && x.getResources().getResourceEntryName(x.getId()).equals(idOrHint))
                    || (((EditText) x).getHint() != null && ((EditText) x).getHint().toString().replace(' ', '_').equalsIgnoreCase(idOrHint))));
            if (v == null) throw new IllegalArgumentException("no field " + idOrHint);
            v.requestFocus();
            ((EditText) v).setText(text);
        }

        public void click(String text) {
            View v = findOnTop(x -> x instanceof TextView && !(x instanceof EditText) && ((TextView) x).getText().toString().trim().equalsIgnoreCase(text.trim()));
            while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
            if (v == null) throw new IllegalArgumentException("nothing to click: " + text);
            if (!v.isEnabled()) throw new IllegalStateException("disabled: " + text);
            v.performClick();
        }

        /** Prints the visible texts and the toasts shown since the last print; writes the screenshot. */
        public void print(File png) throws Exception {
            System.out.println("---- " + top().getClass().getSimpleName());
            for (String t : texts()) System.out.println("  " + t);
            List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (Toast t : toasts.subList(toastsShown, toasts.size())) {
                List<String> out = new ArrayList<>();
                if (t.getView() != null) collectAll(t.getView(), out);
                System.out.println("  (toast) " + String.join(" ", out));
            }
            toastsShown = toasts.size();
            png.getParentFile().mkdirs();
            View decor = top().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            decor.draw(canvas);
            for (View root : roots().subList(1, roots().size())) {
                canvas.save();
                canvas.translate((bitmap.getWidth() - root.getWidth()) / 2f, (bitmap.getHeight() - root.getHeight()) / 2f);
                root.draw(canvas);
                canvas.restore();
            }
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        private static void collectAll(View v, List<String> out) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectAll(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
