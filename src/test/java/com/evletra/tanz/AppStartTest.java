package com.evletra.tanz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evletra.tanz.socket.SocketManager;
import com.evletra.tanz.ui.login.TanzLoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as a new user meets it: splash, login screen, quick (device) login, main screen with
 * its three tabs, and the socket connected and authorised against the stub server.
 * Run alone it is the README's start command; PNGs of each screen land in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHarness.server();
    }

    @Test
    public void newUserLogsInWithTheDeviceAndReachesTheMainScreen() throws Exception {
        TanzSplashActivity splash = Robolectric.buildActivity(TanzSplashActivity.class).setup().get();
        AppHarness.shot(splash, "1-splash");

        TanzLoginActivity login = AppHarness.follow(TanzLoginActivity.class, 15000);
        AppHarness.shot(login, "2-login");
        ((com.evletra.tanz.ui.login.view.TermsLineView) login.findViewById(R.id.termsline_layout)).getCheckBox().performClick();
        login.findViewById(R.id.quick_login_view).performClick();

        TanzMainActivity main = AppHarness.mainAfterLogin(15000);
        TanzApplication app = TanzApplication.getInstance();
        assertTrue(app.isLoggedIn());
        assertTrue(AppHarness.server().store.toString(), app.getUid() > 0);

        assertTrue(main.findViewById(R.id.home_tab).isShown());
        assertTrue(main.findViewById(R.id.message_tab).isShown());
        assertTrue(main.findViewById(R.id.mine_tab).isShown());
        main.findViewById(R.id.mine_tab).performClick();
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());

        assertTrue("socket connected", AppHarness.waitFor(() -> SocketManager.getInstance().isConnected(), 15000));
        assertTrue("socket authorised", AppHarness.waitFor(() -> app.isSessionAuthorized(), 15000));
        main.findViewById(R.id.home_tab).performClick();
        AppHarness.waitFor(() -> false, 1000);
        AppHarness.shot(main, "3-main");
    }
}
