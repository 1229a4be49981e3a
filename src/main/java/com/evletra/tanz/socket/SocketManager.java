/*
 * Keeps one shared TCP connection to the server alive and matches each outgoing request with the
 * response that carries the same sequence number. Connecting first resolves socket addresses from
 * the cached or freshly fetched config, then hands them to the TcpConnection, whose listener
 * callbacks drive status changes, heartbeat timers and packet parsing. Sent packets that expect a
 * reply park their emitter in pendingRequests and a ten-second entry in timeoutQueue; a matching
 * response clears both, and a periodic sweep resends or fails the expired ones. Status changes are
 * published as ConnectionHolder events on the application event bus.
 */
package com.evletra.tanz.socket;

import android.text.TextUtils;

import com.auvchat.proto.base.AuvAuth;
import com.auvchat.proto.base.AuvMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evletra.http.model.SocketUrl;
import com.evletra.http.rsp.CommonRsp;
import com.evletra.tanz.TanzApplication;
import com.evletra.tanz.base.CommonUtils;
import com.evletra.tanz.data.ConfigRsp;
import com.evletra.tanz.data.event.TanzEventAppOverdueSession;
import com.evletra.tanz.socket.SocketReqException.SocketReqStatus;
import com.evletra.tanz.socket.rsp.SocketRsp;
import com.evletra.tanz.socket.tcp.ConnectionListener;
import com.evletra.tanz.socket.tcp.HostAddress;
import com.evletra.tanz.socket.tcp.MessagePacket;
import com.evletra.tanz.socket.tcp.Packet;
import com.evletra.tanz.socket.tcp.TcpConnection;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import util.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import callback.ApiCallback;
import rxschedulers.IoScheduler;
import rxobservers.TimerObserver;
import util.ViewUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

public class SocketManager{
    /**
     * Serialises connecting, disconnecting and the heartbeat check, so a reconnect cannot start
     * while connectReal is still inside connectTo.
     */
    private final Object lock = new Object();
    /**
     * Emitters waiting for a reply, keyed by sequence number; an entry is removed only by
     * completeRequest, on either a response or a timeout.
     */
    private final ConcurrentHashMap<Integer, ObservableEmitter<SocketRsp>> pendingRequests = new ConcurrentHashMap<>();
    /**
     * One entry per sent packet; poll only returns entries whose ten-second deadline has passed,
     * which is how processTimeouts finds expired requests.
     */
    private final DelayQueue<DelayedRequest> timeoutQueue = new DelayQueue<>();
    /**
     * Wall-clock milliseconds of the last heartbeat sent and the last heartbeat received;
     * resetStatus sets both to 0, and checkPingTimeout reads 0 as "nothing received yet".
     */
    private volatile long lastPingTime, lastPongTime;
    private volatile boolean closing = false;
    /**
     * Shared by every caller through nextSequence; starts at 1, so the first number handed out is
     * 2.
     */
    private static int sequence = 1;
    private static final Object sequenceLock = new Object();

    /**
     * Replaced as a whole on each state change rather than mutated, so getStatus readers always
     * see one consistent holder.
     */
    private final AtomicReference<ConnectionHolder> status = new AtomicReference<>(new ConnectionHolder(ConnectionHolder.ConnectionState.DISCONNECTED));
    /**
     * Created eagerly when the class loads, so the private constructor's listener is registered
     * before any caller reaches getInstance.
     */
    private static final SocketManager INSTANCE = new SocketManager();
    private final TcpConnection connection;
    /**
     * Non-null only while a config fetch started by checkConnect is still running; checkConnect
     * uses it to allow just one fetch at a time.
     */
    private Disposable connectCheckDisposable;
    /**
     * Both timers are started in handleOpened and disposed in resetStatus, so they tick only while
     * the connection is up.
     */
    private TimerObserver<Long> pingCheckTimer, requestTimeoutTimer;

    /**
     * Timeout record for one sent packet; equality and hash use only the sequence number, so a
     * throwaway instance built from just a seqNo can find and remove the queued one.
     */
    public static class DelayedRequest implements Delayed{
        public boolean retryOnTimeout;
        public int retriesLeft;
        public MessagePacket packet;
        private final int seqNo;
        private final long deadline;

        /**
         * The deadline is fixed at construction, ten seconds later; a resend builds a fresh
         * instance and so gets a fresh ten seconds.
         */
        public DelayedRequest(int seqNo){
            this.seqNo = seqNo;
            this.deadline = System.currentTimeMillis() + 10_000L;
        }

