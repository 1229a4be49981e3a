/*
 * Drives the app's payment flows end to end under Robolectric against the stub server. Each test
 * starts a logged-in main screen, steers the UI by clicking views found in activities and dialogs,
 * then checks the server's account, the locally stored pending orders, toasts and event-bus
 * events. The static BillingClient double holds the products the store sells and the answer it
 * gives a purchase; tests set it before paying, and the @After hook resets it so the store sells
 * nothing and cancels. Helpers poll with waitFor because the app finishes its work asynchronously.
 * Tests that change the stub catalog, endpoints or static TanzActivity fields restore them in
 * finally blocks, since the server outlives a single test.
 */
package com.evletra.tanz;

import static com.evletra.tanz.AppHarness.follow;
import static com.evletra.tanz.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.auvchat.proto.club9.Club9Common;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.evletra.tanz.base.AppPreferences;
import com.evletra.tanz.base.TanzActivity;
import com.evletra.tanz.data.CoinChargeData;
import com.evletra.tanz.data.PayCheckOrder;
import com.evletra.tanz.data.PayCheckOrders;
import com.evletra.tanz.data.event.TanzEventPaySuccess;
import com.evletra.tanz.data.event.TanzEventVIPSuccess;
import com.evletra.tanz.ui.lottery.LotteryFloatView;
import com.evletra.tanz.ui.pay.TanzPayHandlerActivity;
import com.evletra.tanz.ui.profile.GetMemberShipDialogActivity;
import com.evletra.tanz.ui.profile.TanzBalanceActivity;
import com.evletra.tanz.ui.profile.TanzSchemeActivity;
import com.evletra.tanz.ui.promotion.TanzPromptRechargeActivity;
import com.evletra.tanz.ui.promotion.dialog.PromotionDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.Account;
import stubserver.Catalog;
import stubserver.PayEndpoints;
import stubserver.StubServer;
import utils.JsonUtils;

