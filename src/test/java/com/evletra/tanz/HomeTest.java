/*
 * Drives the app from a logged-in start under Robolectric with native graphics on a 360 by 760 dp
 * screen, against a stub server whose Store is seeded with extra US hosts so that region grids
 * need paging. Each test finds views and fragments of TanzMainActivity, acts on them with clicks
 * and synthetic drags, then polls with AppHarness.waitFor until the UI or the store reaches the
 * expected state. Activity starts are read from Robolectric's queue of started intents through
 * started, which drains that queue, and dialogs are read through ShadowDialog. The store is static
 * and shared by all tests, so a change one test makes stays visible to later ones unless reverted,
 * as the collection test does in its finally block.
 */
package com.evletra.tanz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.evletra.tanz.data.DiscoverData;
import com.evletra.tanz.ui.call.TanzPhoneCallActivity;
import com.evletra.tanz.ui.home.TanzAnchorSpecialityCollectActivity;
import com.evletra.tanz.ui.home.TanzMatchFragmentActivity;
import com.evletra.tanz.ui.home.fragment.DiscoverFragment;
import com.evletra.tanz.ui.home.fragment.MatchingFragment;
import com.evletra.tanz.ui.profile.GetMemberShipDialogActivity;
import com.evletra.tanz.ui.profile.TanzBalanceActivity;
import com.evletra.tanz.ui.profile.TanzGetVipActivity;
import com.evletra.tanz.ui.profile.TanzProfileDetailActivity;
import com.evletra.tanz.ui.profile.TanzSettingActivity;
import com.evletra.tanz.ui.profile.TanzUserVisitorsActivity;

import net.aihelp.init.AIHelpSupport;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import stubserver.Account;
import stubserver.Catalog;
import stubserver.Store;
import util.DialogUtil;

