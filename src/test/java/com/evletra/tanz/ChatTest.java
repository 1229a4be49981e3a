/*
 * Tests the messages tab, the private chat screen and the system notices screen under Robolectric
 * against the shared stub server, which also plays the other users by seeding accounts and
 * messages or through a logged-in socket client. Tests reach the list through dialogues, find rows
 * with rowOf and chatRow, and force layout with rowView before touching a row. openChat taps a row
 * and pauses the Choreographer; from then on the class's own waitFor must be used, since it moves
 * the main looper forward a frame per poll. Each test starts from a logged-in main screen and
 * relies on tearDown to unpause frames, destroy finished screens and end the session.
 */
package com.evletra.tanz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.auvchat.proto.club9.Club9Object;
import com.auvchat.proto.im.ImObject;
import com.evletra.tanz.base.AppPreferences;
import com.evletra.tanz.data.ChatBox;
import com.evletra.tanz.data.Snap;
import com.evletra.tanz.data.event.TanzEventChatSnapUnreadCountChanged;
import com.evletra.tanz.ui.call.TanzGiftSelectActivity;
import com.evletra.tanz.ui.chat.ChatMessageManager;
import com.evletra.tanz.ui.chat.DialogueFragment;
import com.evletra.tanz.ui.chat.TanzPrivateChatActivity;
import com.evletra.tanz.ui.chat.TanzSystemNotificationActivity;
import com.evletra.tanz.ui.chat.adapter.ChatContentAdapter;
import com.evletra.tanz.ui.chat.adapter.DialogueAdapter;
import com.evletra.tanz.ui.profile.GetMemberShipDialogActivity;
import com.evletra.tanz.ui.profile.TanzProfileDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import db.ChatBoxDbManager;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import stubserver.Account;
import stubserver.Store;
import stubserver.StubServer;
import stubserver.TestClient;

