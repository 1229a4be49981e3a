package com.evletra.tanz;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stubserver.StubServer;

/**
 * Test helpers: the stub server (one per Robolectric sandbox, started before the application is
 * created so that the "tanz.server" setting points at it), waiting while the main looper runs,
 * following started activities, and screenshots.
 */
public final class AppHarness {

    private static StubServer server;
    /** The activities brought up here, so finished ones can be destroyed as the system would. */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> controllers =
            new java.util.ArrayList<>();

    private AppHarness() {
    }

    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = new StubServer().start(0, 0);
            System.setProperty("tanz.server", server.baseUrl());
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * When set, waiting moves the main looper's clock with real time (so delayed messages run)
     * and destroys finished activities, as a device would; screens with endless animations
     * (calls) need it with frames paused.
     */
    public static boolean deviceTime;

    private static long lastTick;

    /**
     * Moves the main looper's clock by the real time since the last call (1 to 100 ms), so the
     * app's delayed checks do not run ahead of the server's replies, as on a device.
     */
    public static void idleRealTime() {
        long now = System.nanoTime();
        long ms = Math.max(1, Math.min(100, (now - lastTick) / 1_000_000));
        lastTick = now;
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (deviceTime) {
                idleRealTime();
                destroyFinished(false);
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Waits for the app to start an activity of the given class and brings it up. */
    public static <T extends Activity> T follow(Class<T> cls, long millis) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, millis);
        assertNotNull("no start of " + cls.getSimpleName(), found[0]);
        T activity = bringUp(cls, found[0]);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Starts the app as a new user does (splash, login screen, terms ticked, quick login) and
     * returns the main screen once the socket is authorised.
     */
    public static TanzMainActivity startLoggedIn() throws Exception {
        server();
        Robolectric.buildActivity(TanzSplashActivity.class).setup();
        com.evletra.tanz.ui.login.TanzLoginActivity login =
                follow(com.evletra.tanz.ui.login.TanzLoginActivity.class, 60000);
        ((com.evletra.tanz.ui.login.view.TermsLineView) login.findViewById(R.id.termsline_layout)).getCheckBox().performClick();
        login.findViewById(R.id.quick_login_view).performClick();
        TanzMainActivity main = mainAfterLogin(60000);
        if (!waitFor(() -> TanzApplication.getInstance().isSessionAuthorized(), 60000)) {
            throw new AssertionError("socket not authorised");
        }
        return main;
    }

    /** Waits for the app to start an activity of one of the classes and brings the first such up. */
    @SafeVarargs
    public static Activity followAny(long millis, Class<? extends Activity>... classes) {
        Intent[] found = new Intent[1];
        Class<?>[] cls = new Class<?>[1];
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                for (Class<? extends Activity> c : classes) {
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(c.getName())) {
                        found[0] = next;
                        cls[0] = c;
                        return true;
                    }
                }
            }
            return false;
        }, millis);
        assertNotNull("none of the activities started", found[0]);
        @SuppressWarnings("unchecked")
        Activity activity = bringUp((Class<Activity>) cls[0], found[0]);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T extends Activity> T bringUp(Class<T> cls, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /**
     * Destroys the activities brought up here that have finished (all of them when every is
     * true), as the system does after finish(); their onDestroy clears process-wide state such as
     * the call screen's flags.
     */
    public static void destroyFinished(boolean every) {
        for (java.util.Iterator<org.robolectric.android.controller.ActivityController<?>> i = controllers.iterator(); i.hasNext(); ) {
            org.robolectric.android.controller.ActivityController<?> c = i.next();
            if (every || c.get().isFinishing()) {
                i.remove();
                try {
                    c.pause().stop().destroy();
                } catch (RuntimeException e) {
                    e.printStackTrace(); // an activity that cannot be torn down does not end the test
                }
            }
        }
    }

    /**
     * Ends a test's session: the socket layer and the database are static and outlive a test, so
     * the test ends logged out with the socket closed (and no connect left half done) and the
     * database closed; the next test's login connects and authorises anew.
     */
    public static void endSession() {
        TcpConnectionGuard.getInstance().stopWork();
        TanzApplication.getInstance().logout();
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end && com.evletra.tanz.socket.SocketManager.getInstance().getStatus().getState()
                == com.evletra.tanz.socket.ConnectionHolder.ConnectionState.DISCONNECTED, 8000);
        db.ChatBoxDbManager.getInstance().close();
    }

    /**
     * After a login: an account without a gender (a new one) meets the fill-profile step first;
     * it is filled (male, the picker's default birthday) and the main screen that follows returned.
     */
    public static TanzMainActivity mainAfterLogin(long millis) {
        Activity next = followAny(millis, com.evletra.tanz.ui.login.TanzFillProfileActivity.class, TanzMainActivity.class);
        if (next instanceof com.evletra.tanz.ui.login.TanzFillProfileActivity) {
            fillProfile(next, true);
            next = follow(TanzMainActivity.class, millis);
        }
        return (TanzMainActivity) next;
    }

    /** The fill-profile step as a user does it: gender, birthday picker's Submit, Next, Confirm. */
    public static void fillProfile(Activity fill, boolean male) {
        fill.findViewById(male ? R.id.male_view : R.id.female_view).performClick();
        fill.findViewById(R.id.birthday_layout).performClick();
        withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                fill.getString(R.string.tanz_string_submit)).performClick();
        fill.findViewById(R.id.next_button).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root that is a TextView (or Button) showing exactly this text, else null. */
    public static View withText(View root, CharSequence text) {
        return find(root, v -> v instanceof android.widget.TextView
                && text.toString().contentEquals(((android.widget.TextView) v).getText()));
    }

    /** The first view under root (root included) of the class, else null. */
    @SuppressWarnings("unchecked")
    public static <T> T first(View root, Class<T> cls) {
        return (T) find(root, cls::isInstance);
    }

    /** The first view under root (root included) that p accepts, depth first, else null. */
    public static View find(View root, java.util.function.Predicate<View> p) {
        if (p.test(root)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), p);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Saves a PNG of the activity's window under target/screens. */
    public static File shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
