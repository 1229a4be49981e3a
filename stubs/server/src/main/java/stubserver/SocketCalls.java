/*
 * Stand-in server: the club9 (category 3) socket commands of the stand-in socket server: online
 * status 3/2021, call signalling 3/2036 (ChatCallRsp to the sender, ChatCallPsh 3/2038 to both
 * parties on each change), per-minute charging of the caller at the callee's chat price
 * (BalanceInsufficientNotify 3/2066 when it runs out), random matching 3/2061 / 3/2064 with
 * ChatCallMatchPSH 3/2063, gifts during a call 3/2056 (ChatCallGiftPSH 3/2057 to the receiver; a
 * peer's gift request BegGiftPSH 3/2074 through begGift),
 * rating 3/2058, the pre-call check 3/2059 and AI call reports 3/2071. A ticker ends unanswered
 * calls and calls without keep-alive, and charges each started minute.
 */
package stubserver;

import com.auvchat.proto.base.AuvCommon;
import com.auvchat.proto.base.AuvMessage;
import com.auvchat.proto.club9.Club9Call;
import com.auvchat.proto.club9.Club9Common;
import com.auvchat.proto.club9.Club9Object;
import com.google.protobuf.Message;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class SocketCalls {
    public static final int CATE = 3;
    public static final int TYPE_ONLINE = 2021;
    public static final int TYPE_CALL = 2036;
    public static final int TYPE_CALL_PUSH = 2038;
    public static final int TYPE_GIFT = 2056;
    public static final int TYPE_GIFT_PUSH = 2057;
    public static final int TYPE_RATE = 2058;
    public static final int TYPE_CHECK = 2059;
    public static final int TYPE_MATCH = 2061;
    public static final int TYPE_MATCH_PUSH = 2063;
    public static final int TYPE_MATCH_CANCEL = 2064;
    public static final int TYPE_BALANCE_LOW = 2066;
    public static final int TYPE_AI_CALL = 2071;
    public static final int TYPE_BEG_PUSH = 2074;

    /** Call statuses (Club9Call.Call.status). */
    public static final int TRYING = 0;
    public static final int RINGING = 1;
    public static final int ACCEPTED = 2;
    public static final int CONFIRMED = 3;
    public static final int TIMEOUT = 4;
    public static final int BUSY = 5;
    public static final int REJECTED = 6;
    public static final int CANCELLED = 7;
    public static final int ENDED = 9;

    /** bye_reason of an ended call: a side stopped sending keep-alives, hung up, or ran out of coins. */
    public static final int BYE_CALLER_LOST = 1;
    public static final int BYE_CALLEE_LOST = 2;
    public static final int BYE_CALLER_HUNG_UP = 5;
    public static final int BYE_CALLEE_HUNG_UP = 6;
    public static final int BYE_BALANCE = 7;

    /** source_type of the calls made by random matching. */
    public static final int SOURCE_MATCH = 3;

    public static final int CODE_CALL_OVER = 40001;
    public static final int CODE_NO_USER = 40002;
    public static final int CODE_BLOCKED = 40003;
    public static final int CODE_IN_CALL = 40004;
    public static final int CODE_OFFLINE = 40005;
    public static final int CODE_BALANCE = 40006;
    public static final int CODE_NOT_ALLOWED = 40007;
    public static final int CODE_BUSY = 40008;
    public static final int CODE_NO_GIFT = 40009;


    /** One call between a caller (from) and a callee (to). Guarded by the SocketCalls lock. */
    public static final class Call {
        public final long id;
        public final long chatId;
        public final long from;
        public final long to;
        public final int media;
        public final int sourceType;
        public final long sourceId;
        public final String channelKey;
        /** The callee's price per minute when the call was placed. */
        public final int chatPrice;
        public final boolean match;
        public final long created = System.currentTimeMillis();
        public int status = TRYING;
        public int byeReason;
        /** Minutes charged so far. */
        public int deductionTime;
        public int cost;
        long confirmedAt;
        long endedAt;
        long nextChargeAt;
        long fromSeen;
        long toSeen;
        /** uid -> the rating that party gave once the call ended. */
        public final Map<Long, Club9Call.RateChatCallReq> ratings = new LinkedHashMap<>();

        Call(long id, long chatId, long from, long to, int media, int sourceType, long sourceId,
             String channelKey, int chatPrice, boolean match) {
            this.id = id;
            this.chatId = chatId;
            this.from = from;
            this.to = to;
            this.media = media;
            this.sourceType = sourceType;
            this.sourceId = sourceId;
            this.channelKey = channelKey;
            this.chatPrice = chatPrice;
            this.match = match;
        }

        public boolean active() {
            return status < TIMEOUT;
        }

        public boolean party(long uid) {
            return uid == from || uid == to;
        }

        /** Seconds since the call was confirmed, up to its end. */
        public int duration() {
            if (confirmedAt == 0) {
                return 0;
            }
            long end = endedAt > 0 ? endedAt : System.currentTimeMillis();
            return (int) ((end - confirmedAt) / 1000);
        }
    }

    /** A gift sent during a call. */
    public static final class GiftSent {
        public final long callId;
        public final long from;
        public final long to;
        public final long giftId;
        public final int quantity;
        public final int cost;
        public final long begId;
        public final long time = System.currentTimeMillis();

        GiftSent(long callId, long from, long to, long giftId, int quantity, int cost, long begId) {
            this.callId = callId;
            this.from = from;
            this.to = to;
            this.giftId = giftId;
            this.quantity = quantity;
            this.cost = cost;
            this.begId = begId;
        }
    }

    /** A message to send once the lock is released. */
    private static final class Out {
        final long uid;
        final int type;
        final Message payload;

        Out(long uid, int type, Message payload) {
            this.uid = uid;
            this.type = type;
            this.payload = payload;
        }
    }

    /** Tags offered for rating an ended call. */
    private static final String[] RATING_TAGS = {"Friendly", "Good looking", "Fun to talk to", "Poor video", "Rude"};

    private final Store store;
    private final SocketServer sockets;
    private final Views views;
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, Call> calls = new LinkedHashMap<>();
    /** Users waiting for a random match: uid -> the gender they want (0 = any). */
    private final Map<Long, Integer> waiting = new LinkedHashMap<>();
    private long nextCallId = 1;
    private long nextChatId = 500001;
    private long nextBegId = 1;
    private volatile ScheduledExecutorService ticker;

    /** Gifts sent in calls, oldest first. */
    public final List<GiftSent> gifts = new CopyOnWriteArrayList<>();
    /** AI call reports (uid, report), oldest first. */
    public final List<Map.Entry<Long, Club9Call.AiCallReq>> aiReports = new CopyOnWriteArrayList<>();
    /** Call operations asked (3/2036): (uid, opt), oldest first. */
    public final List<Map.Entry<Long, Integer>> ops = new CopyOnWriteArrayList<>();
    /** Checks (CheckCallReq) asked: (uid, to_uid). */
    public final List<Map.Entry<Long, Long>> checks = new CopyOnWriteArrayList<>();
    /** Length of a charged minute; tests may shorten it. */
    public volatile long minuteMillis = 60_000;
    /** A call nobody confirmed within this time times out (status 4). */
    public volatile long ringTimeoutMillis = 60_000;
    /** A confirmed call ends when a side sends nothing (keep-alive opt 10) for this long; 0 = never. */
    public volatile long keepAliveTimeoutMillis = 60_000;

    public SocketCalls(Store store, SocketServer sockets, Views views) {
        this.store = store;
        this.sockets = sockets;
        this.views = views;
    }

    public void register() {
        sockets.on(CATE, TYPE_ONLINE, (c, m) -> {
            if (c.uid() <= 0) {
                c.reply(m, Club9Common.GetUserOnlineTimeRsp.newBuilder()
                        .setCode(HttpApi.CODE_SESSION_OVERDUE).setMsg("not authorised").build());
                return;
            }
            Club9Common.GetUserOnlineTimeReq req = payload(m, Club9Common.GetUserOnlineTimeReq.class);
            Club9Common.GetUserOnlineTimeRsp.Builder rsp = Club9Common.GetUserOnlineTimeRsp.newBuilder().setCode(0);
            for (long uid : req.getUidsList()) {
                rsp.addOnlineTimes(Club9Common.UserOnlineTime.newBuilder().setUid(uid).setStatus(onlineStatus(uid)));
            }
            c.reply(m, rsp.build());
        });
        sockets.on(CATE, TYPE_CALL, (c, m) -> {
            if (c.uid() <= 0) {
                c.reply(m, callRsp(HttpApi.CODE_SESSION_OVERDUE, "not authorised", null));
                return;
            }
            List<Out> out = new ArrayList<>();
            Club9Call.ChatCallRsp rsp;
            try {
                synchronized (this) {
                    Club9Call.ChatCallReq req = payload(m, Club9Call.ChatCallReq.class);
                    ops.add(Map.entry(c.uid(), req.getOptValue()));
                    rsp = operate(c.uid(), req, out);
                }
            } catch (Store.Refused r) {
                rsp = callRsp(r.code, r.getMessage(), null);
            }
            c.reply(m, rsp);
            send(out);
        });
        common(TYPE_GIFT, Club9Call.SendChatCallGiftReq.class, this::gift);
        common(TYPE_RATE, Club9Call.RateChatCallReq.class, this::rate);
        common(TYPE_CHECK, Club9Call.CheckCallReq.class, (uid, req, out) -> {
            checks.add(Map.entry(uid, req.getToUid()));
            return refuseCall(uid, req.getToUid(), out, true);
        });
        common(TYPE_AI_CALL, Club9Call.AiCallReq.class, (uid, req, out) -> aiReports.add(Map.entry(uid, req)));
        common(TYPE_MATCH_CANCEL, Club9Call.CancelChatCallMatchReq.class, (uid, req, out) -> waiting.remove(uid));
        sockets.on(CATE, TYPE_MATCH, (c, m) -> {
            if (c.uid() <= 0) {
                c.reply(m, Club9Call.ChatCallMatchRsp.newBuilder()
                        .setCode(HttpApi.CODE_SESSION_OVERDUE).setMsg("not authorised").build());
                return;
            }
            List<Out> out = new ArrayList<>();
            Club9Call.ChatCallMatchRsp rsp;
            try {
                synchronized (this) {
                    rsp = match(c.uid(), payload(m, Club9Call.ChatCallMatchReq.class), out);
                }
            } catch (Store.Refused r) {
                rsp = Club9Call.ChatCallMatchRsp.newBuilder().setCode(r.code).setMsg(r.getMessage()).build();
            }
            c.reply(m, rsp);
            send(out);
        });
        sockets.onStart(this::startTicker);
        sockets.onStop(this::stopTicker);
        // A user whose last connection closed stops waiting for a match. Done on the ticker: a
        // close can come while the Store's lock is held (a newer login), and this takes our lock.
        sockets.onClose(c -> {
            long uid = c.uid();
            ScheduledExecutorService t = ticker;
            if (uid > 0 && t != null && !t.isShutdown()) {
                try {
                    t.execute(() -> {
                        synchronized (this) {
                            if (!sockets.online(uid)) {
                                waiting.remove(uid);
                            }
                        }
                    });
                } catch (java.util.concurrent.RejectedExecutionException stopped) {
                    // the server is stopping
                }
            }
        });
    }

    private synchronized void startTicker() {
        stopTicker();
        ticker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stub-calls-ticker");
            t.setDaemon(true);
            return t;
        });
        ticker.scheduleWithFixedDelay(this::tick, 200, 200, TimeUnit.MILLISECONDS);
    }

    private synchronized void stopTicker() {
        if (ticker != null) {
            ticker.shutdownNow();
            ticker = null;
        }
    }

    // ---- state a test can read ----

    public synchronized Call call(long id) {
        return calls.get(id);
    }

    public synchronized List<Call> calls() {
        return new ArrayList<>(calls.values());
    }

    /** The call the user is in (status 0..3), or null. */
    public synchronized Call activeCall(long uid) {
        for (Call c : calls.values()) {
            if (c.active() && c.party(uid)) {
                return c;
            }
        }
        return null;
    }

    public synchronized List<Long> waitingForMatch() {
        return new ArrayList<>(waiting.keySet());
    }

    /** 2 in a call, 1 connected, 0 offline. */
    public int onlineStatus(long uid) {
        if (activeCall(uid) != null) {
            return 2;
        }
        return sockets.online(uid) ? 1 : 0;
    }

    // ---- call operations ----

    private Club9Call.ChatCallRsp operate(long uid, Club9Call.ChatCallReq req, List<Out> out) {
        if (req.getOpt() == Club9Call.ChatCallReq.Opt.INVITE) {
            return invite(uid, req, out);
        }
        Call call = calls.get(req.getId());
        if (call == null || !call.party(uid)) {
            return callRsp(CODE_CALL_OVER, "The call is over", null);
        }
        boolean caller = uid == call.from;
        long now = System.currentTimeMillis();
        if (caller) {
            call.fromSeen = now;
        } else {
            call.toSeen = now;
        }
        switch (req.getOpt()) {
            case SYNC:
                return callRsp(0, "", call);
            case VIEW_OPTIONS:
                return call.active() ? callRsp(0, "", call) : callRsp(CODE_CALL_OVER, "The call is over", call);
            default:
                break;
        }
        if (!call.active()) {
            return callRsp(CODE_CALL_OVER, "The call is over", call);
        }
        switch (req.getOpt()) {
            case RINGING:
                if (caller || call.status > RINGING) {
                    break;
                }
                if (call.status == TRYING) {
                    change(call, RINGING, out);
                }
                return callRsp(0, "", call);
            case ACCEPT:
                if (caller || call.status > ACCEPTED) {
                    break;
                }
                if (call.status != ACCEPTED) {
                    change(call, ACCEPTED, out);
                }
                return callRsp(0, "", call);
            case BUSY:
            case REJECT:
                if (caller || call.status >= CONFIRMED) {
                    break;
                }
                end(call, req.getOpt() == Club9Call.ChatCallReq.Opt.BUSY ? BUSY : REJECTED, 0, out);
                return callRsp(0, "", call);
            case CONFIRM:
                if (!caller || call.status < ACCEPTED) {
                    break;
                }
                if (call.status == ACCEPTED) {
                    confirm(call, out);
                }
                return callRsp(0, "", call);
            case CANCEL:
            case BYE:
                if (call.status < ACCEPTED || (call.status == ACCEPTED && req.getOpt() == Club9Call.ChatCallReq.Opt.CANCEL)) {
                    end(call, caller ? CANCELLED : REJECTED, 0, out);
                } else {
                    end(call, ENDED, caller ? BYE_CALLER_HUNG_UP : BYE_CALLEE_HUNG_UP, out);
                }
                return callRsp(0, "", call);
            default:
                break;
        }
        return callRsp(CODE_NOT_ALLOWED, "Operation not allowed", call);
    }

    private Club9Call.ChatCallRsp invite(long uid, Club9Call.ChatCallReq req, List<Out> out) {
        long to = req.getSubscriberId();
        AuvCommon.CommonRsp refused = refuseCall(uid, to, out, false);
        if (refused != null) {
            return callRsp(refused.getCode(), refused.getMsg(), null);
        }
        waiting.remove(uid);
        Call call = newCall(uid, to, req.getMedia(), req.getSourceType(), req.getSourceId(), false);
        if (activeCall(to) != null) {
            // The callee is in another call: the new call ends busy at once; only the caller hears of it.
            calls.put(call.id, call);
            call.status = BUSY;
            call.endedAt = System.currentTimeMillis();
            out.add(new Out(uid, TYPE_CALL_PUSH, Club9Call.ChatCallPsh.newBuilder().setCall(proto(call)).build()));
            return callRsp(0, "", call);
        }
        calls.put(call.id, call);
        push(call, out);
        return callRsp(0, "", call);
    }

    /**
     * Why the user may not call the other one, as a CommonRsp, or null when the call may go on.
     * The callee being in another call counts only for the check request (an invite then gets
     * status 5).
     */
    private AuvCommon.CommonRsp refuseCall(long uid, long to, List<Out> out, boolean busyCounts) {
        Account callee = store.account(to);
        if (callee == null || to == uid || callee.status <= 0) {
            return SocketIm.rsp(CODE_NO_USER, "No such user");
        }
        if (callee.blocked.contains(uid)) {
            return SocketIm.rsp(CODE_BLOCKED, "You have been blocked by this user");
        }
        if (activeCall(uid) != null) {
            return SocketIm.rsp(CODE_IN_CALL, "You are already in a call");
        }
        if (!sockets.online(to)) {
            return SocketIm.rsp(CODE_OFFLINE, "The user is offline");
        }
        if (busyCounts && activeCall(to) != null) {
            return SocketIm.rsp(CODE_BUSY, "The user is busy");
        }
        long balance = balance(uid);
        if (callee.chatPrice > 0 && balance < callee.chatPrice) {
            out.add(new Out(uid, TYPE_BALANCE_LOW,
                    Club9Common.BalanceInsufficientNotify.newBuilder().setBalance(balance).build()));
            return SocketIm.rsp(CODE_BALANCE, "Your balance is not enough");
        }
        return null;
    }

    private Call newCall(long from, long to, int media, int sourceType, long sourceId, boolean match) {
        byte[] key = new byte[12];
        random.nextBytes(key);
        StringBuilder token = new StringBuilder();
        for (byte b : key) {
            token.append(String.format("%02x", b));
        }
        Account callee = store.account(to);
        return new Call(nextCallId++, nextChatId++, from, to, media, sourceType, sourceId, token.toString(),
                callee == null ? 0 : callee.chatPrice, match);
    }

    private void confirm(Call call, List<Out> out) {
        long now = System.currentTimeMillis();
        call.confirmedAt = now;
        call.fromSeen = now;
        call.toSeen = now;
        call.nextChargeAt = now;
        call.status = CONFIRMED;
        if (charge(call, out)) {
            push(call, out);
        }
    }

    /**
     * Charges the next minute (a bill on each side: the caller's coins, the callee's earnings);
     * false when the caller cannot pay it (the call then ends).
     */
    private boolean charge(Call call, List<Out> out) {
        int price = call.chatPrice;
        if (price > 0) {
            try {
                store.wallet.change(call.from, Wallet.COINS, -price, Wallet.T_CALL, "Video call " + call.id, null, 60);
            } catch (Store.Refused short_) {
                out.add(new Out(call.from, TYPE_BALANCE_LOW,
                        Club9Common.BalanceInsufficientNotify.newBuilder().setBalance(balance(call.from)).build()));
                end(call, ENDED, BYE_BALANCE, out);
                return false;
            }
            store.wallet.change(call.to, Wallet.EARNINGS, price, Wallet.T_CALL, "Video call " + call.id, null, 60);
            call.cost += price;
        }
        call.deductionTime++;
        call.nextChargeAt += minuteMillis;
        return true;
    }

    private void change(Call call, int status, List<Out> out) {
        call.status = status;
        push(call, out);
    }

    private void end(Call call, int status, int byeReason, List<Out> out) {
        call.status = status;
        call.byeReason = byeReason;
        call.endedAt = System.currentTimeMillis();
        push(call, out);
    }

    /** ChatCallPsh of the call's state to both parties (a match call's start goes by ChatCallMatchPSH). */
    private void push(Call call, List<Out> out) {
        if (call.match && call.status == TRYING) {
            return;
        }
        Club9Call.ChatCallPsh psh = Club9Call.ChatCallPsh.newBuilder().setCall(proto(call)).build();
        out.add(new Out(call.from, TYPE_CALL_PUSH, psh));
        out.add(new Out(call.to, TYPE_CALL_PUSH, psh));
    }

    public synchronized Club9Call.Call proto(Call call) {
        Club9Call.Call.Builder b = Club9Call.Call.newBuilder()
                .setId(call.id)
                .setChatId(call.chatId)
                .setMedia(call.media)
                .setStatus(call.status)
                .setFrom(call.from)
                .setTo(call.to)
                .setSubscriberId(call.to)
                .setSourceType(call.sourceType)
                .setSourceId(call.sourceId)
                .setChannelKey(call.channelKey)
                .setChatPrice(call.chatPrice)
                .setBalance(balance(call.from))
                .setDeductionTime(call.deductionTime)
                .setDuration(call.duration())
                .setCost(call.cost)
                .setByeReason(call.byeReason);
        if (call.status == ENDED && call.confirmedAt > 0) {
            Club9Call.ChatCallRating.Builder card = Club9Call.ChatCallRating.newBuilder().setCallId(call.id);
            for (int i = 0; i < RATING_TAGS.length; i++) {
                card.addTags(Club9Call.RatingTag.newBuilder().setId(i + 1).setTag(RATING_TAGS[i]));
            }
            b.setRatingCard(card);
        }
        return b.build();
    }

    private Club9Call.ChatCallRsp callRsp(int code, String msg, Call call) {
        Club9Call.ChatCallRsp.Builder b = Club9Call.ChatCallRsp.newBuilder().setCode(code).setMsg(msg);
        if (call != null) {
            b.setCall(proto(call));
        }
        return b.build();
    }

    private long balance(long uid) {
        synchronized (store) {
            Account a = store.account(uid);
            return a == null ? 0 : a.balance(Wallet.COINS);
        }
    }

    // ---- ticker: timeouts and charging ----

    private void tick() {
        List<Out> out = new ArrayList<>();
        try {
            synchronized (this) {
                long now = System.currentTimeMillis();
                for (Call call : calls.values()) {
                    if (!call.active()) {
                        continue;
                    }
                    if (call.status < CONFIRMED) {
                        if (now - call.created > ringTimeoutMillis) {
                            end(call, TIMEOUT, 0, out);
                        }
                        continue;
                    }
                    long limit = keepAliveTimeoutMillis;
                    if (limit > 0 && now - call.fromSeen > limit) {
                        end(call, ENDED, BYE_CALLER_LOST, out);
                    } else if (limit > 0 && now - call.toSeen > limit) {
                        end(call, ENDED, BYE_CALLEE_LOST, out);
                    } else if (now >= call.nextChargeAt && charge(call, out)) {
                        push(call, out);
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        send(out);
    }

    private void send(List<Out> out) {
        for (Out o : out) {
            sockets.pushTo(o.uid, CATE, o.type, o.payload);
        }
    }

    // ---- match ----

    private Club9Call.ChatCallMatchRsp match(long uid, Club9Call.ChatCallMatchReq req, List<Out> out) {
        Club9Call.ChatCallMatchRsp.Builder rsp = Club9Call.ChatCallMatchRsp.newBuilder();
        if (activeCall(uid) != null) {
            return rsp.setCode(CODE_IN_CALL).setMsg("You are already in a call").build();
        }
        Account me = store.account(uid);
        waiting.remove(uid);
        Call call = null;
        for (Map.Entry<Long, Integer> w : waiting.entrySet()) {
            long other = w.getKey();
            Account them = store.account(other);
            if (them == null || !sockets.online(other) || activeCall(other) != null
                    || !wants(req.getGender(), them) || !wants(w.getValue(), me)) {
                continue;
            }
            if (affords(uid, them)) {
                call = newCall(uid, other, 1, SOURCE_MATCH, 0, true);
            } else if (affords(other, me)) {
                call = newCall(other, uid, 1, SOURCE_MATCH, 0, true);
            } else {
                continue;
            }
            break;
        }
        if (call == null) {
            waiting.put(uid, req.getGender());
        } else {
            waiting.remove(call.from);
            waiting.remove(call.to);
            calls.put(call.id, call);
            Club9Call.Call proto = proto(call);
            out.add(new Out(call.from, TYPE_MATCH_PUSH, Club9Call.ChatCallMatchPSH.newBuilder().setCall(proto)
                    .setMatchUser(ImStore.user(store.account(call.to), call.to, views::url)).build()));
            out.add(new Out(call.to, TYPE_MATCH_PUSH, Club9Call.ChatCallMatchPSH.newBuilder().setCall(proto)
                    .setMatchUser(ImStore.user(store.account(call.from), call.from, views::url)).build()));
        }
        for (Account a : store.accounts()) {
            if (rsp.getRandomAvatarsCount() >= 6) {
                break;
            }
            if (a.uid != uid && a.avatarUrl != null && !a.avatarUrl.isEmpty()) {
                rsp.addRandomAvatars(views.url(a.avatarUrl));
            }
        }
        for (String avatar : store.catalog.randomAvatars) {
            if (rsp.getRandomAvatarsCount() >= 6) {
                break;
            }
            rsp.addRandomAvatars(views.url(avatar));
        }
        return rsp.setCode(0).setWaitCount(waiting.size()).build();
    }

    /** True when a user who wants this gender (0 = any) may be matched with the account. */
    private static boolean wants(int gender, Account a) {
        return a != null && (gender == 0 || gender == a.gender);
    }

    private boolean affords(long caller, Account callee) {
        return callee.chatPrice <= 0 || balance(caller) >= callee.chatPrice;
    }

    // ---- requests answered with a CommonRsp ----

    /** Work on a request; returns a refusal, or null (or nothing) for success. */
    private interface Work<T extends Message> {
        Object run(long uid, T req, List<Out> out);
    }

    private <T extends Message> void common(int type, Class<T> cls, Work<T> work) {
        sockets.on(CATE, type, (c, m) -> {
            if (c.uid() <= 0) {
                c.reply(m, SocketIm.rsp(HttpApi.CODE_SESSION_OVERDUE, "not authorised"));
                return;
            }
            List<Out> out = new ArrayList<>();
            Object result;
            try {
                synchronized (this) {
                    result = work.run(c.uid(), payload(m, cls), out);
                }
            } catch (Store.Refused r) {
                result = SocketIm.rsp(r.code, r.getMessage());
            }
            c.reply(m, result instanceof AuvCommon.CommonRsp ? (AuvCommon.CommonRsp) result : SocketIm.rsp(0, ""));
            send(out);
        });
    }

    private AuvCommon.CommonRsp gift(long uid, Club9Call.SendChatCallGiftReq req, List<Out> out) {
        Call call = calls.get(req.getCallId());
        if (call == null || !call.party(uid) || !call.active()) {
            return SocketIm.rsp(CODE_CALL_OVER, "The call is over");
        }
        long to = uid == call.from ? call.to : call.from;
        if (req.getToUid() != 0 && req.getToUid() != to) {
            return SocketIm.rsp(CODE_NOT_ALLOWED, "The gift must go to the other party");
        }
        Catalog.Gift gift = store.catalog.gift(req.getGiftId());
        if (gift == null) {
            return SocketIm.rsp(CODE_NO_GIFT, "No such gift");
        }
        int quantity = Math.max(1, req.getQuantity());
        int cost = gift.price * quantity;
        if (balance(uid) < cost) {
            out.add(new Out(uid, TYPE_BALANCE_LOW,
                    Club9Common.BalanceInsufficientNotify.newBuilder().setBalance(balance(uid)).build()));
            return SocketIm.rsp(CODE_BALANCE, "Your balance is not enough");
        }
        // The wallet takes the price from the sender and gives the value to the receiver, with bills.
        store.wallet.sendGift(uid, to, gift.id, quantity);
        GiftSent sent = new GiftSent(call.id, uid, to, gift.id, quantity, cost, req.getBegId());
        gifts.add(sent);
        Club9Call.ChatCallGiftPSH psh = Club9Call.ChatCallGiftPSH.newBuilder()
                .setCallId(call.id)
                .setFromUid(uid)
                .setToUid(to)
                .setGift(giftProto(gift))
                .setQuantity(quantity)
                .setCreateTime(sent.time)
                .build();
        // To the receiver: the sender's call screen shows its own gift as it sends it.
        out.add(new Out(to, TYPE_GIFT_PUSH, psh));
        return null;
    }

    private Club9Object.Gift giftProto(Catalog.Gift gift) {
        return Club9Object.Gift.newBuilder()
                .setId(gift.id)
                .setName(gift.name)
                .setIcon(views.url(gift.icon))
                .setPrice(gift.price)
                .setValue(gift.value)
                .setAnimationType(gift.animationType)
                .setAnimationUrl(views.url(gift.animationUrl))
                .build();
    }

    /**
     * The party uid of an active call asks the other party for a gift (BegGiftPSH 3/2074, as the
     * peer's own client would); returns the beg id a gift sent in answer carries.
     */
    public long begGift(long callId, long uid, long giftId) {
        Club9Call.BegGiftPSH psh;
        long to;
        synchronized (this) {
            Call call = calls.get(callId);
            Catalog.Gift gift = store.catalog.gift(giftId);
            if (call == null || !call.party(uid) || !call.active() || gift == null) {
                throw new IllegalStateException("no active call " + callId + " of " + uid + " or no gift " + giftId);
            }
            to = uid == call.from ? call.to : call.from;
            psh = Club9Call.BegGiftPSH.newBuilder().setBegId(nextBegId++).setCallId(call.id).setFromUid(uid)
                    .setGift(giftProto(gift)).build();
        }
        sockets.pushTo(to, CATE, TYPE_BEG_PUSH, psh);
        return psh.getBegId();
    }

    private AuvCommon.CommonRsp rate(long uid, Club9Call.RateChatCallReq req, List<Out> out) {
        Call call = calls.get(req.getCallId());
        if (call == null || !call.party(uid)) {
            return SocketIm.rsp(CODE_CALL_OVER, "No such call");
        }
        if (call.active()) {
            return SocketIm.rsp(CODE_NOT_ALLOWED, "The call has not ended");
        }
        if (req.getRating() <= 0) {
            return SocketIm.rsp(Store.CODE_BAD_REQUEST, "rating missing");
        }
        call.ratings.put(uid, req);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Message> T payload(AuvMessage.Message m, Class<T> cls) throws Exception {
        if (!m.hasMessageObject() || !m.getMessageObject().is(cls)) {
            throw new Store.Refused(Store.CODE_BAD_REQUEST, "payload missing");
        }
        return m.getMessageObject().unpack(cls);
    }
}
