package com.evletra.tanz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.auvchat.proto.club9.Club9Call;
import com.evletra.tanz.data.User;
import com.evletra.tanz.ui.call.TanzPhoneCallActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Account;
import stubserver.SocketCalls;
import stubserver.StubServer;
import stubserver.TestClient;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHarness.server();
    }

    @Test
    public void explore() throws Exception {
        StubServer server = AppHarness.server();
        Account peer = server.store.seedAccount("Peer", 2, "pw");
        TestClient tc = TestClient.login(server, server.store.loginByPassword("+" + peer.ucode, "pw"));
        TanzMainActivity main = AppHarness.startLoggedIn();
        shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        User user = new User();
        user.setUid(peer.uid);
        user.setNick_name("Peer");
        AppNavigator.startPhoneCall(main, user, 1);
        TanzPhoneCallActivity call = AppHarness.follow(TanzPhoneCallActivity.class, 10000);
        assertTrue(AppHarness.waitFor(() -> server.calls.activeCall(peer.uid) != null, 10000));
        SocketCalls.Call c = server.calls.activeCall(peer.uid);
        Club9Call.Call pc = server.calls.proto(c);
        tc.callOp(pc, Club9Call.ChatCallReq.Opt.RINGING);
        AppHarness.waitFor(() -> false, 1000);
        AppHarness.shot(call, "call-ringing");
        tc.callOp(pc, Club9Call.ChatCallReq.Opt.ACCEPT);
        assertTrue(AppHarness.waitFor(() -> c.status == 3, 10000));
        io.agora.rtc2.RtcEngine remote = io.agora.rtc2.RtcEngine.create(AppHarness.app(), "x", new io.agora.rtc2.IRtcEngineEventHandler() {});
        remote.enableVideo();
        remote.joinChannel(c.channelKey, String.valueOf(c.chatId), null, (int) peer.uid);
        AppHarness.waitFor(() -> false, 3000);
        AppHarness.shot(call, "call-connected");
        call.findViewById(R.id.hangup_button).performClick();
        AppHarness.waitFor(() -> false, 3000);
        System.out.println("STATUS " + c.status);
    }
}
