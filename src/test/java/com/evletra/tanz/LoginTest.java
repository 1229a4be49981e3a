package com.evletra.tanz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evletra.tanz.base.AppPreferences;
import com.evletra.tanz.socket.SocketManager;
import com.evletra.tanz.ui.login.TanzFillProfileActivity;
import com.evletra.tanz.ui.login.TanzLoginActivity;
import com.evletra.tanz.ui.login.TanzUserLoginPageActivity;
import com.evletra.tanz.ui.login.view.TermsLineView;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubserver.Account;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Login, session and logout as a user meets them: the login screen's terms gate, Google sign-in
 * ending in its failure path, the account page, the fill-profile step of a new account, the
 * session restored at the next start, the session overdue (socket and HTTP) with the relogin
 * dialog, and failed logins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    private static StubServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = AppHarness.server();
    }

    private static TanzLoginActivity openLogin() {
        Robolectric.buildActivity(TanzSplashActivity.class).setup();
        return AppHarness.follow(TanzLoginActivity.class, 15000);
    }

    private static void agree(TanzLoginActivity login) {
        ((TermsLineView) login.findViewById(R.id.termsline_layout)).getCheckBox().performClick();
    }

    private static TanzUserLoginPageActivity accountPage(TanzLoginActivity login, String id, String pwd) {
        agree(login);
        login.findViewById(R.id.user_login).performClick();
        TanzUserLoginPageActivity page = AppHarness.follow(TanzUserLoginPageActivity.class, 5000);
        ((EditText) page.findViewById(R.id.account_input)).setText(id);
        ((EditText) page.findViewById(R.id.password_input)).setText(pwd);
        page.findViewById(R.id.login_button).performClick();
        return page;
    }

    private static Dialog shownDialog(String text) {
        AppHarness.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && AppHarness.withText(d.getWindow().getDecorView(), text) != null;
        }, 15000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("dialog with: " + text, d != null && d.isShowing()
                && AppHarness.withText(d.getWindow().getDecorView(), text) != null);
        return d;
    }

    /** Job 1: terms gate, Google sign-in failing as it does without Play services, account page. */
    @Test
    public void loginScreenGatesOnTermsAndSurvivesAFailedGoogleSignIn() throws Exception {
        TanzLoginActivity login = openLogin();
        AppHarness.shot(login, "login-1-screen");
        while (shadowOf(login).getNextStartedActivityForResult() != null) {
            // the splash's start of this screen
        }
        login.findViewById(R.id.quick_login_view).performClick();
        login.findViewById(R.id.google_login_view).performClick();
        login.findViewById(R.id.user_login).performClick();
        AppHarness.waitFor(() -> false, 500);
        assertEquals(login.getString(R.string.tanz_string_login_tips), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(AppHarness.app()).peekNextStartedActivity());
        assertNull(shadowOf(login).peekNextStartedActivityForResult());

        agree(login);
        login.findViewById(R.id.google_login_view).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull("Google sign-in started", signIn);
        // Google's own sign-in screen, here without Play services: it ends with its failure result.
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).setup().get();
        AppHarness.waitFor(hub::isFinishing, 5000);
        assertTrue(hub.isFinishing());
        shadowOf(login).receiveResult(signIn.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        // A success reply without an account (what a broken sign-in hands back) ends in the toast.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        AppHarness.waitFor(() -> false, 300);
        assertEquals("Login onError", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(TanzApplication.getInstance().isLoggedIn());

        login.findViewById(R.id.user_login).performClick();
        TanzUserLoginPageActivity page = AppHarness.follow(TanzUserLoginPageActivity.class, 5000);
        AppHarness.shot(page, "login-2-account-page");
        page.findViewById(R.id.back_button).performClick();
        assertTrue(page.isFinishing());
    }

    /** Job 2: account id and password on the account page; the login screen stores the session. */
    @Test
    public void accountPageLogsInWithIdAndPassword() throws Exception {
        Account mia = server.store.seedAccount("Mia", 2, "pass-mia");
        TanzLoginActivity login = openLogin();
        TanzUserLoginPageActivity page = accountPage(login, mia.ucode, "pass-mia");

        TanzMainActivity main = AppHarness.follow(TanzMainActivity.class, 15000);
        assertTrue(page.isFinishing());
        assertTrue(login.isFinishing());
        TanzApplication app = TanzApplication.getInstance();
        assertEquals(mia.uid, app.getUid());
        assertEquals("Mia", app.getCurrentUser().getNick_name());
        Store.Session s = server.store.session(AppPreferences.getSession());
        assertNotNull("stored session known to the server", s);
        assertEquals(mia.uid, s.uid);
        assertTrue("socket authorised", AppHarness.waitFor(() -> server.sockets.online(mia.uid), 15000));
        assertNotNull(main);
    }

    /** Job 3: a new account (no gender) fills gender and birthday before the main screen. */
    @Test
    public void newAccountFillsGenderAndBirthdayBeforeTheMainScreen() throws Exception {
        TanzLoginActivity login = openLogin();
        agree(login);
        login.findViewById(R.id.quick_login_view).performClick();
        TanzFillProfileActivity fill = AppHarness.follow(TanzFillProfileActivity.class, 15000);
        long uid = TanzApplication.getInstance().getUid();
        assertEquals(0, server.store.account(uid).gender);

        // Next does nothing until both gender and birthday are set.
        Dialog before = ShadowDialog.getLatestDialog();
        fill.findViewById(R.id.female_view).performClick();
        fill.findViewById(R.id.next_button).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        fill.findViewById(R.id.birthday_layout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker != before && picker.isShowing());
        AppHarness.withText(picker.getWindow().getDecorView(), fill.getString(R.string.tanz_string_submit)).performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -18);
        String birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
        assertEquals(birthday, ((TextView) fill.findViewById(R.id.birthday_text)).getText().toString());
        assertTrue(fill.findViewById(R.id.next_button).isSelected());
        AppHarness.shot(fill, "login-3-fill-profile");

        fill.findViewById(R.id.next_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        AppHarness.follow(TanzMainActivity.class, 15000);
        assertEquals(2, server.store.account(uid).gender);
        assertEquals(birthday, server.store.account(uid).birthday);
        assertEquals(2, TanzApplication.getInstance().getCurrentUser().getGender());
        assertEquals(2, AppPreferences.getMyUserInfo().getGender());
    }

    /**
     * Job 3 on a device set to Arabic: the birthday goes to the server in plain digits. In JUnit's
     * order this is the class's first test to reach the step, so the step's formatter is made here.
     */
    @Test
    @Config(qualifiers = "ar")
    public void birthdayOnAnArabicDeviceIsStoredInPlainDigits() throws Exception {
        TanzLoginActivity login = openLogin();
        agree(login);
        login.findViewById(R.id.quick_login_view).performClick();
        AppHarness.fillProfile(AppHarness.follow(TanzFillProfileActivity.class, 15000), true);
        AppHarness.follow(TanzMainActivity.class, 15000);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -18);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime()),
                server.store.account(TanzApplication.getInstance().getUid()).birthday);
        AppHarness.endSession();
    }

    /** Job 4: the stored user, session and secret bring the next start straight to the main screen. */
    @Test
    public void storedSessionIsRestoredAtTheNextStart() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        TanzApplication app = TanzApplication.getInstance();
        long uid = app.getUid();
        String session = AppPreferences.getSession();
        main.finish();
        app.onEnterBackground();
        assertTrue(AppHarness.waitFor(() -> !SocketManager.getInstance().isConnected(), 5000));

        // The next start: a new process reads what this one stored.
        app.onCreate();
        Robolectric.buildActivity(TanzSplashActivity.class).setup();
        Activity next = AppHarness.followAny(15000, TanzLoginActivity.class, TanzMainActivity.class);
        assertTrue("main screen without login: " + next, next instanceof TanzMainActivity);
        assertEquals(uid, app.getUid());
        assertEquals(session, AppPreferences.getSession());
        assertTrue("socket authorised with the stored session",
                AppHarness.waitFor(() -> server.sockets.online(uid), 15000));
        // The stored session and secret sign HTTP requests the server accepts: no overdue dialog.
        app.updateUserInfo();
        AppHarness.waitFor(() -> false, 1000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d == null || !d.isShowing()
                || AppHarness.withText(d.getWindow().getDecorView(), app.getString(R.string.tanz_string_account_ep)) == null);
    }

    /**
     * Job 5: the account logs in on another device; the socket's SessionInvalidNotify brings the
     * relogin dialog, and relogin clears the session and returns to the login screen.
     */
    @Test
    public void loginElsewhereEndsTheSessionAndReloginReturnsToLogin() throws Exception {
        AppHarness.startLoggedIn();
        TanzApplication app = TanzApplication.getInstance();
        long uid = app.getUid();
        String old = AppPreferences.getSession();
        server.store.loginByDevice(app.getClientInfo().getDevice_id());
        assertNull(server.store.session(old));

        Dialog relogin = shownDialog(app.getString(R.string.tanz_string_account_ep));
        AppHarness.withText(relogin.getWindow().getDecorView(), app.getString(R.string.tanz_string_relogin)).performClick();
        TanzLoginActivity login = AppHarness.follow(TanzLoginActivity.class, 5000);
        assertFalse(app.isLoggedIn());
        assertEquals("", AppPreferences.getSession());
        assertEquals(-1, AppPreferences.getMyUserInfo().getUid());
        assertTrue(AppHarness.waitFor(() -> !SocketManager.getInstance().isConnected(), 5000));
        assertFalse(server.sockets.online(uid));
        assertFalse(login.isFinishing());
    }

    /** Job 5, HTTP side: with the socket closed, a request whose session the server ended gets 401. */
    @Test
    public void httpReplyWithOverdueCodeBringsTheReloginDialog() throws Exception {
        AppHarness.startLoggedIn();
        TanzApplication app = TanzApplication.getInstance();
        app.onEnterBackground();
        assertTrue(AppHarness.waitFor(() -> !SocketManager.getInstance().isConnected(), 5000));
        server.store.logout(AppPreferences.getSession());

        app.updateUserInfo();
        shownDialog(app.getString(R.string.tanz_string_account_ep));
    }

    /**
     * Job 6: an empty id asks for it; a wrong password shows the server's message and stays; a
     * closed account (code 9040) is handed to the login screen, which shows the message in a dialog.
     */
    @Test
    public void failedLoginsShowTheServersMessageAndStay() throws Exception {
        Account ben = server.store.seedAccount("Ben", 1, "pass-ben");
        TanzLoginActivity login = openLogin();
        TanzUserLoginPageActivity page = accountPage(login, "  ", "x");
        assertEquals(page.getString(R.string.tanz_string_login_other_id), ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.account_input)).setText(ben.ucode);
        ((EditText) page.findViewById(R.id.password_input)).setText("wrong");
        page.findViewById(R.id.login_button).performClick();
        assertTrue(AppHarness.waitFor(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(page.isFinishing());
        assertFalse(TanzApplication.getInstance().isLoggedIn());
        assertEquals("", AppPreferences.getSession());

        server.store.closeAccount(ben.uid);
        ((EditText) page.findViewById(R.id.password_input)).setText("pass-ben");
        page.findViewById(R.id.login_button).performClick();
        Dialog d = shownDialog("This account has been closed");
        assertTrue(page.isFinishing());
        assertFalse(login.isFinishing());
        assertFalse(TanzApplication.getInstance().isLoggedIn());
        AppHarness.withText(d.getWindow().getDecorView(), login.getString(R.string.tanz_string_got_it)).performClick();
        assertFalse(d.isShowing());
        assertNull(shadowOf(AppHarness.app()).peekNextStartedActivity());
    }
}
