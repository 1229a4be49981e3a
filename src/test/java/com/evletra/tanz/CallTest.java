/*
 * Drives the app's video-call screens under Robolectric against a shared stub server, with a
 * second logged-in socket client acting as the other party. Each test calls start, which seeds a
 * fresh peer account, logs the app in, pauses the Choreographer, turns on device time, routes the
 * Rx computation scheduler to the test clock and grants camera and microphone. tearDown undoes
 * those settings and marks every still-active server call ended. placeCallAndConnect is the shared
 * path to a connected outgoing call: the app invites, the peer rings and accepts through callOp,
 * the app confirms and joins the channel, and peerJoinsChannel adds the remote video. Timers move
 * only through advance, which steps the clock one second at a time and lets the main looper run
 * between steps.
 */
package com.evletra.tanz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import com.auvchat.proto.club9.Club9Call;
import com.evletra.tanz.data.User;
import com.evletra.tanz.ui.call.TanzGiftPlayerActivity;
import com.evletra.tanz.ui.call.TanzPhoneCallActivity;
import com.evletra.tanz.ui.call.TanzPhoneCallNotifyActivity;
import com.evletra.tanz.ui.call.TanzRatingsActivity;
import com.evletra.tanz.ui.call.match.TanzMatchActivity;
import com.evletra.tanz.ui.promotion.TanzPromptRechargeActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import stubserver.Account;
import stubserver.SocketCalls;
import stubserver.StubServer;
import stubserver.TestClient;

