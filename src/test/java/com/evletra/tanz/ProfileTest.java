/*
 * Drives the app's profile screens under Robolectric, starting each test from a logged-in main
 * screen and checking both what the screens show and what the stub server's store records. Each
 * test clicks real views, then polls with AppHarness.waitFor until the UI or the store reaches the
 * expected state, because answers come back asynchronously. Activities the test only needs to see
 * started are checked by their intents through started(), while screens it keeps using are taken
 * over with AppHarness.follow. Dialogs are taken as the latest one shown, and their buttons are
 * found by exact label text. Tests that change shared catalog entries, endpoint handlers or VIP
 * state put several of them back afterwards.
 */
package com.evletra.tanz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evletra.tanz.data.event.TanzEventWebClosed;
import com.evletra.tanz.ui.call.TanzPhoneCallActivity;
import com.evletra.tanz.ui.chat.TanzPrivateChatActivity;
import com.evletra.tanz.ui.home.DiscoverAdapter;
import com.evletra.tanz.ui.profile.GenderSectionActivity;
import com.evletra.tanz.ui.profile.GetMemberShipDialogActivity;
import com.evletra.tanz.ui.profile.TanzBlockListActivity;
import com.evletra.tanz.ui.profile.TanzEditProfileActivity;
import com.evletra.tanz.ui.profile.TanzGiftReceivedActivity;
import com.evletra.tanz.ui.profile.TanzLoginPasswordActivity;
import com.evletra.tanz.ui.profile.TanzMyChatPriceActivity;
import com.evletra.tanz.ui.profile.TanzProfileDetailActivity;
import com.evletra.tanz.ui.profile.TanzRegionListActivity;
import com.evletra.tanz.ui.profile.TanzSchemeActivity;
import com.evletra.tanz.ui.profile.TanzSettingActivity;
import com.evletra.tanz.ui.profile.TanzUserVisitorsActivity;
import com.evletra.tanz.ui.profile.TransactionsActivity;
import com.evletra.tanz.ui.TanzPreviewActivity;

import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import stubserver.Account;
import stubserver.Social;
import stubserver.StubServer;

