/*
 * Builds the protobuf messages the app sends over SocketManager's connection and wraps each send
 * in an Observable whose emitter SocketManager later completes. sendObservable's two flags choose
 * whether the send is gated on a ready, authorised connection and whether it is resent on timeout.
 * Auth requests skip the gate, because they are what makes the connection ready. Most other
 * requests pass through it. Incoming toast notifies are unpacked here and posted to the event bus.
 */
package com.evletra.tanz.socket;

import android.annotation.SuppressLint;

import com.auvchat.proto.base.AuvAuth;
import com.auvchat.proto.base.AuvCommon;
import com.auvchat.proto.base.AuvMessage;
import com.auvchat.proto.im.AuvSync;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evletra.base.model.ClientInfo;
import com.evletra.tanz.TanzApplication;
import com.evletra.tanz.base.AppPreferences;
import com.evletra.tanz.data.event.TanzEventAppUpdate;
import com.evletra.tanz.socket.SocketReqException.SocketReqStatus;
import com.evletra.tanz.socket.model.SocketAuthSuccess;
import com.evletra.tanz.socket.model.TcpAuthEvent;
import com.evletra.tanz.socket.rsp.SocketCommonObserver;
import com.evletra.tanz.socket.rsp.SocketRsp;
import com.evletra.tanz.socket.tcp.MessagePacket;

import java.util.UUID;