/**
 * The messages tab, the chat screen and the system notices against the stub server (issue 7):
 * the other party is a plain socket client or the server's own hooks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {

    @BeforeClass
    public static void server() throws Exception {
        // One server for the whole class; tests add their own users and chats to it.
        AppHarness.server();
    }

    /**
     * Screens left open would stay registered for the next test's events (the event bus is
     * static), so each test ends with its screens destroyed and its session closed.
     */
    @After
    public void tearDown() {
        // openChat leaves frames paused; this restores them before the screens are destroyed and
        // the next test starts.
        ShadowChoreographer.setPaused(false);
        AppHarness.destroyFinished(true);
        AppHarness.endSession();
    }

    /**
     * AppHarness.waitFor, but the main looper's clock moves a frame each round, so frames paused
     * for the chat screen (and the layout barrier they lift) run, and so does a sync the app
     * delays when notifies come less than 2 s apart.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) {
        // Each round gives the main looper 16 ms of its own time plus a 10 ms real sleep, so a
        // 5000 ms wait runs at most about 500 rounds, up to roughly 8 s of looper time, well past
        // a 2 s delay.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        // A last check after the deadline, so a condition met during the final sleep still counts.
        return condition.getAsBoolean();
    }

    /** The newest window's view (a popup shown over the screen). */
    @SuppressWarnings("unchecked")
    private static View topWindow() throws Exception {
        // WindowManagerGlobal is a hidden platform class, reached by reflection; its mViews list
        // holds the root view of each window in the order added, so the last entry is the newest,
        // such as the popup a long press opens.
        Object wmg = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field f = wmg.getClass().getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> views = (List<View>) f.get(wmg);
        return views.get(views.size() - 1);
    }

    private static StubServer s() throws Exception {
        return AppHarness.server();
    }

    private static long me() {
        return TanzApplication.getInstance().getUid();
    }

    private static DialogueFragment dialogues(TanzMainActivity main) {
        // Clicking the tab makes sure the fragment is attached before it is looked for; if none
        // is, the test fails with an AssertionError.
        main.findViewById(R.id.message_tab).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogueFragment) {
                return (DialogueFragment) f;
            }
        }
        throw new AssertionError("no DialogueFragment");
    }

    private static RecyclerView list(DialogueFragment f) {
        return f.requireView().findViewById(R.id.recycler_view);
    }

    private static int rowOf(DialogueFragment f, Predicate<ChatBox> p) {
        // Searches the adapter's items, not the views, so rows off screen are found as well; -1
        // when nothing matches.
        List<ChatBox> items = ((DialogueAdapter) list(f).getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (p.test(items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private static int chatRow(DialogueFragment f, long boxId) {
        // Type 0 rows are chats; the null check keeps rows without an id from failing when the id
        // is unboxed for the comparison.
        return rowOf(f, b -> b.getType() == 0 && b.getId() != null && b.getId() == boxId);
    }

    /**
     * Waits for the chat's row to pass the check. The list drops a reload asked for while a load
     * runs (DialogueFragment.loadChatList), so a chat synced during a load can stay out of the list
     * until the next reload: after 5 s without it the test pulls to refresh, as a user would.
     */
    private static boolean rowShows(DialogueFragment f, long boxId, Predicate<View> check) {
        // chatRow is computed again for the view because rows can move between the two calls.
        java.util.function.BooleanSupplier shown = () -> chatRow(f, boxId) >= 0 && check.test(rowView(f, chatRow(f, boxId)));
        // Up to three 5 s waits, each failed one followed by a pull to refresh, so at most about
        // 15 s before giving up.
        for (int pull = 0; pull < 3; pull++) {
            if (waitFor(shown, 5000)) {
                return true;
            }
            ((SmartRefreshLayout) f.requireView().findViewById(R.id.refresh_layout)).autoRefresh();
        }
        return false;
    }

    private static View rowView(DialogueFragment f, int index) {
        RecyclerView list = list(f);
        // Laid out 480 by 2000 so enough rows are bound for findViewHolderForAdapterPosition; a
        // row past that height has no holder and the call fails with a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    /** A second user with a session, named. */
    private static Store.Session partner(String name) throws Exception {
        // A device id not used before, so each call logs in a new user with its own session.
        Store.Session session = s().store.loginByDevice("dev-" + name + System.nanoTime());
        s().store.edit(session.uid, a -> a.nickName = name);
        return session;
    }

    /** Taps the chat's row in the messages tab and returns the chat screen. */
    private static TanzPrivateChatActivity openChat(TanzMainActivity main, long boxId) {
        DialogueFragment f = dialogues(main);
        assertTrue("row of chat " + boxId, rowShows(f, boxId, row -> true));
        // The tap starts the chat screen; it is followed below once frames are paused.
        rowView(f, chatRow(f, boxId)).performClick();
        // The chat screen adds a floating heart every 200 ms while it is open; frames that move the
        // clock by themselves would keep the looper from ever falling idle, so they wait for idleFor.
        ShadowChoreographer.setPaused(true);
        TanzPrivateChatActivity chat = AppHarness.follow(TanzPrivateChatActivity.class, 10000);
        // The message lists the screen's finishing state and fragments to explain a failure.
        assertTrue("chat shown " + chat.isFinishing() + " " + chat.getSupportFragmentManager().getFragments(),
                waitFor(() -> chat.findViewById(R.id.edit_input) != null, 10000));
        return chat;
    }

    private static ChatContentAdapter snaps(Activity chat) {
        // The first RecyclerView in the window is the message list.
        return (ChatContentAdapter) AppHarness.first(chat.getWindow().getDecorView(), RecyclerView.class).getAdapter();
    }

    private static boolean shows(Activity chat, Predicate<Snap> p) {
        // Checks the adapter's data, so messages still sending or failed are included.
        return snaps(chat).getDataList().stream().anyMatch(p);
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.edit_input)).setText(text);
        chat.findViewById(R.id.send_button).performClick();
    }

    private static boolean serverHas(long uid, Predicate<ImObject.Snap> p) throws Exception {
        // Reads the snaps the server holds for uid, such as the recipient's copy when checking
        // what the app sent.
        return s().store.snaps(uid).stream().anyMatch(p);
    }

    private static int unreadOnServer(long uid, long boxId) throws Exception {
        // -1 when the uid has no such chatbox, which tells a missing chat apart from one with 0
        // unread.
        return s().store.chatboxes(uid).stream().filter(b -> b.getId() == boxId).findFirst()
                .map(ImObject.Chatbox::getUnreadCount).orElse(-1);
    }

    /** Delivers the result of the activity the chat screen started to the chat screen. */
    private static void returnResult(Activity chat, Activity started) {
        // Pops the request the chat screen made and hands the picker's result code and intent back
        // to the chat screen; idle then runs the work that result posts.
        Intent startedIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(startedIntent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void conversationListShowsSyncedChatsAndDeletesOne() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        Account lina = s().store.seedUser("Lina", 2, "US", true);
        // sendMessage returns the stored snap; its chatbox id keys the chat's row.
        long box = s().store.sendMessage(lina.uid, me(), "hello there").getChatboxId();
        DialogueFragment f = dialogues(main);
        assertTrue("row of the chat with its last message", rowShows(f, box,
                row -> "hello there".equals(((TextView) row.findViewById(R.id.dialogue_content)).getText().toString())));
        // Index 0 of the list holds the type 5 row.
        assertEquals("system notice row first", 5, ((DialogueAdapter) list(f).getAdapter()).getItems().get(0).getType());
        assertTrue("customer service row", rowOf(f, b -> b.getType() == 100) >= 0);
        View row = rowView(f, chatRow(f, box));
        assertEquals("Lina", ((TextView) row.findViewById(R.id.dialogue_name)).getText().toString());
        assertEquals("hello there", ((TextView) row.findViewById(R.id.dialogue_content)).getText().toString());
        // The one message from the other user counts as one unread.
        assertEquals("1", ((TextView) row.findViewById(R.id.dialogue_unread)).getText().toString());
        AppHarness.shot(main, "chat-1-list");

        assertTrue("long press taken", row.performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        // The delete menu opens in its own window, so it is searched for from topWindow rather
        // than from the screen.
        android.widget.ListView menu = AppHarness.first(topWindow(), android.widget.ListView.class);
        assertNotNull("delete menu", menu);
        // The first menu item deletes the chat.
        menu.performItemClick(null, 0, 0);
        assertTrue("row gone", waitFor(() -> chatRow(f, box) < 0, 5000));
        assertTrue("removed on the server", waitFor(() -> {
            try {
                return s().store.chatboxes(me()).stream().noneMatch(b -> b.getId() == box);
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // The chat is gone from the local database as well as from the list and the server.
        assertNull("removed from the database", ChatBoxDbManager.getInstance().getDaoSession().getChatBoxDao().load(box));
        // A new message brings the chat back.
        s().store.sendMessage(lina.uid, me(), "still there?");
        assertTrue("back with the next message", rowShows(f, box, shown -> true));
    }

    @Test
    public void conversationListPagesPastUnlistedChatsAndKeepsItsFirstPage() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        // 51 chats, the oldest alone on the second page; the 5 newest have no message and are not listed.
        java.util.List<Long> boxes = new java.util.ArrayList<>();
        // The oldest chat gets its message first, and the 5 ms sleeps keep its time strictly
        // before the rest.
        boxes.add(s().store.sendMessage(s().store.seedUser("Oldest", 2, "US", true).uid, me(), "long ago").getChatboxId());
        Thread.sleep(5);
        // 45 more chats with messages; with the oldest that is 46.
        for (int i = 0; i < 45; i++) {
            boxes.add(s().store.sendMessage(s().store.seedUser("Pen pal " + i, 2, "US", true).uid, me(), "hi " + i).getChatboxId());
        }
        Thread.sleep(5);
        // Five chats with no message, the newest of all: 5 plus 45 fill the first page and push
        // the oldest onto the second.
        for (int i = 0; i < 5; i++) {
            s().store.im.createChatbox(me(), List.of(s().store.seedUser("Quiet " + i, 2, "US", true).uid));
        }
        DialogueFragment f = dialogues(main);
        long oldest = boxes.get(0);
        SmartRefreshLayout refresh = f.requireView().findViewById(R.id.refresh_layout);
        // The first page is right when every chat but the oldest is listed and the oldest is not.
        java.util.function.BooleanSupplier firstPage = () -> chatRow(f, oldest) < 0
                && boxes.stream().skip(1).allMatch(b -> chatRow(f, b) >= 0);
        for (int pull = 0; pull < 3 && !waitFor(firstPage, 5000); pull++) {
            refresh.autoRefresh(); // a reload dropped during a load (see rowShows)
        }
        assertTrue("first page listed, the oldest on the next", firstPage.getAsBoolean());
        // A second with no condition, letting loads started so far finish before pulling up.
        waitFor(() -> false, 1000);
        // Pulled up, while the app's own reload event (sent after each notice fetch) comes in.
        boolean shown = false;
        for (int pull = 0; pull < 3 && !shown; pull++) {
            // autoLoadMore returns true once a load of more rows starts.
            assertTrue("more to load", waitFor(refresh::autoLoadMore, 5000));
            // Posts the same event the app sends after each notice fetch, so the load-more meets a
            // reload.
            TanzApplication.getEventBus().post(new TanzEventChatSnapUnreadCountChanged());
            shown = waitFor(() -> chatRow(f, oldest) >= 0, 5000);
        }
        assertTrue("second page added", shown);
        // boxes.get(45) is the last of the 45 chats on the first page; it and the customer service
        // row must survive the second page being added.
        assertTrue("first page kept", chatRow(f, boxes.get(45)) >= 0 && rowOf(f, b -> b.getType() == 100) >= 0);
    }

    @Test
    public void chatSendsTextAndEmojiReceivesAndMarksRead() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        Store.Session mia = partner("Mia");
        long box = s().store.sendMessage(mia.uid, me(), "hi, are you there?").getChatboxId();
        // The server holds one unread message for the app before the chat is opened.
        assertEquals(1, unreadOnServer(me(), box));
        // A tray push registered under the key "2_" plus the box id, which opening the chat must
        // clear.
        AppPreferences.addPushNotificationId(7001, "2_" + box); // a push of this chat in the tray
        TanzPrivateChatActivity chat = openChat(main, box);
        assertTrue("the chat's push cleared", AppPreferences.getPushNotificationIds("2_" + box).isEmpty());
        assertEquals("Mia", ((TextView) chat.findViewById(R.id.private_chat_title)).getText().toString());
        assertTrue("history shown", waitFor(() -> shows(chat, x -> "hi, are you there?".equals(x.getText_content())), 10000));
        assertTrue("marked read", waitFor(() -> {
            try {
                return unreadOnServer(me(), box) == 0;
            } catch (Exception e) {
                return false;
            }
        }, 10000));

        // Emoji: the panel opens and a tap puts the emoji into the input.
        chat.findViewById(R.id.emoji_button).performClick();
        assertTrue("emoji grid", waitFor(() -> AppHarness.first(chat.findViewById(R.id.emoji_container), GridView.class) != null, 5000));
        GridView grid = AppHarness.first(chat.findViewById(R.id.emoji_container), GridView.class);
        // Taps the first emoji in the grid.
        grid.performItemClick(null, 0, 0);
        EditText input = chat.findViewById(R.id.edit_input);
        String emoji = input.getText().toString();
        assertFalse("emoji typed", emoji.isEmpty());
        AppHarness.shot(chat, "chat-2-emoji");

        send(chat, "hello Mia " + emoji);
        assertTrue("sent to the server", waitFor(() -> {
            try {
                return serverHas(mia.uid, x -> x.getOwnerId() == me() && x.getTextContent().equals("hello Mia " + emoji));
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        assertTrue("settled with the server id", waitFor(() -> shows(chat,
                x -> ("hello Mia " + emoji).equals(x.getText_content()) && x.getStatus() == ChatMessageManager.STATUS_SENT
                        && x.getId() < 1_000_000), 10000));
        // A user without VIP has a count of free messages; this send used one.
        assertEquals("one free message used", 1, AppPreferences.getImFreeSendMessageCount());
        View mine = AppHarness.find(chat.getWindow().getDecorView(), v -> v.getId() == R.id.chat_message_root
                && AppHarness.withText(v, "hello Mia " + emoji) != null);
        // The app's own messages are laid out right to left.
        assertEquals("my row on the right", View.LAYOUT_DIRECTION_RTL, mine.getLayoutDirection());

        // try-with-resources closes the second client once the reply is sent.
        try (TestClient other = TestClient.login(s(), mia)) {
            assertEquals(0, other.sendText(box, "fine, thanks").getCode());
        }
        assertTrue("reply arrives by sync", waitFor(() -> shows(chat, x -> "fine, thanks".equals(x.getText_content())), 15000));
        // Counted so a reply that was added twice fails the test.
        assertEquals("each message once", 1, snaps(chat).getDataList().stream().filter(x -> "fine, thanks".equals(x.getText_content())).count());
        assertEquals("title keeps the name", "Mia", ((TextView) chat.findViewById(R.id.private_chat_title)).getText().toString());
        AppHarness.shot(chat, "chat-3-conversation");
    }


    @Test
    public void freeMessagesRunOutForUsersWithoutVip() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        Account zoe = s().store.seedUser("Zoe", 2, "US", true);
        long box = s().store.sendMessage(zoe.uid, me(), "hey").getChatboxId();
        TanzPrivateChatActivity chat = openChat(main, box);
        // Adds 4 to the used count, so the next send is the fifth.
        AppPreferences.addImFreeSendMessageCount(4);
        send(chat, "my last free one");
        // Five free messages now used; the next send goes past the limit.
        assertTrue(waitFor(() -> AppPreferences.getImFreeSendMessageCount() == 5, 10000));
        send(chat, "one too many");
        // Past the limit, the membership dialog opens instead of a send.
        AppHarness.follow(GetMemberShipDialogActivity.class, 5000);
        assertEquals("kept in the input", "one too many", ((EditText) chat.findViewById(R.id.edit_input)).getText().toString());
        // Picking media is blocked the same way.
        chat.findViewById(R.id.pick_media_button).performClick();
        AppHarness.follow(GetMemberShipDialogActivity.class, 5000);
        // Half a second for any message that did get out to reach the server before checking.
        waitFor(() -> false, 500);
        assertTrue(serverHas(zoe.uid, x -> x.getTextContent().equals("my last free one")));
        assertFalse("nothing past the limit", serverHas(zoe.uid, x -> x.getTextContent().equals("one too many")));
    }

    @Test
    public void imageIsPickedUploadedAndSent() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        Account ava = s().store.seedUser("Ava", 2, "US", true);
        long box = s().store.sendMessage(ava.uid, me(), "send me a picture").getChatboxId();
        // An 8 by 8 PNG in the app's external pictures directory gives the image picker a file to
        // list.
        File dir = main.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "beach.png"))) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        TanzPrivateChatActivity chat = openChat(main, box);
        chat.findViewById(R.id.pick_media_button).performClick();
        MultiImageSelectorActivity picker = AppHarness.follow(MultiImageSelectorActivity.class, 5000);
        // Picks the first image in the list.
        picker.listView.performItemClick(null, 0, 0);
        returnResult(chat, picker);
        assertTrue("image message on the server", waitFor(() -> {
            try {
                // An image id above 0 shows the upload finished and the message links to it.
                return serverHas(ava.uid, x -> x.getSnapType() == ImObject.Snap.SnapType.IMG_SNAP && x.getImgId() > 0);
            } catch (Exception e) {
                return false;
            }
        }, 15000));
        assertTrue("shown as sent", waitFor(() -> shows(chat,
                x -> x.getType() == Snap.TYPE_IMAGE && x.getStatus() == ChatMessageManager.STATUS_SENT), 10000));
    }

    @Test
    public void giftIsChargedToTheSenderAndRefusedWithoutCoins() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        Account eve = s().store.seedUser("Eve", 2, "US", true);
        long box = s().store.sendMessage(eve.uid, me(), "gifts?").getChatboxId();
        // No coins of currency 1, so the first gift is refused.
        s().store.setBalance(me(), 1, 0);
        TanzPrivateChatActivity chat = openChat(main, box);

        // Without coins the server refuses the gift and the message shows as failed.
        Activity picker = pickGift(chat);
        returnResult(chat, picker);
        assertTrue("failed gift", waitFor(() -> shows(chat,
                x -> x.getType() == Snap.TYPE_JSON && x.getStatus() == ChatMessageManager.STATUS_FAILED), 10000));
        // The refusal leaves the balance at 0.
        assertEquals(0, s().store.account(me()).balance(1));

        s().store.setBalance(me(), 1, 10000);
        picker = pickGift(chat);
        returnResult(chat, picker);
        assertTrue("gift message on the server", waitFor(() -> {
            try {
                // Gifts are sent as JSON snaps whose content includes "type":8.
                return serverHas(eve.uid, x -> x.getSnapType() == ImObject.Snap.SnapType.JSON_SNAP && x.getJsonContent().contains("\"type\":8"));
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        assertTrue("paid from the balance", s().store.account(me()).balance(1) < 10000);
        AppHarness.shot(chat, "chat-4-gift");
    }

    private static Activity pickGift(Activity chat) {
        chat.findViewById(R.id.gift_button).performClick();
        TanzGiftSelectActivity picker = AppHarness.follow(TanzGiftSelectActivity.class, 5000);
        RecyclerView grid = AppHarness.first(picker.getWindow().getDecorView(), RecyclerView.class);
        // The gift list fills asynchronously.
        assertTrue("gift list", waitFor(() -> grid.getAdapter().getItemCount() > 0, 10000));
        // Laid out 480 by 800 so the first item has a view holder to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking a gift finishes the picker, which returnResult then passes back.
        assertTrue(picker.isFinishing());
        return picker;
    }

    @Test
    public void systemNoticesPageLinkToProfilesAndAreMarkedRead() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        Account noa = s().store.seedUser("Noa", 2, "US", true);
        // 24 plain notices plus the one with the profile link make 25 unread.
        for (int i = 1; i <= 24; i++) {
            s().store.addNotice(me(), "Notice " + i, "Notice number " + i, "");
        }
        // The notice carries an HTML link to the user's profile.
        s().store.addNotice(me(), "Visitor", "<a href=\"com.evletra.tanz://user-profile?uid=" + noa.uid + "\">Noa</a> visited you", "");
        DialogueFragment f = dialogues(main);
        assertTrue("notice row counts the unread", waitFor(() -> {
            int i = rowOf(f, b -> b.getType() == 5);
            return i >= 0 && ((DialogueAdapter) list(f).getAdapter()).getItems().get(i).getUnread_count() >= 25;
        }, 15000));
        rowView(f, rowOf(f, b -> b.getType() == 5)).performClick();
        TanzSystemNotificationActivity notices = AppHarness.follow(TanzSystemNotificationActivity.class, 5000);
        ChatContentAdapter adapter = snaps(notices);
        // The first page holds 20 notices.
        assertTrue("first page", waitFor(() -> adapter.getDataList().size() == 20, 10000));
        List<Snap> page = adapter.getDataList();
        // Index 19 is the newest notice, the one with the link.
        assertTrue("newest last", page.get(19).getText_content().contains("visited you"));
        AppHarness.shot(notices, "chat-5-notices");
        // The input bar's panel button opens the panel, and a second tap closes it.
        View panel = notices.findViewById(R.id.panel_container);
        notices.findViewById(R.id.toggle_panel_button).performClick();
        // 400 ms of looper time lets the panel's opening run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue("panel open", panel.getLayoutParams().height > 0);
        notices.findViewById(R.id.toggle_panel_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("panel closed", 0, panel.getLayoutParams().height);

        SmartRefreshLayout refresh = notices.findViewById(R.id.refresh_layout);
        // A pushed notice brings the newer record and leaves paging back as it was.
        s().store.addNotice(me(), "Late", "A late notice", "");
        // Posting a default SysNotify on the app's event bus acts as a pushed notice.
        TanzApplication.getEventBus().post(Club9Object.SysNotify.getDefaultInstance());
        assertTrue("pushed notice", waitFor(() -> adapter.getDataList().stream().anyMatch(x -> "A late notice".equals(x.getText_content())), 10000));
        // autoRefresh returning true shows older pages remain.
        assertTrue("older pages", refresh.autoRefresh());
        // 20 shown, plus the late notice and the 5 older ones, gives all 26.
        assertTrue("older page", waitFor(() -> adapter.getDataList().size() >= 26, 10000));
        // With everything loaded, autoRefresh returns false.
        assertFalse("nothing older left", refresh.autoRefresh());

        // The profile link opens the user's profile.
        RecyclerView rv = notices.findViewById(R.id.chat_list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        int at = adapter.getDataList().indexOf(adapter.getDataList().stream().filter(x -> x.getText_content().contains("visited you")).findFirst().get());
        // The adapter has more items than data rows, so the data index is shifted by the
        // difference to get the adapter position.
        rv.scrollToPosition(at + adapter.getItemCount() - adapter.getDataList().size());
        rv.layout(0, 0, 480, 800);
        TextView text = rv.findViewHolderForAdapterPosition(at + adapter.getItemCount() - adapter.getDataList().size())
                .itemView.findViewById(R.id.chat_message_text);
        // The link becomes the text's one ClickableSpan.
        ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(text);
        Intent link = null;
        // Drains every activity the app started and keeps the last, the one the link opened.
        for (Intent next; (next = shadowOf(AppHarness.app()).getNextStartedActivity()) != null; ) {
            link = next;
        }
        assertNotNull("link followed", link);
        assertEquals(TanzProfileDetailActivity.class.getName(),
                notices.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        TanzProfileDetailActivity profile = org.robolectric.Robolectric.buildActivity(TanzProfileDetailActivity.class, link).setup().get();
        // userId is private, so it is read by reflection.
        java.lang.reflect.Field userId = TanzProfileDetailActivity.class.getDeclaredField("userId");
        userId.setAccessible(true);
        assertEquals("profile of the linked user", noa.uid, ((Number) userId.get(profile)).longValue());

        notices.finish();
        // Finishing the notices screen sets the unread notice count to 0.
        assertEquals("read on leaving", 0, AppPreferences.getSysNotifyUnreadCount());
    }
}