/**
 * The profile screens, driven from the app's start against the stub server: another user's profile
 * (follow, block, report, chat, call, gifts, photos), visitors, bills, and the small settings
 * screens (chat price, gender, region, block list, login password, web-pay return link).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * Starts the stub server once for the class before any test; the same harness call is repeated
     * in s(), and the tests read and change that server's store.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppHarness.server();
    }

    /**
     * Wraps the harness's checked exception so the store can be reached from lambdas and helpers
     * without throws clauses; a failure to get the server becomes an IllegalStateException that
     * fails the test.
     */
    private static StubServer s() {
        try {
            return AppHarness.server();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Uid of the logged-in user as the app holds it; only meaningful after
     * AppHarness.startLoggedIn, which is why each test logs in before calling it.
     */
    private static long me() {
        return TanzApplication.getInstance().getUid();
    }

    // ---- job 1: profile detail ----

    @Test
    public void userFromHomeGridIsFollowedUnfollowedAndReachedByChatCallAndGifts() throws Exception {
        // Walks the home grid to the first item that carries a user, since other items have none;
        // if no item had one, the loop would run past the end and throw.
        TanzMainActivity main = AppHarness.startLoggedIn();
        RecyclerView grid = shownList(main, DiscoverAdapter.class);
        java.util.List<com.evletra.tanz.data.DiscoverData> items = ((DiscoverAdapter) grid.getAdapter()).getData();
        int at = 0;
        while (items.get(at).getUser() == null) {
            at++;
        }
        long host = items.get(at).getUser().getUid();
        // Funds the current user and sends the host a gift before the profile opens, so the detail
        // screen loads with a visible gift section; the 3 passed here is what the x3 label below
        // is checked against.
        s().store.setBalance(me(), 1, 10000);
        s().store.sendGift(me(), host, s().store.catalog.gifts.get(0).id, 3);
        // Scrolls first so the item's view holder exists; holder() waits for it and fails the test
        // if it is never laid out.
        grid.scrollToPosition(at);
        holder(grid, at).itemView.performClick();

        // Opening the profile is itself expected to record a visit for the host, which is checked
        // below.
        TanzProfileDetailActivity p = AppHarness.follow(TanzProfileDetailActivity.class, 10000);
        Account a = s().store.account(host);
        TextView name = p.findViewById(R.id.name_text);
        assertTrue(AppHarness.waitFor(() -> a.nickName.equals(name.getText().toString())
                && p.findViewById(R.id.gift_layout).getVisibility() == View.VISIBLE, 10000));
        assertTrue("visit recorded", s().store.social.visitors(host).stream().anyMatch(v -> v[0] == me()));
        assertEquals("x3", ((TextView) byText(p.findViewById(R.id.gift_group), "x3")).getText().toString());
        AppHarness.shot(p, "profile-detail");

        // Following is immediate, with no confirmation, unlike unfollowing below; the test waits
        // for both the store and the button label to change.
        TextView followText = p.findViewById(R.id.follow_text);
        p.findViewById(R.id.followed_layout).performClick();
        assertTrue(AppHarness.waitFor(() -> a.followers.contains(me())
                && followText.getText().toString().equals(p.getString(R.string.tanz_string_followed)), 10000));

        // unfollowing asks first: nothing changes until the confirmation
        p.findViewById(R.id.followed_layout).performClick();
        // The confirmation is taken as the latest dialog shown, so this must run right after the
        // click and before anything else opens a dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(a.followers.contains(me()));
        byText(confirm.getWindow().getDecorView(), p.getString(R.string.tanz_string_ok)).performClick();
        assertTrue(AppHarness.waitFor(() -> !a.followers.contains(me())
                && followText.getText().toString().equals(p.getString(R.string.tanz_string_follow)), 10000));
        assertFalse(confirm.isShowing());

        // Each started() call drains the queue of started-activity intents until it finds its
        // class, so these three clicks must be checked in this order; an intent skipped on the way
        // is not kept.
        p.findViewById(R.id.chat_to).performClick();
        assertEquals(host, started(TanzPrivateChatActivity.class).getLongExtra(AppNavigator.EXTRA_CHAT_USER_ID, 0));
        p.findViewById(R.id.video_layout).performClick();
        assertNotNull(started(TanzPhoneCallActivity.class));
        p.findViewById(R.id.gift_layout).performClick();
        assertNotNull(started(TanzGiftReceivedActivity.class));
    }

    @Test
    public void reportOtherNeedsTextAndEndsInABlock() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        Account other = s().store.seedUser("Reported", 2, "US", true);
        AppNavigator.openUserProfile(main, other.uid);
        TanzProfileDetailActivity p = AppHarness.follow(TanzProfileDetailActivity.class, 10000);
        waitLoaded(p, other);

        // For another user's profile the toolbar action opens a two-item menu, Block then Report,
        // so item 1 here is Report.
        p.findViewById(R.id.toolbar_edit).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList(p.getString(R.string.tanz_string_block), p.getString(R.string.tanz_string_report)),
                Arrays.asList(texts(shadowOf(menu).getItems())));
        shadowOf(menu).clickOnItem(1);
        // Picking the last of the five reasons (index 4) leads to a free-text dialog; the stored
        // report is expected to carry type 99 and the typed text.
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(5, shadowOf(reasons).getItems().length);
        shadowOf(reasons).clickOnItem(4);

        Dialog input = ShadowDialog.getLatestDialog();
        View submit = byText(input.getWindow().getDecorView(), p.getString(R.string.tanz_string_submit));
        submit.performClick();
        // A condition that never holds makes waitFor let the full 300 ms pass, giving a rejected
        // submit time to show any effect before the checks.
        AppHarness.waitFor(() -> false, 300);
        assertTrue("empty reason keeps the dialog", input.isShowing());
        assertTrue(s().store.social.reports.stream().noneMatch(r -> r.target == other.uid));

        ((EditText) AppHarness.first(input.getWindow().getDecorView(), EditText.class)).setText("spam links");
        submit.performClick();
        assertTrue(AppHarness.waitFor(() -> s().store.account(me()).blocked.contains(other.uid) && p.isFinishing(), 10000));
        Social.Report r = s().store.social.reports.stream().filter(x -> x.target == other.uid).findFirst().get();
        assertEquals(99, r.type);
        assertEquals("spam links", r.reason);
    }

    @Test
    public void blockAsksFirstUnblockDoesNotAndABlockedUserCannotBeFollowed() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        Account other = s().store.seedUser("Blocked", 2, "US", true);
        AppNavigator.openUserProfile(main, other.uid);
        TanzProfileDetailActivity p = AppHarness.follow(TanzProfileDetailActivity.class, 10000);
        waitLoaded(p, other);
        // Item 0 of the menu is Block; unlike unblocking, it asks for confirmation, so nothing is
        // stored until OK is pressed.
        p.findViewById(R.id.toolbar_edit).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        AppHarness.waitFor(() -> false, 300);
        assertFalse(s().store.account(me()).blocked.contains(other.uid));
        byText(confirm.getWindow().getDecorView(), p.getString(R.string.tanz_string_ok)).performClick();
        assertTrue(AppHarness.waitFor(() -> s().store.account(me()).blocked.contains(other.uid) && p.isFinishing(), 10000));

        // Reopening the blocked user's profile checks the refused follow and that the menu's first
        // item has turned into the remove-from-block-list entry.
        AppNavigator.openUserProfile(main, other.uid);
        TanzProfileDetailActivity q = AppHarness.follow(TanzProfileDetailActivity.class, 10000);
        waitLoaded(q, other);
        // the server refuses to follow a blocked user: the button stays as it was
        q.findViewById(R.id.followed_layout).performClick();
        // There is no success state to wait for, so the test waits out a second and then checks
        // that neither the store nor the button changed.
        AppHarness.waitFor(() -> false, 1000);
        assertFalse(other.followers.contains(me()));
        assertEquals(q.getString(R.string.tanz_string_follow), ((TextView) q.findViewById(R.id.follow_text)).getText().toString());

        q.findViewById(R.id.toolbar_edit).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(q.getString(R.string.tanz_string_move_out_black_list), shadowOf(menu).getItems()[0].toString());
        // Unblocking happens straight from the menu without a dialog and, unlike blocking, leaves
        // the profile open.
        shadowOf(menu).clickOnItem(0);
        assertTrue(AppHarness.waitFor(() -> !s().store.account(me()).blocked.contains(other.uid), 10000));
        assertFalse(q.isFinishing());
    }

    @Test
    public void profileWhoseDetailAnswerHasNoDataStaysQuiet() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        Account other = s().store.seedUser("NoDetail", 2, "US", true);
        // errors the screen's callbacks throw land in RxJava's handler
        java.util.List<Throwable> errors = new java.util.concurrent.CopyOnWriteArrayList<>();
        io.reactivex.functions.Consumer<? super Throwable> handler = io.reactivex.plugins.RxJavaPlugins.getErrorHandler();
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(errors::add);
        // Replaces the detail endpoint with one whose handler yields null, so the screen gets an
        // answer without data; the finally block re-registers the profile endpoints to put the
        // normal handler back.
        s().http.authed("user_skill/discover_detail", c -> null);
        try {
            AppNavigator.openUserProfile(main, other.uid);
            TanzProfileDetailActivity p = AppHarness.follow(TanzProfileDetailActivity.class, 10000);
            AppHarness.waitFor(() -> false, 1000);
            assertFalse(p.isFinishing());
            // Passes only if no error captured during that second has the detail screen in its
            // stack trace; errors from elsewhere are ignored, and the list's text becomes the
            // failure message.
            assertTrue(errors.toString(), errors.stream().noneMatch(e -> Arrays.toString(e.getStackTrace()).contains("TanzProfileDetailActivity")));
        } finally {
            io.reactivex.plugins.RxJavaPlugins.setErrorHandler(handler);
            new stubserver.ProfileEndpoints(s().store, s().views).register(s().http);
        }
    }

    @Test
    public void ownPhotosAreOpenToTheOwnerWhileOthersLockAllButTheFirst() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        // Sets the user's VIP value to 0 on the server and refreshes the app's copy of the user
        // info so the screens see it.
        s().store.setVip(me(), 0);
        TanzApplication.getInstance().updateUserInfo();
        Account other = s().store.seedUser("Photos", 2, "US", true);
        // Gives both users two photos each, so position 1 of each photo list exists.
        addPhotos(me());
        addPhotos(other.uid);

        AppNavigator.openUserProfile(main, me());
        TanzProfileDetailActivity own = AppHarness.follow(TanzProfileDetailActivity.class, 10000);
        RecyclerView ownPhotos = own.findViewById(R.id.photos_group);
        // On one's own profile the bottom bar is hidden, the photo at position 1 opens the
        // preview, and the toolbar action goes to profile editing instead of the block/report
        // menu.
        assertEquals(View.GONE, own.findViewById(R.id.bottom_layout).getVisibility());
        holder(ownPhotos, 1).itemView.performClick();
        assertNotNull(started(TanzPreviewActivity.class));
        own.findViewById(R.id.toolbar_edit).performClick();
        assertNotNull(started(TanzEditProfileActivity.class));

        AppNavigator.openUserProfile(main, other.uid);
        TanzProfileDetailActivity p = AppHarness.follow(TanzProfileDetailActivity.class, 10000);
        RecyclerView photos = p.findViewById(R.id.photos_group);
        // On another user's profile the same position 1 leads to the membership screen, while
        // position 0 still opens the preview.
        holder(photos, 1).itemView.performClick();
        assertNotNull(started(GetMemberShipDialogActivity.class));
        holder(photos, 0).itemView.performClick();
        assertNotNull(started(TanzPreviewActivity.class));
    }

    // ---- job 2: visitors ----

    @Test
    public void visitorsStayBlurredAfterTheFirstUntilVip() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        s().store.setVip(me(), 0);
        TanzApplication.getInstance().updateUserInfo();
        // Three visitors are recorded against the current user, so the list has one open card and
        // at least two blurred ones.
        Account[] visitors = new Account[3];
        for (int i = 0; i < 3; i++) {
            visitors[i] = s().store.seedUser("Visitor" + i, 1, "US", false);
            s().store.visit(visitors[i].uid, me());
        }
        // The mine tab is opened and given half a second before its visitors entry is clicked.
        main.findViewById(R.id.mine_tab).performClick();
        AppHarness.waitFor(() -> false, 500);
        main.findViewById(R.id.likes_layout).performClick();
        TanzUserVisitorsActivity v = AppHarness.follow(TanzUserVisitorsActivity.class, 10000);
        RecyclerView list = v.findViewById(R.id.recycler_view);
        assertTrue(AppHarness.waitFor(() -> list.getAdapter().getItemCount() >= 3, 10000));
        AppHarness.waitFor(() -> false, 300);
        assertEquals(View.VISIBLE, v.findViewById(R.id.btn_unlock).getVisibility());
        // Blurring is checked through the nickname's alpha: 1 on the first card and 0.2 on the
        // second, each within 0.01.
        assertEquals(1f, holder(list, 0).itemView.findViewById(R.id.nickname).getAlpha(), 0.01);
        View card1 = holder(list, 1).itemView;
        assertEquals(0.2f, card1.findViewById(R.id.nickname).getAlpha(), 0.01);
        AppHarness.shot(v, "visitors");
        card1.performClick();
        assertNotNull(started(GetMemberShipDialogActivity.class));

        // VIP bought: the cards are redrawn open
        s().store.setVip(me(), 30);
        TanzApplication.getInstance().updateUserInfo();
        assertTrue(AppHarness.waitFor(() -> v.findViewById(R.id.btn_unlock).getVisibility() == View.GONE, 10000));
        View open1 = holder(list, 1).itemView;
        assertEquals(1f, open1.findViewById(R.id.nickname).getAlpha(), 0.01);
        String nick = ((TextView) open1.findViewById(R.id.nickname)).getText().toString();
        open1.performClick();
        // The uid read from the started profile's extra must belong to the nickname shown on the
        // clicked card.
        long uid = started(TanzProfileDetailActivity.class).getLongExtra("profile_user_id", 0);
        assertEquals(nick, s().store.account(uid).nickName);
        // Puts VIP back to 0 for the tests that follow.
        s().store.setVip(me(), 0);
    }

    // ---- job 3: bills ----

    @Test
    public void billsPageByFiftyAndFollowTheChosenMonth() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        // Counts the bills already in the store with a large page size, so total stays right
        // whatever earlier tests added; for example, 4 existing bills give a total of 64.
        long before = s().store.wallet.bills(me(), 1, 0, "", 0, 1000, false).size();
        // Sixty balance changes are expected to add sixty bills, giving a first page of 50 and the
        // rest after a load-more.
        for (int i = 1; i <= 60; i++) {
            s().store.setBalance(me(), 1, 1000 + i);
        }
        long total = before + 60;
        TanzSettingActivity setting = openSetting(main);
        row(setting, R.string.tanz_string_bills).performClick();
        TransactionsActivity t = AppHarness.follow(TransactionsActivity.class, 10000);
        RecyclerView list = t.findViewById(R.id.recycler_view);
        assertTrue(AppHarness.waitFor(() -> list.getAdapter().getItemCount() == 50, 10000));
        assertEquals("+ 1.00", ((TextView) holder(list, 0).itemView.findViewById(R.id.amount_text)).getText().toString());
        AppHarness.shot(t, "bills");
        // Load-more appends the next page; a refresh drops the list back to the first 50.
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = t.findViewById(R.id.refresh_layout);
        refresh.autoLoadMore();
        assertTrue(AppHarness.waitFor(() -> list.getAdapter().getItemCount() == total, 10000));
        refresh.autoRefresh();
        assertTrue(AppHarness.waitFor(() -> list.getAdapter().getItemCount() == 50, 10000));
        // a later page still on its way when another month is picked does not land in that month
        refresh.autoLoadMore();

        // the month picker: the month before has no bills
        Calendar prev = Calendar.getInstance();
        prev.add(Calendar.MONTH, -1);
        pickMonth(t, prev);
        String month = new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(prev.getTime());
        assertEquals(month, ((TextView) t.findViewById(R.id.tv_month)).getText().toString());
        assertTrue(AppHarness.waitFor(() -> list.getAdapter().getItemCount() == 0, 10000));
        AppHarness.waitFor(() -> false, 1000);
        assertEquals(0, list.getAdapter().getItemCount());

        // back to this month after the empty one: its later bills still load
        pickMonth(t, Calendar.getInstance());
        assertTrue(AppHarness.waitFor(() -> list.getAdapter().getItemCount() == 50, 10000));
        refresh.autoLoadMore();
        assertTrue(AppHarness.waitFor(() -> list.getAdapter().getItemCount() == total, 10000));
    }

    // ---- job 4: the small screens ----

    @Test
    public void chatPriceIsPickedFromTheServersOptions() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        TanzSettingActivity setting = openSetting(main);
        row(setting, R.string.tanz_string_chat_price).performClick();
        TanzMyChatPriceActivity c = AppHarness.follow(TanzMyChatPriceActivity.class, 10000);
        // The options are the store's chat prices under key 0; the wheel's maximum is expected to
        // be their count minus one, so the wheel's values are indexes into that list.
        java.util.List<Integer> options = s().store.catalog.chatPrices.get(0L);
        AppHarness.waitFor(() -> false, 1000);
        c.findViewById(R.id.layout_chat_price).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker wheel = AppHarness.first(picker.getWindow().getDecorView(), NumberPicker.class);
        assertEquals(options.size() - 1, wheel.getMaxValue());
        // Picks the last option; for example, with four options the wheel is set to 3, and both
        // the stored and the shown price must equal options.get(3).
        int pick = options.size() - 1;
        wheel.setValue(pick);
        byText(picker.getWindow().getDecorView(), c.getString(R.string.tanz_string_confirm)).performClick();
        assertTrue(AppHarness.waitFor(() -> s().store.account(me()).chatPrice == options.get(pick), 10000));
        assertEquals(String.valueOf(options.get(pick)), ((TextView) c.findViewById(R.id.tv_price_value)).getText().toString());
    }

    @Test
    public void chatPriceStaysWhenTheServerOffersNoOptions() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        // Map.put returns the list it replaces, so the finally block can put the original options
        // back even if an assertion fails.
        java.util.List<Integer> options = s().store.catalog.chatPrices.put(0L, new java.util.ArrayList<>());
        try {
            int price = s().store.account(me()).chatPrice;
            TanzSettingActivity setting = openSetting(main);
            row(setting, R.string.tanz_string_chat_price).performClick();
            TanzMyChatPriceActivity c = AppHarness.follow(TanzMyChatPriceActivity.class, 10000);
            AppHarness.waitFor(() -> false, 1000);
            c.findViewById(R.id.layout_chat_price).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            // With no options, confirming must still close the picker and leave both the stored
            // and the shown price unchanged.
            byText(picker.getWindow().getDecorView(), c.getString(R.string.tanz_string_confirm)).performClick();
            AppHarness.waitFor(() -> false, 500);
            assertFalse(picker.isShowing());
            assertEquals(price, s().store.account(me()).chatPrice);
            assertEquals(String.valueOf(price), ((TextView) c.findViewById(R.id.tv_price_value)).getText().toString());
        } finally {
            s().store.catalog.chatPrices.put(0L, options);
        }
    }

    @Test
    public void genderAndCountryComeBackToTheEditScreenAndReachTheServer() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        main.findViewById(R.id.mine_tab).performClick();
        AppHarness.waitFor(() -> false, 500);
        main.findViewById(R.id.head_layout).performClick();
        TanzEditProfileActivity edit = AppHarness.follow(TanzEditProfileActivity.class, 10000);
        // Chooses whichever of 1 and 2 is not the current gender, so the change shows up in the
        // store.
        int want = s().store.account(me()).gender == 2 ? 1 : 2;

        row(edit, R.string.tanz_string_gender).performClick();
        GenderSectionActivity g = AppHarness.follow(GenderSectionActivity.class, 10000);
        // The gender choices live in a dialog the activity shows, so their views are searched
        // there rather than in the activity.
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        panel.findViewById(want == 2 ? R.id.gender_option2 : R.id.gender_option1).performClick();
        panel.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
        assertEquals(want, shadowOf(g).getResultIntent().getIntExtra("gender", 0));
        // The result is handed to the edit screen by hand through its shadow, and the edit screen
        // is then expected to send the new gender to the server.
        shadowOf(edit).receiveResult(g.getIntent(), Activity.RESULT_OK, shadowOf(g).getResultIntent());
        assertTrue(AppHarness.waitFor(() -> s().store.account(me()).gender == want, 10000));

        // Ten extra non-popular countries lengthen the list so that scrolling reuses rows; they
        // are removed again before the color assertion.
        java.util.List<stubserver.Catalog.Country> extra = new java.util.ArrayList<>();
        for (int i = 0; i < 10; i++) {
            extra.add(new stubserver.Catalog.Country(100 + i, "Z" + i, "Zone " + i, "", false));
        }
        s().store.catalog.countries.addAll(extra);
        row(edit, R.string.tanz_string_country).performClick();
        TanzRegionListActivity r = AppHarness.follow(TanzRegionListActivity.class, 10000);
        RecyclerView regions = r.findViewById(R.id.recycler_view);
        assertTrue(AppHarness.waitFor(() -> regions.getAdapter().getItemCount() == s().store.catalog.countries.size(), 10000));
        // rows scrolled into view reuse rows scrolled away: only popular regions have white names
        String wrongColor = "";
        // Twelve scrolls of 60 px each, with a short pause after each for layout; every visible
        // row is checked, and each row's code is looked up in the catalog to know whether it is
        // popular.
        for (int step = 0; step < 12; step++) {
            regions.scrollBy(0, 60);
            AppHarness.waitFor(() -> false, 50);
            for (int i = 0; i < regions.getChildCount(); i++) {
                TextView name = regions.getChildAt(i).findViewById(R.id.name_text);
                String code = ((TextView) regions.getChildAt(i).findViewById(R.id.code_text)).getText().toString();
                boolean popular = s().store.catalog.countries.stream().anyMatch(x -> x.code.equals(code) && x.popular);
                // A row is wrong when white text and popularity disagree in either direction;
                // wrong codes are gathered so one failure names all of them.
                if (popular != (name.getCurrentTextColor() == android.graphics.Color.WHITE)) {
                    wrongColor += code + " ";
                }
            }
        }
        // Removed before the assertion so that a color failure does not leave the extra countries
        // in the catalog.
        s().store.catalog.countries.removeAll(extra);
        assertEquals("", wrongColor);
        regions.scrollToPosition(0);
        holder(regions, 0).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        // The chosen region's id comes back under this extra, and the edit screen must then store
        // it as the account's country id.
        long id = shadowOf(r).getResultIntent().getLongExtra("regionlistactivity_country_region_id", 0);
        assertTrue(id > 0);
        shadowOf(edit).receiveResult(r.getIntent(), Activity.RESULT_OK, shadowOf(r).getResultIntent());
        assertTrue(AppHarness.waitFor(() -> s().store.account(me()).countryId == id, 10000));
    }

    @Test
    public void blockListShowsTheBlockedAndUnblocksOnConfirm() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        Account other = s().store.seedUser("OnBlockList", 2, "PH", true);
        // Blocks the new user directly in the store, so the block list has an entry without going
        // through a profile.
        s().store.social.block(me(), other.uid, true);
        TanzSettingActivity setting = openSetting(main);
        row(setting, R.string.tanz_string_block_list).performClick();
        TanzBlockListActivity b = AppHarness.follow(TanzBlockListActivity.class, 10000);
        // The list is the first RecyclerView the harness finds anywhere in the window.
        RecyclerView list = AppHarness.first(b.getWindow().getDecorView(), RecyclerView.class);
        assertTrue(AppHarness.waitFor(() -> list.getAdapter().getItemCount() > 0, 10000));
        View row = holder(list, 0).itemView;
        assertEquals("OnBlockList", ((TextView) row.findViewById(R.id.name_text)).getText().toString());
        // Clicking the row asks for confirmation, and OK must remove the block in the store.
        row.findViewById(R.id.item_lay).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        byText(confirm.getWindow().getDecorView(), b.getString(R.string.tanz_string_ok)).performClick();
        assertTrue(AppHarness.waitFor(() -> !s().store.account(me()).blocked.contains(other.uid), 10000));
    }

    @Test
    public void newLoginPasswordMustMatchTwiceBeforeItIsSent() throws Exception {
        AppHarness.startLoggedIn();
        // The screen is built directly with a captcha extra instead of being reached through
        // settings.
        Intent intent = new Intent(AppHarness.app(), TanzLoginPasswordActivity.class).putExtra("captcha", "1234");
        TanzLoginPasswordActivity a = Robolectric.buildActivity(TanzLoginPasswordActivity.class, intent).setup().get();
        EditText first = a.findViewById(R.id.edit_new_password);
        EditText again = a.findViewById(R.id.edit_new_password_again);
        View ok = a.findViewById(R.id.btn_confirm);
        // The confirm button stays disabled until both fields have text; it is enabled even when
        // they differ, and the mismatch is caught on click with a toast.
        assertFalse(ok.isEnabled());
        first.setText("secret1");
        again.setText("secret2");
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertEquals(a.getString(R.string.tanz_string_password_not_equal), ShadowToast.getTextOfLatestToast());
        AppHarness.waitFor(() -> false, 300);
        // The store's password is still null, so nothing was sent for the mismatch.
        assertEquals(null, s().store.account(me()).password);
        // Surrounding spaces are expected to be trimmed before comparing and sending, so secret1
        // is stored rather than the padded text.
        again.setText(" secret1 ");
        ok.performClick();
        assertTrue(AppHarness.waitFor(() -> "secret1".equals(s().store.account(me()).password) && a.isFinishing(), 10000));
    }

    @Test
    public void webPayReturnLinkLandsOnTheSchemeScreenAndReportsTheWebClosed() throws Exception {
        AppHarness.startLoggedIn();
        // Resolving this link through the package manager checks that the manifest's intent filter
        // sends a browsable pay link to the scheme activity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.evletra.tanz://pay?paymode=3&orderid=77&status=1"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        android.content.pm.ResolveInfo info = AppHarness.app().getPackageManager().resolveActivity(link, 0);
        assertNotNull("intent filter", info);
        assertEquals(TanzSchemeActivity.class.getName(), info.activityInfo.name);
        // The listener is registered before the activity is built because the event is expected
        // during setup; it is unregistered in finally so later posts do not reach it.
        WebClosed listener = new WebClosed();
        TanzApplication.getEventBus().register(listener);
        try {
            TanzSchemeActivity a = Robolectric.buildActivity(TanzSchemeActivity.class, link).setup().get();
            assertTrue(listener.heard);
            assertTrue(a.isFinishing());
        } finally {
            TanzApplication.getEventBus().unregister(listener);
        }
    }

    // ---- helpers ----

    public static final class WebClosed {
        /**
         * Set once the event arrives and read right after setup, so the check relies on EventBus's
         * default delivery on the posting thread.
         */
        boolean heard;

        /**
         * EventBus finds this handler by the annotation and its parameter type, so only
         * TanzEventWebClosed posts reach it.
         */
        @Subscribe
        public void on(TanzEventWebClosed e) {
            heard = true;
        }
    }

    /**
     * A profile counts as loaded once the name field shows the account's nickname; the test fails
     * after ten seconds otherwise.
     */
    private static void waitLoaded(TanzProfileDetailActivity p, Account a) {
        TextView name = p.findViewById(R.id.name_text);
        assertTrue(AppHarness.waitFor(() -> a.nickName.equals(name.getText().toString()), 10000));
    }

    /**
     * Stores two empty PNG entries for the user and adds their ids to the account's media list;
     * the path holds the uid and the index so that each path differs.
     */
    private static void addPhotos(long uid) {
        for (int i = 0; i < 2; i++) {
            Social.Media m = s().store.social.putMedia(uid, "test/photo-" + uid + "-" + i + ".png", 1, new byte[0], "image/png");
            s().store.account(uid).medias.add(m.id);
        }
    }

    /**
     * Opens the mine tab, pauses briefly, clicks the settings entry and returns the settings
     * screen the harness follows to.
     */
    private static TanzSettingActivity openSetting(TanzMainActivity main) {
        main.findViewById(R.id.mine_tab).performClick();
        AppHarness.waitFor(() -> false, 500);
        main.findViewById(R.id.setting_layout).performClick();
        return AppHarness.follow(TanzSettingActivity.class, 10000);
    }

    /** Picks the month of when in the bills screen's month picker. */
    private static void pickMonth(TransactionsActivity t, Calendar when) {
        t.findViewById(R.id.ll_select_month).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        android.widget.DatePicker date = AppHarness.first(picker.getWindow().getDecorView(), android.widget.DatePicker.class);
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), 1);
        byText(picker.getWindow().getDecorView(), t.getString(R.string.tanz_string_confirm)).performClick();
    }

    /** The clickable row of a settings-style screen, found by its label. */
    private static View row(Activity a, int label) {
        // Assumes the label is a direct child of the clickable row; a label nested deeper would
        // return an inner group instead.
        return (View) byText(a.getWindow().getDecorView(), a.getString(label)).getParent();
    }

    /** Waits for the app to start an activity of the class and returns its intent (not brought up). */
    private static Intent started(Class<?> cls) {
        // One-element arrays let the lambdas write their result, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        AppHarness.waitFor(() -> {
            Intent next;
            // Each poll takes started intents off the app's queue; those of other classes are
            // dropped, not put back.
            while ((next = shadowOf(AppHarness.app()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, 5000);
        // Fails with the class name if no matching start appears within five seconds.
        assertNotNull("no start of " + cls.getSimpleName(), found[0]);
        return found[0];
    }

    /** The shown list whose adapter is of the class, once it has items. */
    private static RecyclerView shownList(Activity a, Class<?> adapterClass) {
        RecyclerView[] found = new RecyclerView[1];
        assertTrue(AppHarness.waitFor(() -> {
            // Matches only a RecyclerView that is shown, has an adapter of the class and holds at
            // least one item, retrying for up to fifteen seconds while the list fills from the
            // server.
            found[0] = (RecyclerView) AppHarness.find(a.getWindow().getDecorView(), v -> v instanceof RecyclerView && v.isShown()
                    && adapterClass.isInstance(((RecyclerView) v).getAdapter())
                    && ((RecyclerView) v).getAdapter().getItemCount() > 0);
            return found[0] != null;
        }, 15000));
        return found[0];
    }

    private static RecyclerView.ViewHolder holder(RecyclerView rv, int position) {
        RecyclerView.ViewHolder[] h = new RecyclerView.ViewHolder[1];
        assertTrue("item " + position, AppHarness.waitFor(() -> {
            // Null until the position has been laid out, so callers scroll to it first when it may
            // be off screen.
            h[0] = rv.findViewHolderForAdapterPosition(position);
            return h[0] != null;
        }, 10000));
        return h[0];
    }

    private static String[] texts(CharSequence[] items) {
        String[] out = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            // Converts the items to Strings so that equality with the expected String labels holds
            // whatever CharSequence type the dialog keeps.
            out[i] = items[i].toString();
        }
        return out;
    }

    private static View byText(View root, String text) {
        // The text must match exactly, and the first matching TextView is returned, which can be a
        // button, since buttons are TextViews.
        View v = AppHarness.find(root, x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
        assertNotNull("no view with text " + text, v);
        return v;
    }
}