import common.DefaultObserver;
import util.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import api.SignUtils;
import rxschedulers.IoScheduler;
import packet.SocketPacketBuilder;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class SocketSender {

    /**
     * Set when an auth is sent and cleared in the auth observer's onEnd, so only one auth runs at
     * a time unless a caller forces one.
     */
    private static boolean authInProgress;

    /**
     * With checkReady, a missing connection fails the emitter and asks the application to connect;
     * a connection where isSessionAuthorized is false fails it and posts a TcpAuthEvent. Otherwise the
     * message is handed to SocketManager, with retryOnTimeout as its retry-on-timeout flag.
     */
    private static void sendWhenReady(boolean checkReady, AuvMessage.Message proto, boolean retryOnTimeout, ObservableEmitter<SocketRsp> emitter) throws Exception
    {
        if (checkReady){
            // 连接未准备好
            if (!TanzApplication.getSocketManager().isConnected()){
                emitter.onError(new SocketReqException(SocketReqStatus.STATUS_NO_CONNECTION));
                TanzApplication.getInstance().connectSocket();
                return;
            }
            // 未授权
            if (!TanzApplication.getInstance().isSessionAuthorized()){
                emitter.onError(new SocketReqException(SocketReqStatus.STATUS_NOT_AUTH));
                TanzApplication.getEventBus().post(new TcpAuthEvent());
                return;
            }
        }
        MessagePacket packet = new MessagePacket();
        packet.message = proto;

        TanzApplication.getSocketManager().send(packet, emitter, retryOnTimeout);
    }

    /**
     * Called by SocketManager for category-0 type-11 messages; a payload that fails to parse is
     * logged and dropped.
     */
    public static void handleToastNotify(AuvMessage.Message proto)
    {
        try
        {
            Logger.info("parseCommonToastNotify");
            AuvCommon.CommonToastNotify notify = proto.getMessageObject().unpack(AuvCommon.CommonToastNotify.class);
            TanzApplication.getEventBus().post(notify);
        }
        catch (InvalidProtocolBufferException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A forced call goes ahead even while an earlier auth is still pending. The flag is set before
     * sending, so a second unforced call made meanwhile returns at once.
     */
    public static void sendAuth(boolean force)
    {
        if (authInProgress && !force)
        {
            return;
        }

        authInProgress = true;
        Logger.info("sendAuth");
        if (TanzApplication.getInstance().isLoggedIn()) {
            sendAuthRequest();
        }
        else{
            sendGuideAuth();
        }
    }


    /**
     * The ack reuses the original message's sequence number, so the server can match it. Its
     * category/type pair is one for which SocketManager registers no emitter, so the subscriber
     * only sees errors raised when the connection is not ready.
     */
    public static void sendAck(int code, int originalMsgCate, int originalMsgType, int originalSeqNo)
    {
        AuvCommon.CommonACK ack = AuvCommon.CommonACK.newBuilder().setCode(code)
                .setOriginalMsgType(originalMsgType)
                .setOriginalMsgCate(originalMsgCate)
                .build();
        sendRequest(SocketPacketBuilder.buildMessageWithSeq(0, 2, ack, originalSeqNo))
                .subscribe( new DefaultObserver());
    }

    /**
     * A new random UUID and the current millisecond timestamp go into both the request and its
     * signature, so each call produces a different signed request.
     */
    public static void sendGuideAuth()
    {
        Logger.info("sendGuideAuth");
        final String uuid = UUID.randomUUID().toString();
        ClientInfo info = TanzApplication.getInstance().getClientInfo();
        final String appVersion = info.getVersion();
        final String deviceId = info.getDevice_id();
        final String model = info.getModel();
        final String os = info.getSystem();
        final String timeStamp = String.valueOf(System.currentTimeMillis());
        final  String sig = SignUtils.signGuide(uuid, AppPreferences.getSecretKey(),info, timeStamp, 1, true);
        Logger.info("sendAuth sig=" + sig);

        AuvAuth.GuideAuthReq req = AuvAuth.GuideAuthReq.newBuilder()
                .setUuid(uuid)
                .setVersion(appVersion)
                .setDeviceId(deviceId)
                .setModel(model)
                .setOs(os)
                .setTimestamp(timeStamp)
                .setSig(sig)
                .setPVer(1)
                .setLang(info.getLang())
                .build();

        AuvMessage.Message proto = SocketPacketBuilder.buildMessage(0, 4, req);
        // Flags are retry-on-timeout true and readiness check false: auth must go out before the
        // connection counts as authorised, and it is resent on timeout.
        sendObservable( proto, true, false )
                .subscribeOn( IoScheduler.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( new SocketCommonObserver() {

                    @Override
                    public void onEnd()
                    {
                        super.onEnd();
                        // Cleared after both success and failure, so a failed auth never blocks
                        // the next sendAuth.
                        authInProgress = false;
                    }

                    @Override
                    public void onSuccess( SocketRsp rsp )
                    {
                        AuvMessage.Message proto = rsp.getMessage();
                        AuvCommon.CommonRsp commonRsp = SocketPacketBuilder.parseCommonRsp(proto);
                        Logger.info("sendAuth:rsp:" + commonRsp.getCode() + ",msg:" + commonRsp.getMsg());
                        // Only a zero code posts SocketAuthSuccess; a non-zero code is only
                        // logged.
                        if (commonRsp.getCode() == 0)
                        {
                            TanzApplication.getEventBus().post(new SocketAuthSuccess(1));
                        }
                    }

                } );
    }

    //向服务器发送消息
    public static Observable<SocketRsp> sendRequest(AuvMessage.Message proto){
        // Ordinary requests are checked for readiness but never resent on timeout, so the
        // subscriber gets one timeout error after about ten seconds.
        return sendObservable(proto, false,true);
    }

    private static Observable<SocketRsp> sendObservable(AuvMessage.Message proto, boolean retryOnTimeout, boolean checkReady){
        // Nothing is sent until subscription, and each subscription sends the message again.
        return Observable.create(emitter -> sendWhenReady(checkReady, proto, retryOnTimeout, emitter));
    }

    /**
     * Sent with no readiness check and no retry; SocketManager's timer calls this every ten
     * seconds while connected.
     */
    public static void sendPing(){
        AuvMessage.Message.Builder builder = AuvMessage.Message.newBuilder()
                .setMessageCate(0)
                .setMessageType(AuvMessage.Message.Type.HEARTBEAT.getNumber());
        AuvMessage.Message proto = builder.build();
        Logger.debug( "socket", "sendPing");
        sendObservable(proto, false, false).subscribe(new DefaultObserver());
    }

    /**
     * Session-based auth for logged-in users; it is signed with the stored session, the secret
     * key, client info and the current timestamp, like the guest variant.
     */
    @SuppressLint("CheckResult")
    public static void sendAuthRequest()
    {
        ClientInfo info = TanzApplication.getInstance().getClientInfo();
        final String session = AppPreferences.getSession();
        final String appVersion = info.getVersion();
        final String deviceId = info.getDevice_id();
        final String model = info.getModel();
        final String os = info.getSystem();
        final String timeStamp = String.valueOf(System.currentTimeMillis());
        final  String sig = SignUtils.signAuth(session, AppPreferences.getSecretKey(), info, timeStamp, 1, false);
        Logger.info("sendAuth sig=" + sig);

        AuvAuth.AuthReq req = AuvAuth.AuthReq.newBuilder()
                .setSession(session)
                .setVersion(appVersion)
                .setDeviceId(deviceId)
                .setModel(model)
                .setOs(os)
                .setTimestamp(timeStamp)
                .setSig(sig)
                .setPVer(1)
                .setLang(info.getLang())
                .setPackageName(info.getAppPackage())
                .build();

        AuvMessage.Message proto = SocketPacketBuilder.buildMessage(0, 4, req);
        sendObservable(proto, true, false)
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( new SocketCommonObserver() {

                    @Override
                    public void onEnd()
                    {
                        super.onEnd();
                        authInProgress = false;
                    }

                    @Override
                    public void onSuccess( SocketRsp rsp )
                    {
                        try
                        {
                            AuvMessage.Message proto = rsp.getMessage();
                            AuvAuth.AuthRsp authRsp = proto.getMessageObject().unpack( AuvAuth.AuthRsp.class );
                            Logger.info("sendAuth:rsp:" + authRsp);
                            if (authRsp.getCode() == 0)
                            {
                                // The app version is stored only after a successful auth, so it
                                // records the last version the server accepted.
                                AppPreferences.setLastAuthAppVersion(appVersion);
                                TanzApplication.getEventBus().post(new SocketAuthSuccess(2));
                                // 授权成功
                                Logger.info("auth sucessed");
                                Logger.info("update:" + authRsp.getNeedUpdate());
                                // A positive update flag stores the flag and update details and
                                // notifies listeners. If the server reports no update but one was
                                // stored earlier, the stored flag and details are cleared and
                                // listeners are notified again. For example, a stored 1 and a
                                // reply of 0 clear the prompt and post TanzEventAppUpdate. If
                                // nothing was stored, the values are just zeroed without an event.
                                if (authRsp.getNeedUpdate() > 0)
                                {
                                    AppPreferences.setAppUpdateNeeded(authRsp.getNeedUpdate());
                                    AppPreferences.setAppUpdateInfo( authRsp.getAppUrl(), authRsp.getUpdateIntro());
                                    TanzApplication.getEventBus().post(new TanzEventAppUpdate());
                                }
                                else if (AppPreferences.getAppUpdateNeeded() != 0)
                                {
                                    AppPreferences.setAppUpdateNeeded(0);
                                    AppPreferences.setAppUpdateInfo( "", "");
                                    TanzApplication.getEventBus().post(new TanzEventAppUpdate());
                                }
                                else
                                {
                                    AppPreferences.setAppUpdateNeeded(0);
                                    AppPreferences.setAppUpdateInfo( "", "");
                                }
                            }
                        }
                        catch (InvalidProtocolBufferException e)
                        {
                            e.printStackTrace();
                        }
                    }

                } );

    }

    /**
     * Asks for sync data after lastKey; this category/type pair expects no emitter, so the data is
     * not delivered to this subscriber.
     */
    public static void sendSync(AuvSync.SyncType type, long lastKey)
    {
        AuvSync.Sync sync = AuvSync.Sync.newBuilder()
                .setType(type)
                .setLastKey(lastKey)
                .build();
        Logger.info("sendSync:" + type + ",last_key=" + lastKey);
        sendRequest( SocketPacketBuilder.buildMessage( 1, 700, sync ) )
                .subscribe( new DefaultObserver());
    }

    /**
     * Confirms lastKey for the given sync type; like sendSync, it is fire-and-forget, and failures
     * only reach the DefaultObserver.
     */
    public static void sendSyncKeyConfirm(AuvSync.SyncType type, long lastKey)
    {
        AuvSync.SyncKeyConfirmNotify confirm = AuvSync.SyncKeyConfirmNotify.newBuilder()
                .setType(type)
                .setLastKey(lastKey)
                .build();
        Logger.info("sendSync:" + type + ",last_key=" + lastKey);
        sendRequest( SocketPacketBuilder.buildMessage( 1, 702, confirm))
                .subscribe( new DefaultObserver());
    }
}
