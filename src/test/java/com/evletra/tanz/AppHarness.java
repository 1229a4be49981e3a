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

    /** Runs the main looper until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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
        T activity = Robolectric.buildActivity(cls, found[0]).setup().get();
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
                follow(com.evletra.tanz.ui.login.TanzLoginActivity.class, 15000);
        ((com.evletra.tanz.ui.login.view.TermsLineView) login.findViewById(R.id.termsline_layout)).getCheckBox().performClick();
        login.findViewById(R.id.quick_login_view).performClick();
        TanzMainActivity main = follow(TanzMainActivity.class, 15000);
        if (!waitFor(() -> TanzApplication.getInstance().isCallMode(), 15000)) {
            throw new AssertionError("socket not authorised");
        }
        return main;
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