/**
 * Video calls against the stub server: an outgoing call answered by a second user (a plain socket
 * client, with a second RTC engine in the channel as its camera), an incoming call answered on the
 * notify screen, random matching, gifts during a call, the rating and recharge screens after it,
 * and the timeouts. The Rx computation scheduler is a TestScheduler, so the call timers (keep-alive
 * every 10 s, the 47 s outgoing timeout, the 16 s match connect timeout) are advanced by the test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallTest {
    /**
     * Shorthands for the two call operations the peer sends most often through callOp.
     */
    private static final Club9Call.ChatCallReq.Opt RINGING = Club9Call.ChatCallReq.Opt.RINGING;
    private static final Club9Call.ChatCallReq.Opt ACCEPT = Club9Call.ChatCallReq.Opt.ACCEPT;

    /**
     * Becomes the Rx computation scheduler once start installs it, so time-based call logic only
     * moves when advance steps it. JUnit builds a new CallTest per method, so each test gets a
     * clock starting at zero.
     */
    private final TestScheduler clock = new TestScheduler();
    private StubServer server;
    private TestClient peer;
    /**
     * Seeded per test, while the app's own account is reused in every test.
     */
    private Account peerAccount;
    /**
     * Set only by peerJoinsChannel; tearDown calls RtcEngine.destroy whether or not this was
     * created.
     */
    private RtcEngine remote;
    /**
     * The app's uid, read in start after login; sentByApp and opSent filter on it.
     */
    private long me;

    /**
     * The tests share this server, so lists such as the gift list keep entries from earlier tests.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppHarness.server();
    }

    @After
    public void tearDown() {
        AppHarness.destroyFinished(true);
        AppHarness.deviceTime = false;
        // Passing null restores RxJava's default computation scheduler for the next test.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        RtcEngine.destroy();
        // server stays null only if the test failed before start assigned it.
        if (server != null) {
            // The app's account is the same in every test: a call left running would make it busy.
            synchronized (server.calls) {
                for (SocketCalls.Call c : server.calls.calls()) {
                    if (c.active()) {
                        c.status = SocketCalls.ENDED;
                    }
                }
            }
        }
        // peer is null when the test never reached the login step in start.
        if (peer != null) {
            peer.close();
        }
    }

    /** Logs in the app and a peer (chat price per minute), grants camera and microphone. */
    private TanzMainActivity start(int peerPrice) throws Exception {
        // The order matters: the Choreographer is paused and the clock swapped only after
        // startLoggedIn, so login runs on the default scheduler and normal frames, and only what
        // the call screens schedule afterwards waits for advance.
        server = AppHarness.server();
        // The name suffix is System.nanoTime() modulo 1000, a value from 0 to 999, so it marks the
        // account as new but can repeat between tests.
        peerAccount = server.store.seedAccount("Peer" + System.nanoTime() % 1000, 2, "pw");
        // A price of 0 makes the call free; the recharge test passes 10 so minute charges reach
        // the app's balance.
        server.store.edit(peerAccount.uid, a -> a.chatPrice = peerPrice);
        // The peer logs in by password with the account's ucode prefixed by a plus sign.
        peer = TestClient.login(server, server.store.loginByPassword("+" + peerAccount.ucode, "pw"));
        TanzMainActivity main = AppHarness.startLoggedIn();
        me = TanzApplication.getInstance().getUid();
        // Infinite call animations would keep an unpaused Choreographer busy for ever.
        ShadowChoreographer.setPaused(true);
        AppHarness.deviceTime = true;
        // Every computation scheduler lookup now returns clock, so interval and timer operators
        // wait for advance.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Granted up front so the call screens do not stop at a permission request; the camera
        // test revokes CAMERA again afterwards.
        shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return main;
    }

    /** How many call requests (3/type) the app's connections have sent to the server. */
    private long sentByApp(int type) {
        // Counts across every connection the server recorded for the app's uid, so requests sent
        // before a reconnect still count; only messages of category 3 with the given type are
        // counted.
        return server.sockets.connections(me).stream().flatMap(c -> c.received.stream())
                .filter(m -> m.getMessageCate() == 3 && m.getMessageType() == type).count();
    }

    /** Finished, or already destroyed after finishing (waiting destroys finished screens). */
    private static boolean ended(android.app.Activity a) {
        // Both states count because AppHarness.waitFor can destroy a screen that finished before
        // the check runs.
        return a.isFinishing() || a.isDestroyed();
    }

    /** Advances the Rx clock second by second, letting the main looper run between ticks. */
    private void advance(int seconds) {
        // One tick per second rather than a single advanceTimeBy(seconds) lets whatever a timer
        // posts to the main looper run before the next timer fires. The condition is never true,
        // so each tick waits the full 60. For example, advance(10) makes ten ticks, and the
        // keep-alive due at 10 s goes out on the last one.
        for (int i = 0; i < seconds; i++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            AppHarness.waitFor(() -> false, 60);
        }
    }

    /**
     * Scans every recorded uid/opt pair the server logged; for example opSent(me, 10) finds the
     * app's keep-alive.
     */
    private boolean opSent(long uid, int opt) {
        for (Map.Entry<Long, Integer> e : server.calls.ops) {
            if (e.getKey() == uid && e.getValue() == opt) {
                return true;
            }
        }
        return false;
    }

    private User peerUser() {
        // Only the uid and nickname are filled: the fields the tests need for startPhoneCall.
        User user = new User();
        user.setUid(peerAccount.uid);
        user.setNick_name(peerAccount.nickName);
        return user;
    }

    /** The peer's camera: a second engine joining the call's channel. */
    private void peerJoinsChannel(SocketCalls.Call call) {
        // The handler ignores all events; this engine exists only so the app sees a remote user
        // join its channel.
        remote = RtcEngine.create(AppHarness.app(), "peer", new IRtcEngineEventHandler() { });
        remote.enableVideo();
        // The channel name is the chat id as text and the RTC uid is the peer's uid narrowed to
        // int, the channel the app's engine is checked to have joined in placeCallAndConnect.
        remote.joinChannel(call.channelKey, String.valueOf(call.chatId), "", (int) peerAccount.uid);
    }

    /** Places a call from the app to the peer; the peer rings and answers; the app confirms. */
    private TanzPhoneCallActivity placeCallAndConnect(TanzMainActivity main) throws Exception {
        // Each wait below depends on the one before: the peer can ring only once the server holds
        // the invite, and CONFIRMED is reached only after ACCEPT.
        AppNavigator.startPhoneCall(main, peerUser(), 1);
        TanzPhoneCallActivity screen = AppHarness.follow(TanzPhoneCallActivity.class, 10000);
        // Polled by the peer's uid because the call is not known to the test until the server
        // records it.
        assertTrue("invite", AppHarness.waitFor(() -> server.calls.activeCall(peerAccount.uid) != null, 10000));
        SocketCalls.Call call = server.calls.activeCall(peerAccount.uid);
        // The app must be the caller here, since the confirm step below comes from the app.
        assertEquals(me, call.from);
        peer.callOp(server.calls.proto(call), RINGING);
        // The cancel button appearing shows the app took in the peer's RINGING.
        assertTrue("ringing UI", AppHarness.waitFor(() -> screen.findViewById(R.id.cancel_call_button).isShown(), 5000));
        peer.callOp(server.calls.proto(call), ACCEPT);
        // The peer's ACCEPT is answered by the app, and that answer is what moves the server call
        // to CONFIRMED.
        assertTrue("confirmed by the caller (opt 4)", AppHarness.waitFor(() -> call.status == SocketCalls.CONFIRMED, 10000));
        assertTrue("joined channel", AppHarness.waitFor(() -> String.valueOf(call.chatId)
                .equals(TanzApplication.getInstance().getRtcEngine().getChannel()), 5000));
        // The peer's engine joins only after the app is in the channel; the hang-up button is then
        // awaited as the sign of a connected call.
        peerJoinsChannel(call);
        assertTrue("connected UI", AppHarness.waitFor(() -> screen.findViewById(R.id.hangup_button).isShown(), 5000));
        return screen;
    }

    private SocketCalls.Call callOf(long uid) {
        // reduce((a, b) -> b) keeps the last matching call, the newest one the uid takes part in,
        // or null when there is none. Status is not filtered, so a cancelled or ended call is
        // returned too.
        return server.calls.calls().stream().filter(c -> c.party(uid)).reduce((a, b) -> b).orElse(null);
    }

    @Test
    public void outgoingCallConnectsKeepsAliveAndEndsInRating() throws Exception {
        TanzMainActivity main = start(0);
        TanzPhoneCallActivity screen = placeCallAndConnect(main);
        AppHarness.shot(screen, "call-connected");
        // Looked up by the app's uid; placeCallAndConnect left exactly this call active.
        SocketCalls.Call call = server.calls.activeCall(me);

        // Ten one-second ticks reach the 10 s keep-alive period.
        advance(10);
        assertTrue("keep-alive opt 10", AppHarness.waitFor(() -> opSent(me, 10), 5000));
        // A BYE from the peer ends the call from the far side; the app is expected to move on to
        // the rating screen.
        peer.callOp(server.calls.proto(call), Club9Call.ChatCallReq.Opt.BYE);
        TanzRatingsActivity ratings = AppHarness.follow(TanzRatingsActivity.class, 10000);
        // By the time the rating screen is found, the call screen has finished or been destroyed.
        assertTrue(ended(screen));
        // A null channel shows the app's engine left the call's channel.
        assertEquals(null, TanzApplication.getInstance().getRtcEngine().getChannel());

        // The rating panel is the newest dialog; its decor view is measured and laid out by hand
        // at 480 px wide so the rating bar has a real width to aim the touch at.
        Dialog panel = ShadowDialog.getLatestDialog();
        RatingBar bar = panel.findViewById(R.id.rating_bar);
        View root = panel.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        // The touch point sits 70% of the way across the bar's content area, between its paddings;
        // the test expects this to register as a rating of 4.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.7f;
        // A DOWN followed by an UP 10 ms later at the same point (y 5) makes a complete tap on the
        // bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 5, 0));
        com.google.android.material.chip.ChipGroup tags = panel.findViewById(R.id.tag_group);
        assertEquals(5, tags.getChildCount());
        // The first tag chip; the server is expected to record its id as 1.
        tags.getChildAt(0).performClick();
        AppHarness.shot(ratings, "call-rating");
        panel.findViewById(R.id.submit_button).performClick();
        // Submitting sends the rating to the server, which stores it under the rater's uid.
        assertTrue("rated", AppHarness.waitFor(() -> call.ratings.containsKey(me), 5000));
        assertEquals(4, call.ratings.get(me).getRating());
        assertEquals(1, call.ratings.get(me).getTagIds(0));
        assertTrue("rating screen closes; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                AppHarness.waitFor(() -> ended(ratings), 5000));
    }

    @Test
    public void incomingCallRingsIsAnsweredAndHungUp() throws Exception {
        start(0);
        // The peer invites the app directly and expects reply code 0.
        assertEquals(0, peer.invite(me).getCode());
        TanzPhoneCallNotifyActivity notify = AppHarness.follow(TanzPhoneCallNotifyActivity.class, 10000);
        SocketCalls.Call call = server.calls.activeCall(me);
        assertTrue("rings (opt 1)", AppHarness.waitFor(() -> call.status == SocketCalls.RINGING, 5000));
        AppHarness.shot(notify, "call-incoming");
        // Answering on the notify screen moves the server call to ACCEPTED before the call screen
        // opens.
        notify.findViewById(R.id.answer_button).performClick();
        TanzPhoneCallActivity screen = AppHarness.follow(TanzPhoneCallActivity.class, 10000);
        assertEquals(SocketCalls.ACCEPTED, call.status);
        // Here the peer is the caller, so the peer sends CONFIRM, the step the app takes in
        // placeCallAndConnect.
        peer.callOp(server.calls.proto(call), Club9Call.ChatCallReq.Opt.CONFIRM);
        assertTrue("joined channel", AppHarness.waitFor(() -> String.valueOf(call.chatId)
                .equals(TanzApplication.getInstance().getRtcEngine().getChannel()), 5000));
        peerJoinsChannel(call);
        assertTrue("connected UI", AppHarness.waitFor(() -> screen.findViewById(R.id.hangup_button).isShown(), 5000));
        // Hanging up asks for confirmation first; the ok button of that dialog sends the end of
        // the call.
        screen.findViewById(R.id.hangup_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue("hung up (opt 8)", AppHarness.waitFor(() -> call.status == SocketCalls.ENDED, 5000));
        // The server records the app, the callee here, as the side that hung up.
        assertEquals(SocketCalls.BYE_CALLEE_HUNG_UP, call.byeReason);
        assertTrue(AppHarness.waitFor(() -> ended(screen), 3000));
    }

    @Test
    public void randomMatchPairsWaitingUsersAndConnects() throws Exception {
        TanzMainActivity main = start(0);
        // The peer waits first, so the app's request makes the pair and the app is the caller.
        Club9Call.ChatCallMatchRsp waiting = peer.request(3, 2061, Club9Call.ChatCallMatchReq.newBuilder().build(),
                Club9Call.ChatCallMatchRsp.class);
        assertEquals(0, waiting.getCode());
        TanzMatchActivity.Companion.startMatchActivity(main);
        TanzMatchActivity match = AppHarness.follow(TanzMatchActivity.class, 10000);
        assertTrue("matched", AppHarness.waitFor(() -> server.calls.activeCall(me) != null, 10000));
        SocketCalls.Call call = server.calls.activeCall(me);
        // The server flags calls made by matching, unlike invites.
        assertTrue(call.match);
        assertTrue("connecting", AppHarness.waitFor(() -> match.findViewById(R.id.connecting_layout).isShown(), 5000));
        AppHarness.shot(match, "match-connecting");
        // From here the match call follows the same ring, accept and confirm steps as an invite.
        peer.callOp(server.calls.proto(call), RINGING);
        peer.callOp(server.calls.proto(call), ACCEPT);
        assertTrue("confirmed", AppHarness.waitFor(() -> call.status == SocketCalls.CONFIRMED, 10000));
        assertTrue(AppHarness.waitFor(() -> TanzApplication.getInstance().getRtcEngine().getChannel() != null, 5000));
        peerJoinsChannel(call);
        // The match panel hides once the call is under way.
        assertTrue("chatting", AppHarness.waitFor(() -> !match.findViewById(R.id.match_panel).isShown(), 5000));
        // Twenty seconds is past the 16 s connect timeout; the status staying CONFIRMED shows the
        // timer stopped once chatting began.
        advance(20);
        assertEquals("no connect timeout once chatting", SocketCalls.CONFIRMED, call.status);
    }

    @Test
    public void matchingIsCancelledOnLeavingAndTimesOutWhileConnecting() throws Exception {
        TanzMainActivity main = start(0);
        TanzMatchActivity.Companion.startMatchActivity(main);
        TanzMatchActivity match = AppHarness.follow(TanzMatchActivity.class, 10000);
        // The app is on the server's waiting list before the screen is paused.
        assertTrue("waiting", AppHarness.waitFor(() -> server.calls.waitingForMatch().contains(me), 5000));
        // The count before pausing, so only cancels sent after the pause are counted.
        long cancels = sentByApp(SocketCalls.TYPE_MATCH_CANCEL);
        // callActivityOnPause runs the screen's onPause as leaving it would.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(match);
        // The cancel is checked as sent rather than by the waiting list: the screen stays MATCHING
        // until the cancel is answered, and a match request it repeats every 5 s (at a clock second
        // divisible by 5) in that window puts the user back on the list.
        assertTrue("cancelled (2064)", AppHarness.waitFor(() -> sentByApp(SocketCalls.TYPE_MATCH_CANCEL) > cancels, 5000));
        AppHarness.waitFor(() -> false, 500); // the cancel's reply reaches the screen, as before a user comes back
        // A repeat sent in that window can leave the user on the list, so matching again is the
        // request sent after the resume, on the list (the peer's request below must follow it).
        long matches = sentByApp(SocketCalls.TYPE_MATCH);
        // Resuming the screen should start matching again.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(match);
        assertTrue("matching again", AppHarness.waitFor(() -> sentByApp(SocketCalls.TYPE_MATCH) > matches
                && server.calls.waitingForMatch().contains(me), 5000));

        // The peer comes; nobody answers: after 16 s the app cancels (opt 5) and matches again.
        peer.request(3, 2061, Club9Call.ChatCallMatchReq.newBuilder().build(), Club9Call.ChatCallMatchRsp.class);
        // With both users waiting the server pairs them, and the screen shows it is connecting.
        assertTrue(AppHarness.waitFor(() -> match.findViewById(R.id.connecting_layout).isShown(), 5000));
        // callOf is used rather than activeCall so the call can still be checked once it is
        // cancelled.
        SocketCalls.Call call = callOf(me);
        // Seventeen ticks cross the 16 s connect timeout with a second to spare.
        advance(17);
        // Either CANCELLED or REJECTED is accepted as the outcome of the timeout.
        assertTrue("cancelled", AppHarness.waitFor(() -> call.status == SocketCalls.CANCELLED || call.status == SocketCalls.REJECTED, 5000));
        assertTrue("matching again", AppHarness.waitFor(() -> server.calls.waitingForMatch().contains(me), 5000));
    }

    @Test
    public void aDeniedCameraIsNotAskedForAgain() throws Exception {
        TanzMainActivity main = start(0);
        // Revoked after start's grant, so both screens find the camera missing and ask for it as
        // they open.
        shadowOf(AppHarness.app()).denyPermissions(Manifest.permission.CAMERA);
        TanzMatchActivity.Companion.startMatchActivity(main);
        // The match screen is checked first; the call screen is then opened from the still-running
        // main screen.
        denyCamera(AppHarness.follow(TanzMatchActivity.class, 10000));
        AppNavigator.startPhoneCall(main, peerUser(), 1);
        denyCamera(AppHarness.follow(TanzPhoneCallActivity.class, 10000));
    }

    /** The screen asked for the camera as it opened; the user says no, and it does not ask again. */
    private static void denyCamera(android.app.Activity screen) {
        // The request the screen made as it opened; its first permission must be the camera.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        // assertSame compares the request object: any new request would replace it, so the same
        // object means nothing was asked after the denial.
        assertSame("asked again", asked, shadowOf(screen).getLastRequestedPermission());
    }

    @Test
    public void giftRequestedByThePeerIsCheckedAgainstTheBalance() throws Exception {
        TanzMainActivity main = start(0);
        // The app holds 30 coins of currency 1.
        server.store.setBalance(me, 1, 30);
        TanzPhoneCallActivity screen = placeCallAndConnect(main);
        SocketCalls.Call call = server.calls.activeCall(me);

        // 50 coins asked, 30 held: the can't-afford dialog, nothing sent.
        server.calls.begGift(call.id, peerAccount.uid, 2);
        assertTrue(AppHarness.waitFor(() -> screen.findViewById(R.id.ask_gift_layout).isShown(), 5000));
        screen.findViewById(R.id.ask_gift_send).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The yu_e_remind_desc view marks the can't-afford dialog.
        assertNotNull(dialog.findViewById(R.id.yu_e_remind_desc));
        dialog.findViewById(R.id.cancel).performClick();
        // 10 coins asked: sent with the beg id, shown to the peer.
        long begId = server.calls.begGift(call.id, peerAccount.uid, 1);
        // Waits for the request banner to sit back at translationX 0 after the first one was
        // dismissed.
        assertTrue(AppHarness.waitFor(() -> screen.findViewById(R.id.ask_gift_layout).getTranslationX() == 0f, 5000));
        screen.findViewById(R.id.ask_gift_send).performClick();
        assertTrue("gift sent", AppHarness.waitFor(() -> !server.calls.gifts.isEmpty(), 5000));
        assertEquals(1, server.calls.gifts.size());
        assertEquals(1, server.calls.gifts.get(0).giftId);
        // The gift carries the id of the request it answers.
        assertEquals(begId, server.calls.gifts.get(0).begId);
        // 30 coins less the 10-coin gift leaves 20.
        assertEquals(20, server.store.account(me).balance(1));
        // The peer also receives the gift push, type 2057.
        peer.awaitPush(3, 2057, Club9Call.ChatCallGiftPSH.class);
    }

    @Test
    public void giftFromTheCallPanelIsSentWhenAffordable() throws Exception {
        TanzMainActivity main = start(0);
        server.store.setBalance(me, 1, 30);
        TanzPhoneCallActivity screen = placeCallAndConnect(main);
        screen.findViewById(R.id.call_panel_button).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        View root = panel.getWindow().getDecorView();
        // The panel's gifts and balance arrive asynchronously, so each poll measures and lays the
        // panel out again until the Rose gift and the balance 30 both appear.
        assertTrue("gifts and balance listed", AppHarness.waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 480, root.getMeasuredHeight());
            return AppHarness.withText(root, "Rose") != null && AppHarness.withText(root, "30") != null;
        }, 5000));

        // 10 coins of 30: sent to the peer, paid, shown in the call, the panel's balance follows.
        int sent = server.calls.gifts.size(); // the server's list holds earlier tests' gifts too
        ((View) AppHarness.withText(root, "Rose").getParent()).performClick();
        assertTrue("gift sent", AppHarness.waitFor(() -> server.calls.gifts.size() == sent + 1, 5000));
        assertEquals(1, server.calls.gifts.get(sent).giftId);
        assertEquals(20, server.store.account(me).balance(1));
        // The server's wallet now records one gift of id 1 received by the peer.
        assertEquals(Integer.valueOf(1), server.store.wallet.giftsReceived(peerAccount.uid).get(1L));
        assertTrue(AppHarness.waitFor(() -> screen.findViewById(R.id.gift_item_view1).isShown(), 5000));
        // The panel stays open and its balance shows the 20 left.
        assertTrue("panel open with the new balance", panel.isShowing() && AppHarness.withText(root, "20") != null);

        // 50 coins of 20: the can't-afford dialog, nothing sent.
        ((View) AppHarness.withText(root, "Kiss").getParent()).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.yu_e_remind_desc));
        // Half a second for any request the tap might have started to reach the server before the
        // count is checked.
        AppHarness.waitFor(() -> false, 500);
        assertEquals(sent + 1, server.calls.gifts.size());
    }

    @Test
    public void balanceRunningShortEndsTheCallInTheRechargePrompt() throws Exception {
        TanzMainActivity main = start(10);
        server.store.setBalance(me, 1, 15);
        // A 1.5 s minute: with 15 coins and a price of 10, the first minute is paid (cost 10, 5
        // left) and the second cannot be, so the server ends the call with BYE_BALANCE.
        server.calls.minuteMillis = 1500;
        try {
            TanzPhoneCallActivity screen = placeCallAndConnect(main);
            SocketCalls.Call call = server.calls.activeCall(me);
            // The app opens the recharge prompt once the server ends the call.
            TanzPromptRechargeActivity prompt = AppHarness.follow(TanzPromptRechargeActivity.class, 10000);
            assertEquals(SocketCalls.BYE_BALANCE, call.byeReason);
            assertEquals(10, call.cost);
            assertTrue(ended(screen));
            AppHarness.shot(prompt, "call-recharge");
        } finally {
            // Restored in finally because the server, and with it this setting, is shared by later
            // tests.
            server.calls.minuteMillis = 60_000;
        }
    }

    @Test
    public void outgoingCallTimesOutAndARefusedKeepAliveEndsTheCall() throws Exception {
        TanzMainActivity main = start(0);
        AppNavigator.startPhoneCall(main, peerUser(), 1);
        TanzPhoneCallActivity screen = AppHarness.follow(TanzPhoneCallActivity.class, 10000);
        assertTrue(AppHarness.waitFor(() -> server.calls.activeCall(me) != null, 10000));
        SocketCalls.Call call = server.calls.activeCall(me);
        // 46 s is still short of the 47 s outgoing timeout, so the call is still TRYING.
        advance(46);
        assertEquals(SocketCalls.TRYING, call.status);
        // Two more ticks reach 48 s, past 47.
        advance(2);
        assertTrue("cancelled at 47 s (opt 5)", AppHarness.waitFor(() -> call.status == SocketCalls.CANCELLED, 5000));
        assertTrue(AppHarness.waitFor(() -> ended(screen), 3000));

        // A call the server ended without telling the app: the next keep-alive gets 40001 and the
        // app closes the call screen as ended.
        TanzPhoneCallActivity second = placeCallAndConnect(main);
        SocketCalls.Call live = server.calls.activeCall(me);
        synchronized (server.calls) {
            // The server call is marked ended without any message to the app.
            live.status = SocketCalls.ENDED;
        }
        // Ten ticks bring the next keep-alive.
        advance(10);
        assertTrue("closed after 40001", AppHarness.waitFor(() -> ended(second), 10000));
        // The keep-alive (opt 10) is what received the refusal.
        assertTrue(opSent(me, 10));
    }

    @Test
    public void giftPlayerPlaysTheAnimationOnceAndCloses() throws Exception {
        // No start here: no login, peer or clock swap, just the server for the animation file plus
        // paused frames and device time.
        server = AppHarness.server();
        ShadowChoreographer.setPaused(true);
        AppHarness.deviceTime = true;
        // The animationUrl extra points at a seeded animation file on the stub server.
        TanzGiftPlayerActivity player = Robolectric.buildActivity(TanzGiftPlayerActivity.class,
                new android.content.Intent(AppHarness.app(), TanzGiftPlayerActivity.class)
                        .putExtra("animationUrl", server.baseUrl() + "files/seed/gift-3.svga")).setup().get();
        // Given a URL, the player finishes by itself after playing.
        assertTrue(AppHarness.waitFor(player::isFinishing, 5000));
        // Built without the extra, the player is expected to still be open 300 ms later.
        TanzGiftPlayerActivity noUrl = Robolectric.buildActivity(TanzGiftPlayerActivity.class).setup().get();
        AppHarness.waitFor(() -> false, 300);
        assertFalse(noUrl.isFinishing());
    }
}
