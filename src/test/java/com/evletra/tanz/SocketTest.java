/*
 * Drives the logged-in app under Robolectric against an in-process server and checks each socket
 * behaviour from both ends: the server side shows what each connection received and can push
 * packets or close it, and the app side shows preferences, dialogs, toasts, database rows and
 * views. The server comes from AppHarness.server() and the socket layer is static, so every test
 * starts with AppHarness.startLoggedIn and the After hook ends the session before the next one.
 * Peers are further TestClient logins to the same server; they create chatboxes, send texts or
 * place calls, and the app learns of these through sync or online status. Push tests build
 * OneSignal notifications by reflection and pass them through the app's service extension and
 * PushHandler.
 */
package com.evletra.tanz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.auvchat.proto.base.AuvCommon;
import com.auvchat.proto.base.AuvMessage;
import com.auvchat.proto.club9.Club9Common;
import com.auvchat.proto.im.AuvSync;
import com.auvchat.proto.im.ImObject;
import com.evletra.tanz.base.AppPreferences;
import com.evletra.tanz.base.AppUrls;
import com.evletra.tanz.data.ChatBox;
import com.evletra.tanz.push.NotificationServiceExtension;
import com.evletra.tanz.push.PushHandler;
import com.evletra.tanz.socket.SocketManager;
import com.evletra.tanz.socket.SocketReqException;
import com.evletra.tanz.socket.SocketSender;
import com.evletra.tanz.socket.SyncManager;
import com.evletra.tanz.ui.chat.TanzPrivateChatActivity;
import com.evletra.tanz.ui.chat.TanzSystemNotificationActivity;
import com.evletra.tanz.ui.profile.TanzProfileDetailActivity;
import com.google.protobuf.Any;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import db.ChatBoxDbManager;
import packet.SocketPacketBuilder;
import stubserver.Account;
import stubserver.SocketServer;
import stubserver.StubServer;
import stubserver.TestClient;