/**
 * The home tab (region tabs, the grid of hosts per region with its paging, banners, the VIP-only
 * region gate, taps on hosts and collections, the match entry) and the me tab (own data, balance,
 * visitors, do-not-disturb, entries, customer service), driven from the app's start against the
 * stub server. PNGs of both tabs land in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class HomeTest {
    /** Extra US hosts, so that the US grid (its collection and 28 hosts) takes two pages of 20. */
    private static final int EXTRA_HOSTS = 25;
    /**
     * The stub server's data, shared by every test: tests seed, edit and read accounts and the
     * catalog through it while the app talks to the same server.
     */
    private static Store store;

    @BeforeClass
    public static void server() throws Exception {
        store = AppHarness.server().store;
        synchronized (HomeTest.class) {
            // A system property lasts for the whole JVM, unlike a static field of a class that may
            // be loaded anew, so a later load of this class skips seeding; without the guard the
            // US grid would grow by 25 hosts each time and the counts below would no longer hold.
            if (System.getProperty("hometest.seeded") == null) {
                System.setProperty("hometest.seeded", "1");
                for (int i = 0; i < EXTRA_HOSTS; i++) {
                    // Names run Host0 to Host24; tests later find these accounts by the Host
                    // prefix of their nickname.
                    store.seedUser("Host" + i, 2, "US", true);
                }
            }
        }
    }

    // ---- home tab ----

    @Test
    public void homeShowsRegionsBannersAndPagesOfHosts() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        DiscoverFragment us = page(main, 20);
        List<String> titles = new ArrayList<>();
        CommonNavigator nav = navigator(main);
        // getPagerTitleView returns null past the last tab, which ends the loop; tab i is expected
        // to match region i of the catalog.
        for (int i = 0; nav.getPagerTitleView(i) != null; i++) {
            View t = (View) nav.getPagerTitleView(i);
            titles.add(((TextView) t.findViewById(R.id.title_view)).getText().toString());
            Catalog.Region r = store.catalog.regions.get(i);
            // The indicator view serves as the VIP marker: visible exactly for regions the catalog
            // flags vipOnly.
            assertEquals("VIP marker of " + r.name, r.vipOnly, t.findViewById(R.id.indicator_view).getVisibility() == View.VISIBLE);
        }
        List<String> expected = new ArrayList<>();
        store.catalog.regions.forEach(r -> expected.add(r.name));
        assertEquals(expected, titles);
        ViewPager banners = main.findViewById(R.id.banner_view_pager);
        // One banner page per entry of the catalog's BANNER_LIST.
        assertEquals(store.catalog.banners.get("BANNER_LIST").size(), banners.getAdapter().getCount());
        assertTrue(main.findViewById(R.id.banner_container).isShown());

        List<DiscoverData> data = us.getAdapter().getData();
        // Position 0 of the grid is the collection card, so only the entries after it are checked
        // as US hosts.
        assertEquals(DiscoverData.TYPE_COLLECT, data.get(0).getType());
        for (DiscoverData d : data.subList(1, data.size())) {
            assertEquals("US", d.getUser().getRegionCode());
        }
        // The condition never holds, so this only lets the UI settle for the full 500 ms before
        // the screenshot.
        AppHarness.waitFor(() -> false, 500);
        AppHarness.shot(main, "home-tab");

        // Pulling up loads the next page, appended; the last page turns load-more off.
        View refresh = main.findViewById(R.id.refresh_layout);
        // Dragging from y 400 up to 150 is a pull up, which asks for the next page. With 25 extra
        // and 3 other US hosts the full grid is the collection plus 28 hosts, 29 entries, that is
        // EXTRA_HOSTS + 4.
        drag(refresh, 400, 150);
        assertTrue(AppHarness.waitFor(() -> us.getAdapter().getItemCount() == EXTRA_HOSTS + 4, 10000));
        java.util.Set<Long> uids = new java.util.HashSet<>();
        data.subList(1, data.size()).forEach(d -> uids.add(d.getUser().getUid()));
        // data is the adapter's own list, so it now also holds the appended page; 28 distinct uids
        // among 28 hosts means the second page repeated none of the first.
        assertEquals("no host twice", EXTRA_HOSTS + 3, uids.size());
        // A page of -1 marks that the last page is loaded, so the second pull up must leave the
        // count unchanged.
        assertEquals(-1, us.getPage());
        drag(refresh, 400, 150);
        AppHarness.waitFor(() -> false, 500);
        assertEquals(EXTRA_HOSTS + 4, us.getAdapter().getItemCount());

        // Pulling down reloads the first page in place of what was there.
        drag(refresh, 100, 400);
        // Pulling from 100 down to 400 refreshes: the list is replaced by the first 20 entries,
        // and the next page to load is 2 again.
        assertTrue(AppHarness.waitFor(() -> us.getAdapter().getItemCount() == 20, 10000));
        assertEquals(2, us.getPage());

        // The other page of the home tab: the hosts the user follows.
        long followed = data.get(1).getUser().getUid();
        // The follow is made in the store directly, so only a fresh load of the followed page can
        // show it; data.get(1) is the first host after the refresh.
        store.edit(TanzApplication.getInstance().getUid(), a -> a.follows.add(followed));
        main.findViewById(R.id.liked_tab).performClick();
        ViewPager2 host = main.findViewById(R.id.host_view_pager);
        // Item 1 of host_view_pager is the followed page; its grid counts 1 once it has loaded the
        // single follow.
        assertEquals(1, host.getCurrentItem());
        assertTrue(AppHarness.waitFor(() -> {
            RecyclerView rv = visibleGrid(host);
            return rv != null && rv.getAdapter().getItemCount() == 1;
        }, 10000));

        // Back on the page after following more hosts: the first page again, and a pull brings the rest.
        long me = TanzApplication.getInstance().getUid();
        // Following all 25 seeded Host accounts makes the followed list longer than one page of
        // 20; follows is read from the store afterwards, so it also counts the earlier follow.
        store.accounts().stream().filter(a -> a.nickName != null && a.nickName.startsWith("Host"))
                .forEach(a -> store.edit(me, x -> x.follows.add(a.uid)));
        int follows = store.account(me).follows.size();
        // Switching away and back reloads the followed page, which then shows only its first 20.
        main.findViewById(R.id.discover_tab).performClick();
        AppHarness.waitFor(() -> false, 300);
        main.findViewById(R.id.liked_tab).performClick();
        assertTrue(AppHarness.waitFor(() -> visibleGrid(host).getAdapter().getItemCount() == 20, 10000));
        RecyclerView liked = visibleGrid(host);
        // Scrolling to row 19 puts the grid at its end, so the pull up on its refresh layout
        // parent asks for the next page, which must bring the total to follows.
        liked.scrollToPosition(19);
        AppHarness.waitFor(() -> false, 300);
        drag((View) liked.getParent(), 400, 150);
        assertTrue(AppHarness.waitFor(() -> liked.getAdapter().getItemCount() == follows, 10000));
    }

    @Test
    public void vipOnlyRegionIsRefusedUntilTheUserIsVip() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        page(main, 20);
        View lottery = main.findViewById(R.id.lottery_view);
        // Recorded on the first region, to check that the panel comes back when the user returns
        // there.
        int lotteryOnFirstRegion = lottery.getVisibility();
        // regionIndex fails the test at once if the catalog has no AR region.
        int ar = regionIndex("AR");
        tapRegion(main, ar);
        ViewPager2 pager = main.findViewById(R.id.region_anchor_view_pager);
        assertEquals(ar, pager.getCurrentItem());
        // The server answers 1010 to a non-VIP: no hosts, the empty view and the VIP tip show.
        DiscoverFragment arPage = resumedPage(main);
        assertTrue(AppHarness.waitFor(() -> ((ViewGroup) arPage.getView().findViewById(R.id.empty_container)).getChildCount() > 0, 10000));
        assertEquals(0, arPage.getAdapter().getItemCount());
        assertTrue(arPage.getView().findViewById(R.id.vip_tips_layout).isShown());
        // The lottery panel floats over the first region only (the region index is passed on).
        assertEquals(View.GONE, lottery.getVisibility());
        // Tapping the VIP tip on the refused region must open the membership dialog activity.
        arPage.getView().findViewById(R.id.vip_tips_layout).performClick();
        assertNotNull(started(i -> is(i, GetMemberShipDialogActivity.class), 5000));
        // Back on region 0 the lottery panel takes its earlier visibility again; the test then
        // returns to AR before the user becomes VIP.
        tapRegion(main, 0);
        assertEquals(lotteryOnFirstRegion, lottery.getVisibility());
        tapRegion(main, ar);

        // Once VIP (as at the end of a purchase), the tab strip drops the marker and the region opens.
        store.setVip(TanzApplication.getInstance().getUid(), 30);
        TanzApplication.getInstance().syncUserInfo(true);
        assertTrue("marker gone", AppHarness.waitFor(() ->
                ((View) navigator(main).getPagerTitleView(ar)).findViewById(R.id.indicator_view).getVisibility() == View.GONE, 10000));
        // The VIP event reloads the regions, which start again on the first; the user goes back.
        assertTrue("regions reloaded", AppHarness.waitFor(() -> pager.getCurrentItem() == 0, 10000));
        tapRegion(main, ar);
        assertEquals(ar, pager.getCurrentItem());
        // The selected tab's title is drawn bold.
        assertTrue(((TextView) ((View) navigator(main).getPagerTitleView(ar)).findViewById(R.id.title_view)).getTypeface().isBold());
        assertTrue(AppHarness.waitFor(() -> {
            DiscoverFragment p = resumedPage(main);
            // Once open, AR must show 2 entries with an AR host at position 0.
            return p != null && p.getAdapter().getItemCount() == 2 && "AR".equals(p.getAdapter().getData().get(0).getUser().getRegionCode());
        }, 10000));
        assertFalse(resumedPage(main).getView().findViewById(R.id.vip_tips_layout).isShown());
    }

    @Test
    public void tapsOnTheGridOpenProfileCallCollectionAndMatch() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        DiscoverFragment us = page(main, 20);
        RecyclerView grid = us.getView().findViewById(R.id.recycler_view);
        // Position 1 is the first host, since 0 is the collection card.
        long uid = us.getAdapter().getData().get(1).getUser().getUid();
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent profile = started(i -> is(i, TanzProfileDetailActivity.class), 5000);
        // The profile screen gets the host as JSON in profile_user_json; finding "uid": followed
        // by the uid shows it is the tapped host.
        assertTrue(profile.getStringExtra("profile_user_json").contains("\"uid\":" + uid));
        // The action button on the same cell starts a call instead of opening the profile.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.action_button).performClick();
        Intent call = started(i -> is(i, TanzPhoneCallActivity.class), 5000);
        assertNotNull(call);

        // The collection card opens its list of hosts; a non-VIP meets the VIP mask on the last row.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // follow returns the launched collection activity, where started only returns its intent.
        TanzAnchorSpecialityCollectActivity collect = AppHarness.follow(TanzAnchorSpecialityCollectActivity.class, 5000);
        // The card at position 0 stands for the catalog's first feature, so the screen title must
        // be its name.
        Catalog.Feature feature = store.catalog.features.get(0);
        assertEquals(feature.name, ((TextView) collect.findViewById(R.id.title_text)).getText().toString());
        RecyclerView rows = collect.findViewById(R.id.recycler_view);
        assertTrue(AppHarness.waitFor(() -> rows.getAdapter().getItemCount() == feature.uids.size(), 10000));
        // Measured and laid out by hand at 360 by 700 so that rows up to the last have view
        // holders to inspect.
        rows.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 360, 700);
        int last = feature.uids.size() - 1;
        View lastRow = rows.findViewHolderForAdapterPosition(last).itemView;
        // For a non-VIP the last row carries the VIP mask and the first does not.
        assertTrue(lastRow.findViewById(R.id.vip_mask).getVisibility() == View.VISIBLE);
        assertTrue(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vip_mask).getVisibility() != View.VISIBLE);
        AppHarness.shot(collect, "home-collection");
        // Tapping the mask asks for membership; tapping the first row's click area then opens that
        // member's profile.
        lastRow.findViewById(R.id.vip_mask).performClick();
        assertNotNull(started(i -> is(i, GetMemberShipDialogActivity.class), 5000));
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.click_area).performClick();
        Intent first = started(i -> is(i, TanzProfileDetailActivity.class), 5000);
        assertTrue(first.getStringExtra("profile_user_json").contains("\"uid\":" + feature.uids.get(0)));
        collect.finish();

        // The match button of the home tab opens the match entry.
        main.findViewById(R.id.match_button).performClick();
        TanzMatchFragmentActivity match = AppHarness.follow(TanzMatchFragmentActivity.class, 5000);
        // The match entry hosts MatchingFragment in match_fragment_content; the close button
        // finishes the activity.
        Fragment matching = match.getSupportFragmentManager().findFragmentById(R.id.match_fragment_content);
        assertTrue(matching instanceof MatchingFragment);
        assertTrue(match.findViewById(R.id.match_button).isShown());
        match.findViewById(R.id.close_button).performClick();
        assertTrue(match.isFinishing());
    }

    /**
     * A collection of two pages: a return from a profile adds no rows, a VIP pulls in the second
     * page, and a row scrolled into view shows a country only for a member who has one.
     */
    @Test
    public void collectionPagesOnlyOnAPullByAVip() throws Exception {
        // feature is the catalog's own object, so adding uids to it changes what the server
        // returns; the finally block undoes this.
        Catalog.Feature feature = store.catalog.features.get(0);
        List<Long> members = new ArrayList<>(feature.uids);
        // Only the original members get countryId 1, so later only their rows may show a country.
        members.forEach(uid -> store.edit(uid, a -> a.countryId = 1));
        // Adding the 25 Host accounts makes the collection longer than one page of 20.
        store.accounts().stream().filter(a -> a.nickName != null && a.nickName.startsWith("Host"))
                .forEach(a -> feature.uids.add(a.uid));
        try {
            TanzMainActivity main = AppHarness.startLoggedIn();
            RecyclerView grid = page(main, 20).getView().findViewById(R.id.recycler_view);
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            // The intent that opened the collection is kept to build the activity twice under a
            // controller: once for a plain user, once for a VIP.
            Intent open = started(i -> is(i, TanzAnchorSpecialityCollectActivity.class), 5000);
            ActivityController<TanzAnchorSpecialityCollectActivity> c =
                    Robolectric.buildActivity(TanzAnchorSpecialityCollectActivity.class, open).setup();
            RecyclerView rows = c.get().findViewById(R.id.recycler_view);
            assertTrue(AppHarness.waitFor(() -> rows.getAdapter().getItemCount() == 20, 10000));
            // Pausing and resuming stands for a return from a profile; the count must stay 20 for
            // 2 s, so the resume must not load another page.
            c.pause().resume();
            assertFalse("rows added on return", AppHarness.waitFor(() -> rows.getAdapter().getItemCount() != 20, 2000));
            List<String> fromCountry = new ArrayList<>();
            members.forEach(uid -> fromCountry.add(store.account(uid).nickName));
            // While scrolling, rows reused for new members must set the country view for each one;
            // the loop checks the rows left on screen.
            layoutToEnd(rows);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                String name = ((TextView) row.findViewById(R.id.tv_nick_name)).getText().toString();
                // A row shows country_layout exactly when its nickname belongs to an original
                // member, since only those have a countryId.
                assertEquals(name, fromCountry.contains(name), row.findViewById(R.id.country_layout).getVisibility() == View.VISIBLE);
            }
            // The plain user's activity is torn down before the VIP one is built from the same
            // intent.
            c.pause().stop().destroy();

            store.setVip(TanzApplication.getInstance().getUid(), 30);
            TanzApplication.getInstance().syncUserInfo(true);
            // Waits until the app's current user reflects the VIP flag, so the new activity starts
            // as a VIP.
            assertTrue(AppHarness.waitFor(() -> TanzApplication.getInstance().getCurrentUser().isVip(), 10000));
            ActivityController<TanzAnchorSpecialityCollectActivity> vip =
                    Robolectric.buildActivity(TanzAnchorSpecialityCollectActivity.class, open).setup();
            RecyclerView vipRows = vip.get().findViewById(R.id.recycler_view);
            assertTrue(AppHarness.waitFor(() -> vipRows.getAdapter().getItemCount() == 20, 10000));
            layoutToEnd(vipRows);
            // At the end of the list a VIP's pull up brings the second page, making the count
            // every member of the feature.
            drag(vip.get().findViewById(R.id.refresh_layout), 400, 150);
            assertTrue("second page", AppHarness.waitFor(() -> vipRows.getAdapter().getItemCount() == feature.uids.size(), 10000));
            vip.pause().stop().destroy();
        } finally {
            // retainAll drops the Host uids again and the countries set above are cleared.
            feature.uids.retainAll(members);
            members.forEach(uid -> store.edit(uid, a -> a.countryId = 0));
        }
    }

    // ---- me tab ----

    @Test
    public void meTabShowsOwnDataAndRunsItsEntries() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        long me = TanzApplication.getInstance().getUid();
        Account mine = store.account(me);
        // 1500 is placed in the store; the tab must show it as formatted by
        // DialogUtil.formatMoney.
        store.setBalance(me, 1, 1500);
        // One visit by a new non-host user gives the tab a single visitor, shown as plus 1.
        Account visitor = store.seedUser("Visitor", 1, "US", false);
        store.visit(visitor.uid, me);
        // Errors the app's callbacks throw land in RxJava's handler; none may come from this tab.
        List<String> errors = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The old handler is kept and called from the new one, so errors still reach it, and it is
        // put back further down.
        io.reactivex.functions.Consumer<? super Throwable> handler = io.reactivex.plugins.RxJavaPlugins.getErrorHandler();
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> {
            java.io.StringWriter w = new java.io.StringWriter();
            e.printStackTrace(new java.io.PrintWriter(w));
            errors.add(w.toString());
            if (handler != null) {
                handler.accept(e);
            }
        });
        main.findViewById(R.id.mine_tab).performClick();
        // A plain user's wallet has no earnings account: the balance still comes from the coins one.
        assertTrue(AppHarness.waitFor(() -> text(main, R.id.balance_count).equals(DialogUtil.formatMoney(1500f)), 10000));
        AppHarness.waitFor(() -> false, 500);
        // Restored before the check, so a failing assertion does not leave this test's handler in
        // place for later tests.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(handler);
        assertTrue(errors.toString(), errors.stream().noneMatch(e -> e.contains("MeFragment")));
        assertEquals(mine.nickName, text(main, R.id.name));
        // The ucode appears through a format string, so the expected text is built from the same
        // resource.
        assertEquals(main.getString(R.string.tanz_string_ucode_str, mine.ucode), text(main, R.id.ucode_view));
        assertFalse(main.findViewById(R.id.vip_view).isShown());
        assertTrue(AppHarness.waitFor(() -> main.findViewById(R.id.likes_count).isShown(), 10000));
        assertEquals(main.getString(R.string.tanz_string_plus_count, 1), text(main, R.id.likes_count));
        AppHarness.shot(main, "me-tab");

        // Do not disturb: on asks first (cancel keeps it off), off goes at once.
        View sw = main.findViewById(R.id.disturb_switch);
        sw.performClick();
        // Turning it on opens a dialog; the button that is not OK cancels, so the flag stays 0.
        dialogButton(main.getString(R.string.tanz_string_ok), false).performClick();
        AppHarness.waitFor(() -> false, 300);
        // mine is the store's Account object and is read again after the app acts, so the app's
        // requests show up in it.
        assertEquals(0, mine.noDisturb);
        sw.performClick();
        dialogButton(main.getString(R.string.tanz_string_ok), true).performClick();
        assertTrue(AppHarness.waitFor(() -> mine.noDisturb == 1 && TanzApplication.getInstance().getCurrentUser().isNoDisturb(), 10000));
        // Turning it off needs no dialog; both the store and the app's user go back to off.
        sw.performClick();
        assertTrue(AppHarness.waitFor(() -> mine.noDisturb == 0 && !TanzApplication.getInstance().getCurrentUser().isNoDisturb(), 10000));

        // Entries.
        main.findViewById(R.id.open_vip_layout).performClick();
        assertNotNull(started(i -> is(i, TanzGetVipActivity.class), 5000));
        main.findViewById(R.id.setting_layout).performClick();
        assertNotNull(started(i -> is(i, TanzSettingActivity.class), 5000));
        main.findViewById(R.id.likes_layout).performClick();
        assertNotNull(started(i -> is(i, TanzUserVisitorsActivity.class), 5000));
        main.findViewById(R.id.balance_layout).performClick();
        Intent balance = started(i -> is(i, TanzBalanceActivity.class), 5000);
        // The balance screen receives the shown balance as a float extra.
        assertEquals(1500f, balance.getFloatExtra("balance", 0f), 0.01f);

        // Customer service: the WhatsApp link to the configured number, and the AIHelp bot.
        main.findViewById(R.id.whatsapp_layout).performClick();
        Dialog service = ShadowDialog.getLatestDialog();
        service.findViewById(R.id.contact_us).performClick();
        // The number comes from the app's loaded config, so the link is checked against whatever
        // the server set.
        String contact = TanzApplication.getInstance().getConfig().getExtensions().getContact_number();
        Intent wa = started(i -> Intent.ACTION_VIEW.equals(i.getAction()), 5000);
        assertTrue(wa.getDataString().startsWith("https://api.whatsapp.com/send?phone=" + contact + "&text="));
        // The prefilled message carries the user's ucode, and the dialog must close after the tap.
        assertTrue(wa.getData().getQueryParameter("text").contains("ID:" + mine.ucode));
        assertFalse(service.isShowing());
        // Reopening the dialog and tapping FAQ opens AIHelp; the test reads AIHelpSupport's
        // shownConversation and userInfo to see the user's ucode passed as its user id.
        main.findViewById(R.id.whatsapp_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.faq_view).performClick();
        assertNotNull(AIHelpSupport.shownConversation);
        assertEquals(mine.ucode, AIHelpSupport.userInfo.userId);

        // Coming back to the tab: VIP state and a large balance shown the short way.
        store.setVip(me, 30);
        store.setBalance(me, 1, 150000);
        // Leaving for the home tab and coming back makes the tab load again from the store.
        main.findViewById(R.id.home_tab).performClick();
        main.findViewById(R.id.mine_tab).performClick();
        // 150000 must read as the short form 10W+, along with the VIP badge and its expiry text.
        assertTrue(AppHarness.waitFor(() -> main.findViewById(R.id.vip_view).isShown() && text(main, R.id.balance_count).equals("10W+"), 10000));
        assertTrue(main.findViewById(R.id.vip_expired_text).isShown());
    }

    // ---- helpers ----

    private static String text(TanzMainActivity main, int id) {
        // Fails with ClassCastException if the view is not a TextView.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The region tabs are a MagicIndicator whose navigator is a CommonNavigator, whose title views
     * are the tab cells.
     */
    private static CommonNavigator navigator(TanzMainActivity main) {
        return (CommonNavigator) ((MagicIndicator) main.findViewById(R.id.anchor_region_list)).getNavigator();
    }

    /**
     * The index in the catalog's region list, which is also the tab index; throws AssertionError
     * with the code if nothing matches.
     */
    private static int regionIndex(String code) {
        for (int i = 0; i < store.catalog.regions.size(); i++) {
            if (store.catalog.regions.get(i).code.equals(code)) {
                return i;
            }
        }
        throw new AssertionError(code);
    }

    /**
     * Clicks the first child of the tab's title view, then waits 300 ms for the pager to switch.
     */
    private static void tapRegion(TanzMainActivity main, int index) {
        ((ViewGroup) navigator(main).getPagerTitleView(index)).getChildAt(0).performClick();
        AppHarness.waitFor(() -> false, 300);
    }

    /** Lays the list out and scrolls it down to its last row as a finger does, reusing rows' views. */
    private static void layoutToEnd(RecyclerView rows) {
        // A fixed 360 by 700 pixels; each scrollBy of 100 binds rows coming in and recycles rows
        // going out, until canScrollVertically(1) reports the end.
        rows.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 360, 700);
        while (rows.canScrollVertically(1)) {
            rows.scrollBy(0, 100);
        }
    }

    /** The region page on screen once it shows count entries. */
    private static DiscoverFragment page(TanzMainActivity main, int count) {
        // Polls for up to 15 s, then looks the page up again; the result is null only if no page
        // is resumed at that point.
        assertTrue("grid of " + count, AppHarness.waitFor(() -> {
            DiscoverFragment f = resumedPage(main);
            return f != null && f.getAdapter().getItemCount() == count;
        }, 15000));
        return resumedPage(main);
    }

    /**
     * ViewPager2 resumes only the page on screen, so the first resumed DiscoverFragment with a
     * view is the visible region; null while none is.
     */
    private static DiscoverFragment resumedPage(TanzMainActivity main) {
        for (Fragment f : all(main.getSupportFragmentManager())) {
            if (f instanceof DiscoverFragment && f.isResumed() && f.getView() != null) {
                return (DiscoverFragment) f;
            }
        }
        return null;
    }

    /**
     * Depth first: each fragment comes before its children; getChildFragmentManager throws on a
     * fragment that is not attached, so only added ones are searched.
     */
    private static List<Fragment> all(FragmentManager fm) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            out.add(f);
            if (f.isAdded()) {
                out.addAll(all(f.getChildFragmentManager()));
            }
        }
        return out;
    }

    /**
     * ViewPager2's child 0 is its internal RecyclerView, whose holder at the current item contains
     * that page's grid; null while that page is not bound.
     */
    private static RecyclerView visibleGrid(ViewPager2 host) {
        RecyclerView inner = (RecyclerView) host.getChildAt(0);
        RecyclerView.ViewHolder h = inner.findViewHolderForAdapterPosition(host.getCurrentItem());
        return h == null ? null : h.itemView.findViewById(R.id.recycler_view);
    }

    /** A finger drag on v from y0 to y1 (in v's coordinates). */
    private static void drag(View v, float y0, float y1) {
        // All events share down time t: ten moves 10 ms apart, then an up at 120 ms, at the view's
        // horizontal middle. For 400 to 150 the moves step 25 pixels each, to 375, 350 and on to
        // 150.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y1, 0));
        // A short wait lets the pull's load or refresh begin before the caller polls.
        AppHarness.waitFor(() -> false, 100);
    }

    private static boolean is(Intent i, Class<?> cls) {
        // Matches explicit intents by component class name; an intent with no component never
        // matches.
        return i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
    }

    /** The next activity start that matches, skipping others. */
    private static Intent started(Predicate<Intent> match, long ms) {
        // The array carries the result out of the lambda. Each poll drains Robolectric's queue of
        // started activities, and intents that don't match are consumed, so a later call cannot
        // find them.
        Intent[] found = new Intent[1];
        AppHarness.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(AppHarness.app()).getNextStartedActivity()) != null) {
                if (match.test(next)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, ms);
        // Fails the test when nothing matching started within ms.
        assertNotNull("activity not started", found[0]);
        return found[0];
    }

    /** The latest dialog's button with this text (confirm), or the other one. */
    private static Button dialogButton(String text, boolean confirm) {
        // Waits up to 3 s for a showing dialog; if none shows, the search still runs on the latest
        // dialog.
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000);
        List<Button> buttons = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), buttons);
        for (Button b : buttons) {
            // With confirm true this picks the first button with this text; with false, the first
            // button whose text differs, such as cancel.
            if (text.contentEquals(b.getText()) == confirm) {
                return b;
            }
        }
        throw new AssertionError("no button");
    }

    private static void collect(View v, List<Button> out) {
        // Depth first over the view tree; a Button's own children are not searched.
        if (v instanceof Button) {
            out.add((Button) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