        public int getSeqNo()
        {
            return seqNo;
        }

        public DelayedRequest(int seqNo, boolean retryOnTimeout, int retryNum, MessagePacket packet){
            this(seqNo);
            this.retryOnTimeout = retryOnTimeout;
            this.retriesLeft = retryNum;
            this.packet = packet;
        }

        @Override
        public long getDelay(TimeUnit unit){
            long diff = deadline - System.currentTimeMillis();
            return unit.convert(diff, TimeUnit.MILLISECONDS);
        }

        @Override
        public int compareTo(Delayed o){
            // Ordering by deadline is what DelayQueue needs to hand out the earliest expiry first;
            // a foreign Delayed always sorts after this one.
            if(!(o instanceof DelayedRequest)){
                return -1;
            }
            if(o == this){
                return 0;
            }
            DelayedRequest other = (DelayedRequest)o;
            return Long.compare(deadline, other.deadline);
        }

        @Override
        public boolean equals(Object obj){
            if(!(obj instanceof DelayedRequest)){
                return false;
            }
            if(obj == this){
                return true;
            }
            DelayedRequest other = (DelayedRequest)obj;
            // The deadline is ignored here, so contains and remove match any queued entry with the
            // same sequence number.
            return seqNo == other.seqNo;
        }

        @Override
        public int hashCode(){
            return seqNo;
        }
    }

    /**
     * The listener routes every connection event into this manager: open starts the connected
     * path, and packets go to the parser.
     */
    private SocketManager(){
        connection = new TcpConnection();
        connection.addListener(new ConnectionListener() {
            @Override
            public void onOpen(TcpConnection conn) {
                onConnected();
            }

            @Override
            public void onError(Exception e) {
                Logger.error( "socket", "connectionClosedOnError", e);
                // An error close passes a negative code, which makes handleClosed reconnect
                // straight away; a normal close passes 1 and does not.
                handleClosed(-1);
            }

            @Override
            public void onClosed(){
                Logger.debug( "socket", "connectionClosed");
                handleClosed(1);
            }

            @Override
            public void onPacket(Packet packet)
            {
                onPacketReceived( packet );
            }
        });

    }

    private List<HostAddress> toSocketAddresses(ConfigRsp config)
    {
        // A null config gives null rather than an empty list; callers check the result with
        // ViewUtils.isNotEmpty, which covers both.
        if (config == null)
            return null;

        List<SocketUrl> list = config.socket_addresses;
        List<HostAddress> addresses = new ArrayList<>();

        if (!CommonUtils.isCollectionEmpty(list)){
            for (SocketUrl url : list) {
                addresses.add(new HostAddress(url));
            }
        }

        return addresses;
    }

    public static SocketManager getInstance(){
        return INSTANCE;
    }