/**
 * Socket, sync, online status and push (issue 5): the connection and its error paths, the sync
 * of a second user's messages into the database and the main screen's unread badge, the online
 * state on the profile screen, and OneSignal pushes received, tapped and cleared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocketTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test so the tests' server exists before the first login; each test
        // then reads the server's connections and store through the same call.
        AppHarness.server();
    }

    /**
     * The socket layer is static: each test ends logged out with the socket closed (and no connect
     * left half done), so the next test's login connects and authorises anew.
     */
    @After
    public void closeSocket() {
        AppHarness.endSession();
    }

    private static TestClient login(Account a) throws Exception {
        StubServer s = AppHarness.server();
        // The login name is the account's ucode with a leading "+", and the password is the "pw"
        // that every seedAccount call in this class sets.
        return TestClient.login(s, s.store.loginByPassword("+" + a.ucode, "pw"));
    }

    private static TestClient peer(String name) throws Exception {
        // Seeds a fresh account and logs it in, so the returned client's later syncs hold only
        // what the test makes.
        return login(AppHarness.server().store.seedAccount(name, 2, "pw"));
    }

    /** The peer's chatbox with the user, made by the peer: its id. */
    private static long chatWith(TestClient peer, long me) throws Exception {
        peer.createChatbox(me);
        // Takes the first chatbox the peer's CHATBOX sync adds; this is right only because a fresh
        // peer has no other chatbox, so a peer reused across chatboxes could return a different
        // id.
        return TestClient.chatboxes(peer.sync(AuvSync.SyncType.CHATBOX).getAddList()).get(0).getId();
    }

    private static SocketServer.Conn conn(long uid) throws Exception {
        List<SocketServer.Conn> list = AppHarness.server().sockets.connections(uid);
        // Null means the server holds no connection for the uid, which the wait loops below treat
        // as not connected yet.
        return list.isEmpty() ? null : list.get(0);
    }

    private static int pager(TanzMainActivity main) {
        // Page index of the main screen; the push test expects 1 after a chat push opens it and 2
        // after the mine tab is tapped.
        return ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem();
    }

    @Test
    public void connectionAuthorisesKeepsAliveAndComesBackAfterADrop() throws Exception {
        StubServer s = AppHarness.server();
        TanzMainActivity main = AppHarness.startLoggedIn();
        TanzApplication app = TanzApplication.getInstance();
        long me = app.getUid();
        SocketServer.Conn first = conn(me);
        assertNotNull("bound by session", first);
        // Baseline count of MessageHandler threads, checked at the end so that the two reconnects
        // leave no extra handler thread alive.
        long handlers = messageHandlers();
        assertEquals(AppPreferences.getSession(), first.session());
        // A message with category 0 and type 0 from the client is taken as the heartbeat; the
        // server records everything the connection sends in received.
        assertTrue("heartbeat", AppHarness.waitFor(() -> first.received.stream()
                .anyMatch(m -> m.getMessageCate() == 0 && m.getMessageType() == 0), 5000));

        // A toast the server pushes is shown, an empty one is not.
        int toasts = ShadowToast.shownToastCount();
        // The empty toast goes first; the wait only watches for the text, so the exact count check
        // after it shows the empty one added no toast.
        first.push(0, 11, AuvCommon.CommonToastNotify.newBuilder().build());
        first.push(0, 11, AuvCommon.CommonToastNotify.newBuilder().setMsg("Server notice").build());
        assertTrue("toast shown", AppHarness.waitFor(() -> "Server notice".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // The server drops the link; the app connects again at once and authorises again, and
        // the update the new AuthRsp offers reaches the main screen.
        s.socketAuth.needUpdate = 1;
        // These fields shape the next AuthRsp, so they are set before the close and the
        // re-authorisation after the drop carries the update offer.
        s.socketAuth.appUrl = "https://example.invalid/app.apk";
        s.socketAuth.updateIntro = "A new version";
        try {
            first.close();
            assertTrue("re-authorised", AppHarness.waitFor(() -> {
                SocketServer.Conn c = s.sockets.connections(me).stream().findFirst().orElse(null);
                // c != first rules out the closed connection if the server still lists it, and
                // isSessionAuthorized shows the new link finished its auth.
                return c != null && c != first && app.isSessionAuthorized();
            }, 20000));
            assertTrue(AppHarness.waitFor(() -> AppPreferences.getAppUpdateNeeded() == 1, 5000));
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue("update offered", update != null && update.isShowing());
        } finally {
            // Only needUpdate is reset, so later logins in other tests are not offered an update.
            s.socketAuth.needUpdate = 0;
        }

        // An orderly close does not reconnect by itself; the 5-second guard does.
        app.onEnterForeground();
        SocketServer.Conn second = conn(me);
        SocketManager.getInstance().disconnect();
        // Waits for the server to drop the old link before looking for a new one, so the guard
        // check below cannot match the link that was closed.
        assertTrue(AppHarness.waitFor(() -> !s.sockets.connections(me).contains(second), 5000));
        assertTrue("guard reconnects", AppHarness.waitFor(() -> {
            try {
                SocketServer.Conn c = conn(me);
                return c != null && c != second && app.isSessionAuthorized();
            } catch (Exception e) {
                // conn declares a checked exception the lambda cannot throw; false just keeps the
                // wait polling.
                return false;
            }
        }, 15000));
        // each connection's packet handler thread ends with it
        assertTrue("handler threads", AppHarness.waitFor(() -> messageHandlers() == handlers, 5000));
    }

    /** Live threads that hand a connection's packets to its writer. */
    private static long messageHandlers() {
        // Matches on the exact thread name across the whole JVM, so the check is a comparison with
        // the baseline, not an absolute count.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && "MessageHandler".equals(t.getName())).count();
    }

    @Test
    public void requestWithoutReplyTimesOut() throws Exception {
        StubServer s = AppHarness.server();
        // The no-op handler takes category 3, type 2999 and never answers, leaving the client's
        // timeout as the only way the request can finish.
        s.sockets.on(3, 2999, (c, m) -> { }); // a request the server never answers
        AppHarness.startLoggedIn();
        AtomicReference<Throwable> failed = new AtomicReference<>();
        AuvMessage.Message req = SocketPacketBuilder.buildMessage(3, 2999,
                Club9Common.GetUserOnlineTimeReq.newBuilder().addUids(1).build());
        long start = System.currentTimeMillis();
        // An answer is stored as an AssertionError, so a reply also ends the wait but then fails
        // the instanceof check with its message.
        SocketSender.sendRequest(req).subscribe(r -> failed.set(new AssertionError("answered")), failed::set);
        assertTrue(AppHarness.waitFor(() -> failed.get() != null, 30000));
        assertTrue(String.valueOf(failed.get()), failed.get() instanceof SocketReqException);
        assertEquals(SocketReqException.SocketReqStatus.STATUS_TIMEOUT, ((SocketReqException) failed.get()).getStatus());
        // At least 9000 ms elapsed shows the error came from the request timing out, not from an
        // immediate failure; the wait itself allows 30 s.
        assertTrue(System.currentTimeMillis() - start >= 9000);
    }

    @Test
    public void sessionEndedElsewhereAsksToLogInAgain() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        // Ends the app's session on the server side only; the client learns of it through the
        // socket and must show a ConfirmDialog.
        AppHarness.server().store.logout(AppPreferences.getSession());
        Dialog[] shown = new Dialog[1];
        // The one-element array lets the lambda hand the dialog it found out to the test.
        assertTrue("relogin asked", AppHarness.waitFor(() -> (shown[0] = ShadowDialog.getShownDialogs().stream()
                .filter(x -> x instanceof dialog.ConfirmDialog && x.isShowing()).findFirst().orElse(null)) != null, 10000));
        Dialog d = shown[0];
        View relogin = AppHarness.withText(d.getWindow().getDecorView(), main.getString(R.string.tanz_string_relogin));
        assertNotNull(AppHarness.withText(d.getWindow().getDecorView(), main.getString(R.string.tanz_string_account_ep)));
        // Tapping relogin must open the login screen and leave the app logged out.
        relogin.performClick();
        AppHarness.follow(com.evletra.tanz.ui.login.TanzLoginActivity.class, 10000);
        assertFalse(TanzApplication.getInstance().isLoggedIn());
    }


    @Test
    public void syncedMessagesOfASecondUserCountInTheUnreadBadge() throws Exception {
        StubServer s = AppHarness.server();
        TanzMainActivity main = AppHarness.startLoggedIn();
        long me = TanzApplication.getInstance().getUid();
        TextView badge = main.findViewById(R.id.unread_badge);
        // Try-with-resources closes the peer's connection even when an assertion fails.
        try (TestClient peer = peer("Mia")) {
            long box = chatWith(peer, me);
            // Two texts give the expected numbers: badge "2", unread_count 2 and two Snap rows for
            // the box.
            peer.sendText(box, "hi");
            peer.sendText(box, "are you there?");
            assertTrue("badge", AppHarness.waitFor(() -> badge.getVisibility() == View.VISIBLE
                    && "2".equals(badge.getText().toString()), 15000));
            ChatBox stored = ChatBoxDbManager.getInstance().getDaoSession().getChatBoxDao().load(box);
            assertNotNull("chatbox saved", stored);
            assertEquals(2, stored.getUnread_count());
            assertTrue(AppHarness.waitFor(() -> ChatBoxDbManager.getInstance().getDaoSession().getSnapDao()
                    .loadAll().stream().filter(x -> x.getChatbox_id() == box).count() == 2, 5000));
            // The server's current CHATBOX key for the user; the app must store it and the server
            // must record it as confirmed, showing the app acknowledged the sync.
            long key = s.store.im.key(me, AuvSync.SyncType.CHATBOX_VALUE);
            assertTrue(AppHarness.waitFor(() -> SyncManager.getChatboxSyncKey() == key
                    && s.store.im.confirmedKey(me, AuvSync.SyncType.CHATBOX_VALUE) == key, 5000));
            // Saves a screenshot of the badge state.
            AppHarness.shot(main, "socket-badge");
        }
    }

    @Test
    public void syncFromAnotherKeyIsNotAppliedButAskedAgain() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        long me = TanzApplication.getInstance().getUid();
        SocketServer.Conn c = conn(me);
        // A lambda that never returns true makes waitFor a fixed 2.5 s pause; its result is
        // ignored.
        AppHarness.waitFor(() -> false, 2500); // the first syncs after auth are done
        long key = SyncManager.getChatboxSyncKey();
        // Only messages after this index are searched, so a sync request sent during login cannot
        // satisfy the check.
        int before = c.received.size();
        // The id 987654 is chosen only so its absence from the database can be checked afterwards.
        ImObject.Chatbox stray = ImObject.Chatbox.newBuilder().setId(987654).setName("stray").build();
        // Base key + 5 does not follow the app's stored key, so the app must drop this sync and
        // ask again from the key it has.
        c.push(1, 700, AuvSync.Sync.newBuilder().setType(AuvSync.SyncType.CHATBOX)
                .setBaseKey(key + 5).setLastKey(key + 6).addAdd(Any.pack(stray)).build());
        assertTrue("asked again from its own key", AppHarness.waitFor(() -> c.received.stream().skip(before).anyMatch(m -> {
                    try {
                        // The retry is a category 1, type 700 Sync whose lastKey is the app's
                        // unchanged key.
                        return m.getMessageCate() == 1 && m.getMessageType() == 700
                                && m.getMessageObject().unpack(AuvSync.Sync.class).getLastKey() == key;
                    } catch (Exception e) {
                        return false;
                    }
                }), 10000));
        // Neither the key nor the database may take anything from the rejected sync.
        assertEquals(key, SyncManager.getChatboxSyncKey());
        assertNull(ChatBoxDbManager.getInstance().getDaoSession().getChatBoxDao().load(987654L));
    }

    @Test
    public void profileShowsWhetherTheUserIsOnlineBusyOrOffline() throws Exception {
        StubServer s = AppHarness.server();
        TanzMainActivity main = AppHarness.startLoggedIn();
        Account noa = s.store.seedAccount("Noa", 2, "pw");
        Account kai = s.store.seedAccount("Kai", 1, "pw");
        // Noa's logged-in client is what makes the profile read online; it is closed by hand below
        // rather than by try.
        TestClient peer = login(noa);
        AppNavigator.openUserProfile(main, noa.uid);
        TanzProfileDetailActivity profile = AppHarness.follow(TanzProfileDetailActivity.class, 10000);
        TextView label = profile.findViewById(R.id.status_text);
        String online = profile.getString(R.string.tanz_string_online);
        String busy = profile.getString(R.string.tanz_string_busy);
        String offline = profile.getString(R.string.tanz_string_off_line);
        assertTrue("online", AppHarness.waitFor(() -> online.contentEquals(label.getText()), 10000));
        // Kai is logged in so that Noa's invite has a connected callee and Noa becomes busy.
        try (TestClient third = login(kai)) {
            com.auvchat.proto.club9.Club9Call.Call call = peer.invite(kai.uid).getCall();
            assertTrue("busy", AppHarness.waitFor(() -> busy.contentEquals(label.getText()), 10000));
            AppHarness.shot(profile, "socket-profile-busy");
            // Cancelling the call and closing both clients leaves Noa with no connection, which
            // the label must show as offline.
            peer.callOp(call, com.auvchat.proto.club9.Club9Call.ChatCallReq.Opt.CANCEL);
            peer.close();
            third.close();
            assertTrue("offline", AppHarness.waitFor(() -> offline.contentEquals(label.getText()), 10000));
        }
    }

    /** A OneSignal notification as the SDK builds it from a push payload, with its received event. */
    private static OSNotificationReceivedEvent received(String url, String title) throws Exception {
        // The "custom" field holds its JSON as a string, with a random "i" per notification and
        // the tap url under "a".
        JSONObject payload = new JSONObject()
                .put("custom", new JSONObject().put("i", java.util.UUID.randomUUID().toString())
                        .put("a", new JSONObject().put("url", url)).toString())
                .put("title", title).put("alert", "body");
        // The constructor that parses a payload is not public, so it is opened by reflection.
        Constructor<OSNotification> nc = OSNotification.class.getDeclaredConstructor(JSONObject.class);
        nc.setAccessible(true);
        OSNotification n = nc.newInstance(payload);
        // The controller class is looked up by name and its constructor opened by reflection; it
        // is what yields the received event the extension expects.
        Class<?> cls = Class.forName("com.onesignal.OSNotificationController");
        Constructor<?> cc = cls.getDeclaredConstructor(Context.class, OSNotification.class, JSONObject.class,
                boolean.class, boolean.class, Long.class);
        cc.setAccessible(true);
        Object controller = cc.newInstance(AppHarness.app(), n, payload, false, false, System.currentTimeMillis());
        return (OSNotificationReceivedEvent) cls.getMethod("getNotificationReceivedEvent").invoke(controller);
    }

    @Test
    public void pushesAreFiledByKindOpenTheirScreenAndAreClearedThere() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        NotificationServiceExtension ext = new NotificationServiceExtension();
        // Each pair is a push url and the preference key its notification id must be filed under;
        // a url the app does not recognise goes under "0".
        String[][] cases = {
                {AppUrls.CHAT_URL(), "1"},
                {AppUrls.CHAT_URL() + "?c=42&s=7", "2_42"},
                {AppUrls.ANCHOR_ONLINE_URL(), "3"},
                {AppUrls.SYS_MSG_URL(), "4"},
                {AppHarness.server().baseUrl() + "other", "0"}};
        for (String[] c : cases) {
            OSNotificationReceivedEvent e = received(c[0], "t");
            ext.remoteNotificationReceived(AppHarness.app(), e);
            String id = String.valueOf(e.getNotification().getAndroidNotificationId());
            // Each key gets one push here, so its stored ids must equal that single notification
            // id; the url is the failure message.
            assertEquals(c[0], id, AppPreferences.getPushNotificationIds(c[1]));
        }

        // A tapped chat push opens the messages tab and the chat; tab taps then stay put.
        PushHandler.Companion.onNotificationOpened(AppUrls.CHAT_URL() + "?c=42", "t");
        TanzMainActivity opened = AppHarness.follow(TanzMainActivity.class, 5000);
        assertEquals(1, pager(opened));
        // The chat screen must be started right after the main screen opens on the messages tab.
        Intent chat = shadowOf(AppHarness.app()).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(TanzPrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        opened.findViewById(R.id.mine_tab).performClick();
        // Fixed half-second pause so that a second chat launch, if any, would have been started
        // before the check.
        AppHarness.waitFor(() -> false, 500);
        assertEquals(2, pager(opened));
        assertNull("no second chat", shadowOf(AppHarness.app()).getNextStartedActivity());
        opened.findViewById(R.id.message_tab).performClick();
        // Returning to the messages tab must clear the ids filed under "1".
        assertTrue("chat pushes cleared", AppHarness.waitFor(() -> AppPreferences.getPushNotificationIds("1").isEmpty(), 3000));

        // A system-message push opens the notices, which clear their pushes.
        PushHandler.Companion.onNotificationOpened(AppUrls.SYS_MSG_URL(), "t");
        TanzMainActivity again = AppHarness.follow(TanzMainActivity.class, 5000);
        // The system-message push opens the main screen first and then the notices screen, which
        // must clear key "4".
        AppHarness.follow(TanzSystemNotificationActivity.class, 5000);
        assertTrue(AppHarness.waitFor(() -> AppPreferences.getPushNotificationIds("4").isEmpty(), 3000));
        // Key "3" keeps its id, showing that clearing one kind leaves the other kinds alone.
        assertFalse(AppPreferences.getPushNotificationIds("3").isEmpty());
    }
}
