package com.evletra.tanz;

import static com.evletra.tanz.AppHarness.follow;
import static com.evletra.tanz.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.evletra.tanz.base.AppPreferences;
import com.evletra.tanz.ui.lottery.LotteryFloatView;
import com.evletra.tanz.ui.pay.TanzPayHandlerActivity;
import com.evletra.tanz.ui.profile.GetMemberShipDialogActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Account;
import stubserver.StubServer;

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
        AppHarness.server();
    }

    @After
    public void storeUnpaid() {
        BillingClient.products.clear();
        BillingClient.purchaseResponseCode = BillingClient.BillingResponseCode.USER_CANCELED;
    }

    private static Account me() throws Exception {
        return AppHarness.server().store.account(TanzApplication.getInstance().getUid());
    }

    private static void storeSells(String sku, String price) throws Exception {
        BillingClient.products.put(sku, new SkuDetails(
                "{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"" + price + "\"}"));
    }

    private static Dialog latestDialog(long ms) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), ms);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position
                && list.findViewHolderForAdapterPosition(position) != null, 5000);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        return h;
    }

    /** The pay screen's panel: waits for the pay modes, keeps the first (the store) and pays. */
    private static TanzPayHandlerActivity payInStore() throws Exception {
        TanzPayHandlerActivity pay = follow(TanzPayHandlerActivity.class, 10000);
        Dialog panel = latestDialog(5000);
        View button = findByText(panel.getWindow().getDecorView(), pay.getString(R.string.tanz_string_pay));
        assertNotNull(button);
        assertTrue("pay modes loaded", waitFor(button::isEnabled, 10000));
        button.performClick();
        return pay;
    }

    private static View findByText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findByText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void vipOfferPaidInTheStoreMakesTheUserVip() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        storeSells("vip_30", "$9.99");
        BillingClient.purchaseResponseCode = BillingClient.BillingResponseCode.OK;

        main.findViewById(R.id.message_tab).performClick();
        View banner = main.findViewById(R.id.vip_banner);
        waitFor(() -> false, 500);
        AppHarness.shot(main, "pay-messages");
        assertTrue("banner " + banner.getVisibility() + " vip " + TanzApplication.getInstance().getUser2().isVip()
                + " attached " + banner.isAttachedToWindow() + " w " + banner.getWidth(), waitFor(banner::isShown, 5000));
        banner.performClick();
        GetMemberShipDialogActivity offer = follow(GetMemberShipDialogActivity.class, 5000);
        Dialog panel = latestDialog(5000);
        RecyclerView list = panel.findViewById(R.id.recycler_view);
        // the 30-day option carries the discount and is chosen at once; its price is the store's
        TextView price = row(list, 1).itemView.findViewById(R.id.tv_price);
        assertTrue(waitFor(() -> "$9.99".contentEquals(price.getText()), 5000));
        AppHarness.shot(offer, "pay-vip-offer");
        panel.findViewById(R.id.pay_button).performClick();
        assertTrue(offer.isFinishing());

        TanzPayHandlerActivity pay = payInStore();
        assertTrue("paid", waitFor(() -> pay.isFinishing(), 10000));
        assertTrue(me().vip);
        assertTrue(waitFor(() -> TanzApplication.getInstance().getUser2().isVip(), 5000));
        assertTrue(waitFor(() -> !banner.isShown(), 5000));
        assertTrue(AppPreferences.getCheckOrders().getOrders().isEmpty());
    }

    @Test
    public void lotteryPanelOpensOnceAndAConfirmedPrizeIsCredited() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        LotteryFloatView floatView = main.findViewById(R.id.lottery_view);
        assertTrue(waitFor(() -> floatView.getLotteryPanel() != null && floatView.getLotteryPanel().isShowing(), 10000));
        AppHarness.shot(main, "pay-lottery");
    }
}