    /**
     * Each tick of pingCheckTimer runs checkPingTimeout; errors and completion are ignored, so the
     * timer only stops when it is disposed.
     */
    private TimerObserver<Long> createPingCheckObserver()
    {
        return new TimerObserver<Long>() {

            @Override
            public void onNext(Long aLong) {
                checkPingTimeout();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * Each tick of requestTimeoutTimer runs processTimeouts, so expired requests are
     * swept about every ten seconds.
     */
    private TimerObserver<Long> createRequestTimeoutObserver()
    {
        return new TimerObserver<Long>() {

            @Override
            public void onNext(Long aLong) {
                processTimeouts();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * Locked because callers may build packets from different threads. Once the value reaches
     * Integer.MAX_VALUE, the next call wraps it to 1 instead of overflowing: for example,
     * MAX_VALUE - 1 gives MAX_VALUE, and the call after that gives 1. Zero and negative numbers
     * are never returned.
     */
    public static int nextSequence(){
        synchronized (sequenceLock) {
            if (sequence < Integer.MAX_VALUE) {
                sequence++;
            } else {
                sequence = 1;
            }
            return sequence;
        }
    }

    private void checkPingTimeout()
    {
        synchronized (lock)
        {
            long pongTime = lastPongTime;
            // Uses the previous ping's timestamp because lastPingTime is only updated after this
            // check. Ticks are ten seconds apart: with a pong at t=0 and pings at 10…50 s, the
            // tick at 60 s sees 50000 − 0 ≥ 50000 and reconnects. A pongTime of 0 skips the check,
            // so a connection that never received any heartbeat is not torn down here.
            if (pongTime > 0 && lastPingTime - pongTime >= 5 * 10_000L){
                Logger.debug( "socket", "5次ping未收到消息,断开重连");
                reconnect();
            }
        }

        // The ping is sent even when a reconnect was just requested, because reconnect only
        // schedules the work on the UI scheduler.
        SocketSender.sendPing();
        lastPingTime = System.currentTimeMillis();
    }

    /**
     * Drains every entry that has already expired; entries still within their ten seconds stay
     * queued, so one call may handle none or several.
     */
    private void processTimeouts(){
        while(true){
            DelayedRequest next = timeoutQueue.poll();
            if (next == null){
                return;
            }
            int seqNo = next.getSeqNo();
            ObservableEmitter<SocketRsp> emitter = pendingRequests.get(seqNo);
            // Retryable entries are resent, with one fewer retry, under the same sequence number
            // and emitter; sendPacket puts them back in the queue with a new deadline. With send's
            // 5 retries, a request gets six attempts before it fails.
            if (next.retryOnTimeout){
                if (next.retriesLeft > 0){
                    MessagePacket packet = next.packet;
                    // The polled entry has already left the queue, so sendPacket's contains check
                    // will not block the new entry.
                    sendPacket(packet, emitter, true, next.retriesLeft - 1);
                    continue;
                }
                if(null != emitter){
                    completeRequest(null, SocketReqStatus.STATUS_TIMEOUT, seqNo);
                }
                // Once a retryable request runs out of attempts, the whole connection is treated
                // as stale and reconnected, except while TanzMessageParser reports a call in
                // progress.
                if(!TanzMessageParser.isInCall()){
                    reconnect();
                }
            }
            else{
                if(null != emitter){
                    completeRequest(null, SocketReqStatus.STATUS_TIMEOUT, seqNo);
                }
            }
        }
    }

    /**
     * Success and failure use the same path: a response gives onNext then onComplete, and a null
     * response gives onError with the given status. The map entry is removed afterwards, so a late
     * second response for the same seqNo finds nothing.
     */
    private void completeRequest(SocketRsp rsp, SocketReqStatus status, int seqNo){
        ObservableEmitter<SocketRsp> emitter = pendingRequests.get(seqNo);
        Logger.debug( "socket", "seqNo=" + seqNo + ",emitter=" + (emitter == null));
        if(null != emitter){
            noOp();
            if(null != rsp){
                emitter.onNext(rsp);
                emitter.onComplete();
            }else{
                Logger.debug( "socket", "seqNo=" + seqNo);
                emitter.onError(new SocketReqException(status));
            }
            pendingRequests.remove(seqNo);
        }
    }

    /**
     * Runs on the UI scheduler through connectWithAddresses. Any exception from connectTo is
     * caught here and turned into the connect-failed path, so callers never see it.
     */
    private void connectReal(List<HostAddress> addresses) throws Exception
    {
        synchronized (lock) {
            if (isConnected()){
                return;
            }
            try {
                Logger.debug( "socket", "webSocket connectReal:" + addresses);
                connection.connectTo(addresses);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                onConnectFailed();
            }
        }
    }

    private void doDisconnect(boolean autoReconnect) throws Exception {
        disconnectConnection(autoReconnect);
    }

    /**
     * The CONNECT_FAILED event is posted only if a connect attempt was in progress; in every case
     * the status falls back to DISCONNECTED.
     */
    private void handleConnectFailed() throws Exception {
        if(getStatus().getState() == ConnectionHolder.ConnectionState.CONNECTING) {
            resetStatus();
            TanzApplication.getEventBus().post(new ConnectionHolder(ConnectionHolder.ConnectionState.CONNECT_FAILED));
        }else{
            resetStatus();
        }
    }

    /**
     * Runs on the IO scheduler after the listener's onOpen. The CONNECTED state is set before the
     * event is posted, so subscribers that call isConnected already see true.
     */
    private void handleOpened() throws Exception {
        Logger.debug("socket", "webSocket onOpen:");
        ConnectionHolder holder = new ConnectionHolder(ConnectionHolder.ConnectionState.CONNECTED);
        status.set(holder);
        TanzApplication.getEventBus().post(holder);
        TanzMessageParser.Companion.getProcessedSeqnos().clear();

        // ping every 10 seconds
        CommonUtils.disposeQuietly(pingCheckTimer);
        // Any earlier timers are disposed first, so repeated opens cannot leave duplicate timers
        // running. Both intervals fire immediately (delay 0) and then every 10000 ms on the
        // computation scheduler.
        pingCheckTimer = Observable.interval(0L, 10000L, TimeUnit.MILLISECONDS)
                .observeOn(IoScheduler.computation())
                .subscribeWith(createPingCheckObserver());

        CommonUtils.disposeQuietly(requestTimeoutTimer);
        requestTimeoutTimer = Observable.interval(0L, 10000L, TimeUnit.MILLISECONDS)
                .observeOn(IoScheduler.computation())
                .subscribeWith(createRequestTimeoutObserver());
    }

    /**
     * Every close resets status and stops the timers at once, before any reconnect looks at the
     * status; only a negative code starts a new connection without waiting.
     */
    private void handleClosed(int closeCode){
        Logger.debug( "socket", "webSocket onClosed:" + closeCode);
        resetStatus();
        if (closeCode < 0) {
            Logger.debug( "socket", "socket closed on exception: reconnect immediately");
            connectAsync();
        }
    }

    private void onConnectFailed(){
        CommonUtils.subscribeOnIo(this::handleConnectFailed);
    }

    private void onConnected(){
        CommonUtils.subscribeOnIo(this::handleOpened);
    }

    /**
     * Handles category-0 messages by type: 0 records a heartbeat, 11 is a toast notify, and 9 is a
     * session-invalid notify; other types are ignored here.
     */
    private void dispatchCommand(AuvMessage.Message message){
        switch (message.getMessageType()){
            case AuvMessage.Message.Type.HEARTBEAT_VALUE:
                onPingReceived();
                break;
            case 11:
                SocketSender.handleToastNotify(message);
                break;
            case 9:
                handleSessionInvalid(message);
                break;
        }
    }

    /**
     * Called on the connection's callback path. Exceptions are caught and logged, so one bad
     * message cannot break delivery of the next.
     */
    private void onPacketReceived( Packet packet )
    {
        if (!(packet instanceof MessagePacket))
        {
            Logger.warn( "socket", "parsePacket error!");
            return;
        }

        try {
            MessagePacket sp = (MessagePacket) packet;
            AuvMessage.Message proto = sp.message;
            // A packet whose message failed to decode arrives with a null message and is dropped
            // without any log.
            if (proto == null)
            {
                return;
            }

            Logger.debug( "socket", "parsePacket:" + proto.getMessageType());
            parseMessage(proto);
        } catch (Exception e) {
            Logger.warn( "socket", "recv packet error!");
            e.printStackTrace();
        }
    }

    //处理消息响应
    private void parseMessage(AuvMessage.Message message){
        Logger.debug( "socket", "parseMessage:" + message + "  message.getMessageCate() = " + message.getMessageCate());
        // Category 0 is handled here, category 1 goes to ImMessageHandler, and everything else is
        // queued to TanzMessageParser. Routing happens before the response matching below, so a
        // response is seen by its category handler as well as by its waiting caller.
        if(message.getMessageCate() == 0){
            dispatchCommand(message);
        }else if(message.getMessageCate() == 1){
            ImMessageHandler.getInstance().onMessage(message);
        } else{
            TanzMessageParser.getInstance().enqueueMessage(message);
        }

        int seqNo = message.getSeqno();
        String msgName = MessagePacket.getMessageTypeName(message);
        Logger.debug("socket", "messageTypeName:" + msgName);
        // Only messages whose type name ends in "RSP" (any case), or that have no name at all, are
        // treated as replies. Their timeout entry is removed first, so the sweep cannot fail a
        // request that has just been answered.
        if(TextUtils.isEmpty(msgName) || msgName.toUpperCase().endsWith("RSP")){
            timeoutQueue.remove(new DelayedRequest(seqNo));
            completeRequest(new SocketRsp(message), SocketReqStatus.STATUS_UNKONWN, seqNo);
        }
    }

    /**
     * Its only use is as the reference time for checkPingTimeout.
     */
    private void onPingReceived(){
        this.lastPongTime = System.currentTimeMillis();
        Logger.debug( "socket", "receive ping:" + this.lastPongTime);
    }

    /**
     * Unpacks the notify and posts its text as a TanzEventAppOverdueSession; a payload that fails
     * to parse is logged and dropped.
     */
    private void handleSessionInvalid(AuvMessage.Message message) {
        try {
            Logger.info("parseSessionInvalidNotify");
            AuvAuth.SessionInvalidNotify notify = message.getMessageObject().unpack(AuvAuth.SessionInvalidNotify.class);
            TanzEventAppOverdueSession event = new TanzEventAppOverdueSession();
            event.message = notify.getMsg();
            TanzApplication.getEventBus().post(event);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for category 1 with type 700 or 702, and category 0 with type 2 or 0. These
     * are the pairs SocketSender passes for sync, sync-key confirm and ack. For these, no emitter
     * is registered, even when one is supplied.
     */
    private boolean needsResponse(MessagePacket packet){
        int cat = packet.message.getMessageCate();
        int type = packet.message.getMessageType();
        if(cat == 1
                && (type == 700
                || type == 702)){
            return false;
        }
        if(cat == 0
                && (type == 2
                || type == AuvMessage.Message.Type.HEARTBEAT_VALUE)){
            return false;
        }

        return true;
    }

    /**
     * Also runs when a connection fails or is disconnected, so it must stay safe to call when no
     * timers exist.
     */
    private void resetStatus(){
        Logger.debug( "socket", "webSocket resetStatus:");
        ConnectionHolder holder = new ConnectionHolder(ConnectionHolder.ConnectionState.DISCONNECTED);
        status.set(holder);
        lastPongTime = lastPingTime = 0;
        CommonUtils.disposeQuietly(pingCheckTimer);
        CommonUtils.disposeQuietly(requestTimeoutTimer);
        TanzApplication.getEventBus().post(holder);
    }

    //实际发送
    private boolean sendPacket(MessagePacket packet, ObservableEmitter<SocketRsp> emitter,
                               boolean retryOnTimeout, int retries){
        try{
            // Without a connection, the caller's emitter fails at once and a connect is scheduled.
            // The method still returns true here; it returns false only when an exception is
            // thrown while sending.
            if (connection == null || !isConnected()){
                if(null != emitter){
                    emitter.onError(new SocketReqException(SocketReqStatus.STATUS_NO_CONNECTION));
                }
                connectAsync();
                return true;
            }

            Logger.debug( "socket", "sendPacket real:" + packet.message + ",emitter=" + (emitter == null));

            int seqNo = packet.message.getSeqno();
            boolean needsResponse = needsResponse(packet);
            if(!needsResponse){
                Logger.debug("socket", "emptyObserver:" + packet.describe() + "....ignore it's rsp!");
            }

            // A seqNo below 1 is never registered, so such a send can only finish through its
            // timeout entry, never through a response.
            if (emitter != null && seqNo >= 1 && needsResponse)
                pendingRequests.put(seqNo, emitter);

            // A timeout entry is queued even for packets that need no response. Because entries
            // are equal by seqNo, a second packet with an already-queued sequence number adds
            // nothing.
            DelayedRequest request = new SocketManager.DelayedRequest(seqNo, retryOnTimeout, retries, packet);
            if (!timeoutQueue.contains(request)){
                timeoutQueue.put(request);
            }
            // Sent only once the emitter and timeout entry are in place: a reply that comes back
            // before they were registered would find no emitter and the request would time out.
            connection.sendPacket(packet);
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Refreshes the config over HTTP. With connectWhenError it also connects using whatever
     * addresses the stored config holds afterwards. A second call while a fetch is in flight
     * returns immediately.
     */
    private void checkConnect(boolean connectWhenError)
    {
        Logger.debug( "socket", "connectCheck Observer:" + (connectCheckDisposable != null));
        if(null != connectCheckDisposable && !connectCheckDisposable.isDisposed()){
            Logger.debug( "socket", "connectCheck Observer not Disposed");
            return;
        }

        final long startTime = System.currentTimeMillis();
        Logger.debug( "socket",  "connectCheck config");
        connectCheckDisposable = TanzApplication.getInstance().getApiService().getConfig(TanzApplication.getInstance().getClientInfo().toJson())
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiCallback<CommonRsp<ConfigRsp>>() {
                    @Override
                    public void onSuccess(CommonRsp<ConfigRsp> rsp) {
                        Logger.debug( "socket",
                                "connectCheck config onSuccess duration:" + (System.currentTimeMillis() - startTime) + " ms");
                        // Only a zero result code replaces the stored config. On failure the older
                        // config stays, and onEnd may still connect with it.
                        if (rsp.getCode() == 0){
                            TanzApplication.getAppInstance().setConfig(rsp.getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                    }

                    // onEnd runs after both success and failure, so the in-flight marker is always
                    // cleared and the connect decision is made once per fetch.
                    @Override
                    public void onEnd() {
                        super.onEnd();
                        CommonUtils.disposeQuietly(connectCheckDisposable);
                        connectCheckDisposable = null;
                        if(connectWhenError){
                            List<HostAddress> addresses = toSocketAddresses(TanzApplication.getAppInstance().getConfig());
                            if(ViewUtils.isNotEmpty(addresses)){
                                Logger.debug( "socket", "connecting using http ips");
                                connectWithAddresses(addresses);
                            }else{
                                //获取http ip失败
                                onConnectFailed();
                            }
                        }
                    }
                });
    }

    /**
     * Public entry point behind connectAsync. It does nothing unless the user is logged in, and
     * nothing while a connect is already running or done.
     */
    private synchronized void doConnect()
    {
        if (!TanzApplication.getInstance().isLoggedIn())
        {
            return;
        }

        ConnectionHolder holder = getStatus();
        if (holder.getState() == ConnectionHolder.ConnectionState.CONNECTING || holder.getState() == ConnectionHolder.ConnectionState.CONNECTED)
        {
            Logger.warn( "socket", "isConnecting or already connected");
            return;
        }

        // CONNECTING is set before any network work, so concurrent calls to connectAsync see it
        // and back off.
        holder = new ConnectionHolder(ConnectionHolder.ConnectionState.CONNECTING);
        status.set(holder);
        TanzApplication.getEventBus().post(holder);
        //优先使用缓存ip + 检查http ip，失败时使用http
        List<HostAddress> addresses = toSocketAddresses(TanzApplication.getAppInstance().getConfig());
        // Cached addresses allow an immediate connect while a fresh config is fetched in the
        // background without connecting. With no cached addresses, the connect waits for that
        // fetch.
        if(ViewUtils.isNotEmpty(addresses))
        {
            Logger.debug( "socket", "connecting using cached ips");
            connectWithAddresses(addresses);
            checkConnect(false);
        }
        else
        {
            checkConnect(true);
        }
    }

    /**
     * Connecting is always sent through the UI scheduler, whichever thread asked for it.
     */
    private void connectWithAddresses(List<HostAddress> addresses)
    {
        CommonUtils.subscribeOnUi( () -> connectReal(addresses));
    }

    private void noOp()
    {
        // do nothing
    }

    private void disconnectConnection(boolean autoReconnect) {
        try
        {
            synchronized (lock)
            {
                // When disconnect returns false, the status is reset here; a true result has
                // already reset it through the close notification.
                if(!connection.disconnect()){
                    CommonUtils.subscribeOnIo(this::resetStatus);
                }
            }
            // The reconnect request goes through doConnect, so it is ignored if the status is
            // still CONNECTING or CONNECTED at that point.
            if (autoReconnect)
            {
                connectAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected()
    {
        return getStatus().getState() == ConnectionHolder.ConnectionState.CONNECTED;
    }

    /**
     * Allows five resends on timeout when retryOnTimeout is true; otherwise the request fails
     * after its first ten-second timeout.
     */
    public boolean send(MessagePacket packet, ObservableEmitter<SocketRsp> emitter, boolean retryOnTimeout)
    {
        return sendPacket(packet, emitter, retryOnTimeout, 5);
    }

    public void connectAsync()
    {
        CommonUtils.subscribeOnIo( this::doConnect);
    }

    /**
     * Same as reconnect: any current connection is dropped first, and then a fresh connect is
     * requested.
     */
    public void connect()
    {
        requestDisconnect(true);
    }

    public void disconnect()
    {
        Logger.debug( "socket", "webSocket disconnect:");
        requestDisconnect(false);
    }

    /**
     * Runs on the UI scheduler, so a disconnect cannot run at the same time as connectReal, which
     * also runs there.
     */
    public void requestDisconnect(boolean reconnect)
    {
        CommonUtils.subscribeOnUi( () -> doDisconnect(reconnect));
    }

    public void reconnect()
    {
        requestDisconnect(true);
    }

    public ConnectionHolder getStatus()
    {
        return status.get();
    }
}