/**
 * VIP offer and recharge through the pay screen and the store (paid only where the test says so),
 * pending purchase checks, recharge prompts, the lottery and first-charge panels on the main
 * screen, all against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before the class's tests so the stub server is up before any activity is
        // built.
        AppHarness.server();
    }

    @After
    public void storeUnpaid() {
        // Clears what the store sells so a product primed by one test cannot be bought in the
        // next.
        BillingClient.products.clear();
        // With USER_CANCELED as the default, a purchase fails unless a test sets OK; the
        // unpaid-order tests depend on this.
        BillingClient.purchaseResponseCode = BillingClient.BillingResponseCode.USER_CANCELED;
    }

    private static Account me() throws Exception {
        // Reads the server-side account for the uid the app is logged in with, so assertions check
        // what the server recorded rather than what the screen shows.
        return AppHarness.server().store.account(TanzApplication.getInstance().getUid());
    }

    private static void storeSells(String sku, String price) throws Exception {
        // The JSON carries productId, type inapp and price; the price string, e.g. "$9.99", is
        // what the offer row is expected to display.
        BillingClient.products.put(sku, new SkuDetails(
                "{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"" + price + "\"}"));
    }

    /** A showing dialog that passes the test, newest first. */
    private static Dialog dialog(Predicate<Dialog> test, long ms) {
        // A one-element array lets the lambda hand the match out, since a captured local must be
        // effectively final.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            List<Dialog> all = ShadowDialog.getShownDialogs();
            // Scans from the end so the newest matching dialog wins when an older one from an
            // earlier screen also matches.
            for (int i = all.size() - 1; i >= 0; i--) {
                // Dismissed dialogs stay in the shown list, so isShowing filters them out.
                if (all.get(i).isShowing() && test.test(all.get(i))) {
                    found[0] = all.get(i);
                    return true;
                }
            }
            return false;
        }, ms);
        // The waitFor result is ignored here; this assertion is what fails the test when nothing
        // matched in time.
        assertNotNull("no such dialog", found[0]);
        return found[0];
    }

    /**
     * Matches a dialog whose context is the owner itself or wraps it through a chain of
     * ContextWrappers, as a themed dialog context does.
     */
    private static Predicate<Dialog> owned(android.app.Activity owner) {
        return d -> {
            android.content.Context c = d.getContext();
            // The activity is itself a ContextWrapper, so the loop must stop on reaching the owner
            // instead of unwrapping past it.
            while (c instanceof android.content.ContextWrapper && c != owner) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            return c == owner;
        };
    }

    private static View text(Dialog d, String text) {
        // Searches the dialog's whole decor view tree; callers treat a null result as no such
        // text.
        return AppHarness.withText(d.getWindow().getDecorView(), text);
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // A row exists only after the adapter holds more than position items and the holder is
        // bound, so both conditions are polled together.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position
                && list.findViewHolderForAdapterPosition(position) != null, 5000);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        return h;
    }

    private static Intent started(String action, long ms) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            // getNextStartedActivity consumes the queue, so intents with other actions are dropped
            // while searching and a later call will not see them.
            while ((next = shadowOf(AppHarness.app()).getNextStartedActivity()) != null) {
                if (action.equals(next.getAction())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, ms);
        assertNotNull("nothing started for " + action, found[0]);
        return found[0];
    }

    /** The pay screen's panel: waits for the pay modes, picks one (0 the store, 1 the card page) and pays. */
    private static TanzPayHandlerActivity pay(int mode) {
        // Waits for the pay screen to start, then finds its panel by owner and the pay label.
        TanzPayHandlerActivity pay = follow(TanzPayHandlerActivity.class, 10000);
        String label = pay.getString(R.string.tanz_string_pay);
        Dialog panel = dialog(d -> owned(pay).test(d) && text(d, label) != null, 5000);
        View button = text(panel, label);
        // The pay button is enabled only once the pay modes have loaded; a disabled button after
        // loading means there is nothing to pay.
        assertTrue("pay modes loaded", waitFor(button::isEnabled, 10000));
        // Selects the mode row before paying, so the click pays with that mode rather than the
        // default one.
        row(AppHarness.first(panel.getWindow().getDecorView(), RecyclerView.class), mode).itemView.performClick();
        button.performClick();
        return pay;
    }

    private static long onlyPendingOrder() {
        // Fails unless exactly one order is pending, then returns its id, the map's only key.
        assertEquals(1, AppPreferences.getCheckOrders().getOrders().size());
        return AppPreferences.getCheckOrders().getOrders().keySet().iterator().next();
    }

    private static String str(int id) {
        return AppHarness.app().getString(id);
    }

    /** Events the app posts, as a listener of the bus sees them. */
    public static class Seen {
        /**
         * ThreadMode.MAIN delivers on the main thread, the one the test reads from, so the list
         * needs no locking.
         */
        final List<Object> events = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(TanzEventVIPSuccess e) {
            events.add(e);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(TanzEventPaySuccess e) {
            events.add(e);
        }

        long count(Class<?> c) {
            // Counts events by type, e.g. a VIP event and a pay event give 1 for each class.
            return events.stream().filter(c::isInstance).count();
        }
    }

    private static void openVipOffer(TanzMainActivity main) {
        // The VIP banner lives on the message tab, so the tab must be selected before the banner
        // can show.
        main.findViewById(R.id.message_tab).performClick();
        View banner = main.findViewById(R.id.vip_banner);
        assertTrue(waitFor(banner::isShown, 5000));
        banner.performClick();
    }

    @Test
    public void vipOfferPaidInTheStoreMakesTheUserVip() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        storeSells("vip_30", "$9.99");
        // Only with OK does the store's purchase succeed, so this test is the paid path.
        BillingClient.purchaseResponseCode = BillingClient.BillingResponseCode.OK;

        openVipOffer(main);
        GetMemberShipDialogActivity offer = follow(GetMemberShipDialogActivity.class, 5000);
        Dialog panel = dialog(d -> owned(offer).test(d) && d.findViewById(R.id.pay_button) != null, 5000);
        RecyclerView list = panel.findViewById(R.id.recycler_view);
        // the 30-day option carries the discount and is chosen at once; the store gives its price
        TextView price = row(list, 1).itemView.findViewById(R.id.tv_price);
        assertTrue(waitFor(() -> "$9.99".contentEquals(price.getText()), 5000));
        assertTrue(row(list, 1).itemView.findViewById(R.id.item_layout).isSelected());
        shotDialog(panel, "pay-1-vip-offer");
        panel.findViewById(R.id.pay_button).performClick();
        // The offer screen closes as it hands the chosen option to the pay screen.
        assertTrue(waitFor(offer::isFinishing, 5000));

        TanzPayHandlerActivity pay = pay(0);
        assertTrue("paid", waitFor(pay::isFinishing, 10000));
        assertTrue(me().vip);
        // The app's own user is refreshed asynchronously after the server grants VIP, so it is
        // polled.
        assertTrue(waitFor(() -> TanzApplication.getInstance().getCurrentUser().isVip(), 5000));
        assertTrue("banner goes once VIP", waitFor(() -> !main.findViewById(R.id.vip_banner).isShown(), 5000));
        // A confirmed payment leaves no order for later batch checks.
        assertTrue(AppPreferences.getCheckOrders().getOrders().isEmpty());
        assertEquals(str(R.string.tanz_string_recharge_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidVipOrderStaysPendingUntilTheBatchCheckFindsItPaid() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        storeSells("vip_7", "$2.99"); // the store sells it, but answers unpaid
        openVipOffer(main);
        GetMemberShipDialogActivity offer = follow(GetMemberShipDialogActivity.class, 5000);
        Dialog panel = dialog(d -> owned(offer).test(d) && d.findViewById(R.id.pay_button) != null, 5000);
        // Row 0 is the option the store was primed to sell.
        row(panel.findViewById(R.id.recycler_view), 0).itemView.performClick();
        panel.findViewById(R.id.pay_button).performClick();
        TanzPayHandlerActivity pay = pay(0);
        assertTrue(waitFor(pay::isFinishing, 10000));
        assertEquals(str(R.string.tanz_string_recharge_fail), ShadowToast.getTextOfLatestToast());
        // The failed purchase still leaves its order stored for the batch check on a later start.
        long order = onlyPendingOrder();
        assertFalse(me().vip);

        // Registered before the next start so the events of that start's check are counted.
        Seen seen = new Seen();
        TanzApplication.getEventBus().register(seen);
        try {
            // next start: the server says not paid yet, the order stays
            Robolectric.buildActivity(TanzMainActivity.class).setup();
            // TanzEventPaySuccess arrives here although nothing was paid, so its count works as
            // the signal that the check finished.
            assertTrue(waitFor(() -> seen.count(TanzEventPaySuccess.class) == 1, 10000));
            assertEquals(order, onlyPendingOrder());
            // No VIP event while the server still reports the order unpaid.
            assertEquals(0, seen.count(TanzEventVIPSuccess.class));

            // the provider's word reaches the server; the next start's check finds it paid
            AppHarness.server().store.recordPaidPurchase(order);
            TanzMainActivity next = Robolectric.buildActivity(TanzMainActivity.class).setup().get();
            // Counted as at least one, since this start's check is all that can produce one.
            assertTrue(waitFor(() -> seen.count(TanzEventVIPSuccess.class) >= 1, 10000));
            next.findViewById(R.id.message_tab).performClick();
            assertTrue("banner goes once VIP", waitFor(() -> !next.findViewById(R.id.vip_banner).isShown(), 5000));
            assertTrue(AppPreferences.getCheckOrders().getOrders().isEmpty());
            assertTrue(waitFor(() -> TanzApplication.getInstance().getCurrentUser().isVip(), 5000));
            assertEquals(str(R.string.tanz_string_recharge_success), ShadowToast.getTextOfLatestToast());
        } finally {
            // Unregistered in finally so a failing assertion does not leave the listener on the
            // bus for later tests.
            TanzApplication.getEventBus().unregister(seen);
        }
    }

    @Test
    public void batchCheckDropsExpiredOrdersAndKeepsOnesTheServerDoesNotKnow() throws Exception {
        AppHarness.startLoggedIn();
        // An order the stub server has no record of, stored as of now.
        AppPreferences.addCheckOrder(987654L, 0);
        // an order stored three days ago has expired
        PayCheckOrders stored = AppPreferences.getCheckOrders();
        // 3 * 24 * 3600 gives 259200 seconds; multiplying by 1000L makes it 259,200,000 ms in long
        // arithmetic, dating the order three days back.
        stored.getOrders().put(5L, new PayCheckOrder(5L, System.currentTimeMillis() - 3 * 24 * 3600 * 1000L, 0));
        // The back-dated map is written straight under the preference key, so the order keeps its
        // old timestamp when read back.
        TanzApplication.getInstance().getUserPreferences().edit()
                .putString("pay_order_check_upload_adjust", JsonUtils.toJson(stored)).commit();
        Seen seen = new Seen();
        TanzApplication.getEventBus().register(seen);
        try {
            Robolectric.buildActivity(TanzMainActivity.class).setup();
            assertTrue(waitFor(() -> seen.count(TanzEventPaySuccess.class) == 1, 10000));
            // Only 987654 remains: order 5 was dropped for age, while the order the server does
            // not know is kept.
            assertEquals(987654L, onlyPendingOrder());
        } finally {
            TanzApplication.getEventBus().unregister(seen);
        }
    }

    @Test
    public void storeWithoutTheProductOrAFailedOrderPaysNothing() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        // the store does not know vip_30: the order stays pending, nothing is credited
        openVipOffer(main);
        GetMemberShipDialogActivity offer = follow(GetMemberShipDialogActivity.class, 5000);
        // No row is clicked, so the default option is paid, and the store was primed with no
        // product for it.
        dialog(d -> owned(offer).test(d) && d.findViewById(R.id.pay_button) != null, 5000).findViewById(R.id.pay_button).performClick();
        TanzPayHandlerActivity pay = pay(0);
        assertTrue(waitFor(pay::isFinishing, 10000));
        assertEquals(str(R.string.tanz_string_recharge_fail), ShadowToast.getTextOfLatestToast());
        onlyPendingOrder();
        assertFalse(me().vip);

        // the server refuses the order (its pay mode was withdrawn meanwhile): its word is shown,
        // no order is stored and the screen closes
        AppPreferences.removeCheckOrder(onlyPendingOrder());
        // Opens the pay screen directly with the first coin option, bypassing the offer screen.
        TanzPayHandlerActivity.start(main, TanzActivity.payOptions.getCoin().get(0), 0);
        TanzPayHandlerActivity card = follow(TanzPayHandlerActivity.class, 10000);
        String label = card.getString(R.string.tanz_string_pay);
        Dialog panel = dialog(d -> owned(card).test(d) && text(d, label) != null, 5000);
        View button = text(panel, label);
        assertTrue(waitFor(button::isEnabled, 10000));
        // Dropping the mode from the catalog after the button is enabled means the app still
        // offers it but the server refuses the order.
        AppHarness.server().store.catalog.payModes.removeIf(m -> m.mode == 4);
        try {
            button.performClick();
            assertTrue(waitFor(card::isFinishing, 10000));
            // The toast shows the server's own message text.
            assertEquals("no such pay mode", ShadowToast.getTextOfLatestToast());
            // Yields null only when no order is stored; otherwise the string "stored" makes
            // assertNull fail.
            assertNull(AppPreferences.getCheckOrders().getOrders().isEmpty() ? null : "stored");
        } finally {
            // Puts the pay mode back at the front of the catalog for the tests that follow.
            AppHarness.server().store.catalog.payModes.add(0, new stubserver.Catalog.PayMode(4, "Google Play", false));
        }
        // an option the server does not know: its word is shown and there is nothing to pay
        CoinChargeData gone = TanzActivity.payOptions.getCoin().get(0);
        gone.setId(777L);
        TanzPayHandlerActivity.start(main, gone, 0);
        TanzPayHandlerActivity none = follow(TanzPayHandlerActivity.class, 10000);
        assertTrue(waitFor(() -> "no such pay option".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
        // With no option to pay, the panel's pay button stays disabled.
        assertFalse(text(dialog(d -> owned(none).test(d) && text(d, label) != null, 5000), label).isEnabled());
        gone.setId(1L);
    }

    @Test
    public void promptWithoutPopupDataFetchesOnceAndEndsItsLoading() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        // The options are fetched after login; the test needs them in place before clearing their
        // popup.
        assertTrue(waitFor(() -> TanzActivity.payOptions != null, 5000));
        StubServer s = AppHarness.server();
        AtomicInteger fetches = new AtomicInteger();
        // Loading counts as any showing dialog of the main screen that contains a ProgressBar.
        BooleanSupplier loading = () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && owned(main).test(d) && AppHarness.first(d.getWindow().getDecorView(), ProgressBar.class) != null);
        try {
            // pay options without popup data: fetched once, and the loading ends
            s.http.authed("pay/all_options", c -> {
                fetches.incrementAndGet();
                return Map.of();
            });
            // Without popup data the prompt must fetch the options before it can show.
            TanzActivity.payOptions.setPopup(null);
            main.showPromotionPopup(3);
            assertTrue(waitFor(() -> fetches.get() == 1 && !loading.getAsBoolean(), 10000));
            // Idles two seconds for a second fetch that must not happen; the result is ignored and
            // checked below.
            waitFor(() -> fetches.get() > 1, 2000);
            assertEquals(1, fetches.get());
            // a fetch the server fails ends its loading too
            s.http.authed("pay/all_options", c -> {
                throw new IllegalStateException("down");
            });
            main.showPromotionPopup(3);
            // The loading dialog shows as soon as the prompt is asked for, before the failing
            // fetch returns.
            assertTrue(loading.getAsBoolean());
            assertTrue(waitFor(() -> !loading.getAsBoolean(), 10000));
        } finally {
            // Re-registering the stock endpoints undoes both overrides; resetting the static
            // fields makes later tests fetch options again.
            new PayEndpoints(s.store, s.views, s.http).register(s.http);
            TanzActivity.pendingPromptType = -1;
            TanzActivity.payOptions = null;
        }
    }

    @Test
    public void balanceShortPushOpensTheOfferAndACardPaymentTheProviderConfirmsCredits() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        long uid = TanzApplication.getInstance().getUid();
        long before = me().balance(1);
        assertTrue(waitFor(() -> TanzActivity.payOptions != null, 5000));
        AppHarness.server().sockets.pushTo(uid, 3, 2066,
                Club9Common.BalanceInsufficientNotify.newBuilder().setBalance(0).build());
        Dialog offer = dialog(d -> d instanceof PromotionDialog && owned(main).test(d), 10000);
        // Confirms the pushed notice opened the promotion dialog of type 0.
        assertEquals(0, ((PromotionDialog) offer).getType());
        RecyclerView list = AppHarness.first(offer.getWindow().getDecorView(), RecyclerView.class);
        assertEquals(1, list.getAdapter().getItemCount()); // the popup offer
        shotDialog(offer, "pay-2-balance-short");
        text(offer, str(R.string.tanz_string_confirm)).performClick();
        assertTrue(waitFor(() -> !offer.isShowing(), 5000));

        // Mode 1 is the card page, which opens in a browser instead of finishing at once.
        TanzPayHandlerActivity pay = pay(1);
        Intent page = started(Intent.ACTION_VIEW, 10000);
        long order = onlyPendingOrder();
        // The page URL ends with the pending order's id, tying the browser payment to that order.
        assertTrue(page.getDataString(), page.getDataString().endsWith("pay/web?order_id=" + order));
        // The pay screen stays open while the user is away on the card page.
        assertFalse(pay.isFinishing());

        // the provider is paid (the test says so) and its page sends the user back through the app's link
        AppHarness.server().store.recordPaidPurchase(order);
        // Simulates the provider's page returning through the app's link, carrying the order id
        // and a status.
        Robolectric.buildActivity(TanzSchemeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.evletra.tanz://pay?paymode=2&orderid=" + order + "&status=1"))).setup();
        assertTrue(waitFor(pay::isFinishing, 10000));
        // The exact equality proves the 300 was credited once; a double credit would fail it.
        assertEquals(before + 300, me().balance(1));
        assertTrue(AppPreferences.getCheckOrders().getOrders().isEmpty());
    }

    @Test
    public void balanceListFollowsTheServersCoinPackagesWhenTheyChange() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        assertTrue(waitFor(() -> TanzActivity.payOptions != null, 5000));
        TanzBalanceActivity.start(main, 0f);
        TanzBalanceActivity balance = follow(TanzBalanceActivity.class, 10000);
        RecyclerView list = AppHarness.first(balance.getWindow().getDecorView(), RecyclerView.class);
        // The server catalog starts with three coin packages.
        assertTrue(waitFor(() -> list.getChildCount() == 3, 5000));
        // a package added on the server shows once the options are fetched again, and goes when removed
        List<Catalog.PayOption> options = AppHarness.server().store.catalog.payOptions;
        // The new package is put at the front, so it shows as the first row once fetched.
        Catalog.PayOption added = new Catalog.PayOption(4, "coin", "50 Coins", "", 1, 50, "Coins", 0.49f, "USD", 1f, false);
        options.add(0, added);
        try {
            // Fetches the options again; the list updates only after this call.
            balance.updatePayOptions();
            assertTrue(waitFor(() -> list.getChildCount() == 4, 5000));
        } finally {
            // Removed in finally so the shared catalog is back to three packages even if the wait
            // fails.
            options.remove(added);
        }
        balance.updatePayOptions();
        assertTrue(waitFor(() -> list.getChildCount() == 3, 5000));
        // After removal the first row is "100 Coins" again, showing the list is rebuilt rather
        // than appended to.
        assertEquals("100 Coins", ((TextView) row(list, 0).itemView.findViewById(R.id.charge_name)).getText().toString());
    }

    @Test
    public void lotteryPanelOpensByItselfOnceAndAConfirmedPrizeIsCredited() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        long coins = me().balance(1);
        LotteryFloatView floatView = main.findViewById(R.id.lottery_view);
        // On the first start the panel opens by itself.
        assertTrue(waitFor(() -> floatView.getLotteryPanel() != null && floatView.getLotteryPanel().isShowing(), 10000));
        floatView.getLotteryPanel().dismiss();

        // J17: the next start shows the badge but does not open the panel again
        TanzMainActivity again = Robolectric.buildActivity(TanzMainActivity.class).setup().get();
        LotteryFloatView badge = again.findViewById(R.id.lottery_view);
        assertTrue(waitFor(() -> badge.findViewById(R.id.lottery_float).isShown(), 10000));
        // Idles 500 ms so a panel that would open on its own has time to appear before checking it
        // did not.
        waitFor(() -> false, 500);
        assertNull(badge.getLotteryPanel());
        AppHarness.shot(again, "pay-3-lottery-badge");
        badge.findViewById(R.id.lottery_float).performClick();
        Dialog panel = dialog(d -> owned(again).test(d) && d.findViewById(R.id.start_button) != null, 5000);
        RecyclerView grid = AppHarness.first(panel.getWindow().getDecorView(), RecyclerView.class);
        // Nine cells; row 4 holds the start button.
        assertEquals(9, grid.getAdapter().getItemCount());
        // start with nothing chosen, or with an empty cell chosen, draws nothing
        View start = row(grid, 4).itemView.findViewById(R.id.start_button);
        start.performClick();
        // Cell 3 is an empty cell, so starting with it chosen must draw nothing either.
        row(grid, 3).itemView.performClick();
        start.performClick();
        // Idles so any draw request could complete before checking nothing changed.
        waitFor(() -> false, 300);
        assertTrue(panel.isShowing());
        assertEquals(coins, me().balance(1));

        row(grid, 1).itemView.performClick(); // "200 Coins"
        shotDialog(panel, "pay-4-lottery");
        row(grid, 4).itemView.findViewById(R.id.start_button).performClick();
        assertTrue(waitFor(() -> !panel.isShowing(), 10000));
        // The toast names the prize and the balance rises by exactly its 200 coins.
        assertEquals(again.getString(R.string.tanz_string_home_lottery_won, "200 Coins"), ShadowToast.getTextOfLatestToast());
        assertEquals(coins + 200, me().balance(1));
        // no draws left: the badge goes
        assertTrue(waitFor(() -> badge.findViewById(R.id.lottery_float).getVisibility() == View.GONE, 10000));
    }

    @Test
    public void firstChargePanelCountsDownAndLeadsToTheRechargePrompt() throws Exception {
        // Collects the type-1 activities into a separate list and removes them after the loop,
        // since removing inside forEach on the same list could throw
        // ConcurrentModificationException.
        List<stubserver.Catalog.Activity> lotteries = new ArrayList<>();
        AppHarness.server().store.catalog.activities.forEach(a -> {
            if (a.type == 1) {
                lotteries.add(a);
            }
        });
        AppHarness.server().store.catalog.activities.removeAll(lotteries);
        try {
            TanzMainActivity main = AppHarness.startLoggedIn();
            LotteryFloatView floatView = main.findViewById(R.id.lottery_view);
            View badge = floatView.findViewById(R.id.first_charge_float);
            // the first start shows only the badge
            assertTrue(waitFor(badge::isShown, 10000));
            // The first-charge panel does not exist until the badge is clicked.
            assertNull(floatView.getFirstChargePanel());
            badge.performClick();
            Dialog panel = dialog(d -> owned(main).test(d) && text(d, str(R.string.tanz_string_home_recharge)) != null, 5000);
            // a day from the first sight of the offer, ticking
            TextView left = (TextView) AppHarness.find(panel.getWindow().getDecorView(),
                    v -> v instanceof TextView && ((TextView) v).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
            String first = left.getText().toString();
            // A day is 24:00:00, so a fresh countdown reads 23:59:ss once its first second has
            // passed.
            assertTrue(first, first.startsWith("23:59:"));
            // The text must change within three seconds, proving it ticks.
            assertTrue(waitFor(() -> !first.contentEquals(left.getText()), 3000));
            shotDialog(panel, "pay-5-first-charge");
            text(panel, str(R.string.tanz_string_home_recharge)).performClick();
            // Clicking recharge dismisses the panel at once.
            assertFalse(panel.isShowing());

            TanzPromptRechargeActivity prompt = follow(TanzPromptRechargeActivity.class, 5000);
            RecyclerView offers = AppHarness.first(prompt.getWindow().getDecorView(), RecyclerView.class);
            assertTrue(waitFor(() -> offers.getAdapter().getItemCount() == 3, 5000)); // the coin offers
            // Row 2 is the discounted offer and starts selected.
            assertTrue(row(offers, 2).itemView.findViewById(R.id.item_layout).isSelected()); // the discounted one
            AppHarness.shot(prompt, "pay-6-prompt");
            AppHarness.withText(prompt.getWindow().getDecorView(), str(R.string.tanz_string_confirm)).performClick();
            // The prompt finishes as it opens the pay screen.
            assertTrue(prompt.isFinishing());
            TanzPayHandlerActivity pay = follow(TanzPayHandlerActivity.class, 5000);
            // The pay screen receives the selected offer, id 3, in its intent.
            assertEquals(3L, ((CoinChargeData) pay.getIntent().getParcelableExtra("pay_item")).getId());
            assertEquals(16, pay.getIntent().getIntExtra("from_type", 0));
        } finally {
            AppHarness.server().store.catalog.activities.addAll(0, lotteries);
        }
    }

    private static void shotDialog(Dialog d, String name) throws Exception {
        View root = d.getWindow().getDecorView();
        // Width and height are at least 1 because createBitmap rejects zero sizes, which an unlaid
        // dialog would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs also succeeds quietly when the folder already exists, so repeated shots reuse it.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            // PNG is lossless, so the quality value 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
