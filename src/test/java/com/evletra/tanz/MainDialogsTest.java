/*
 * Each test starts a logged-in app through AppHarness against the stub server, then drives one
 * feature of the main screen and checks it both on screen and in the server's store. Dialogs are
 * found by scanning Robolectric's list of shown dialogs from the newest one back. The tests wait
 * for them, click their buttons by visible text and can save them as PNG files. Several tests
 * change server settings (socketAuth, start, catalog) or the static TanzActivity.showCoupon flag
 * before the start and put them back in finally blocks, so later tests begin from those restored
 * values. Balances are read from the server's account, not from the UI.
 */
package com.evletra.tanz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evletra.tanz.base.AppPreferences;
import com.evletra.tanz.base.CommonUtils;
import com.evletra.tanz.base.CrashHandler;
import com.evletra.tanz.base.TanzActivity;
import com.evletra.tanz.base.UploadHelper;
import com.evletra.tanz.socket.SocketManager;
import com.evletra.tanz.ui.AdsBannerView;
import com.evletra.tanz.ui.ads.NativeDemoRender;
import com.evletra.tanz.ui.ads.TanzAdsVideoActivity;
import com.evletra.tanz.ui.chat.DialogueFragment;
import com.evletra.tanz.ui.chat.adapter.DialogueAdapter;
import com.evletra.tanz.ui.home.fragment.MeFragment;
import com.evletra.tanz.ui.home.view.CoinsDialog;
import com.evletra.tanz.ui.home.view.ExperienceCardDialog;
import com.evletra.tanz.ui.home.view.GoldAwardDialog;
import com.evletra.tanz.ui.home.view.GreenTipDialog;
import com.evletra.tanz.ui.home.view.RatingDialog;
import com.evletra.tanz.ui.home.view.RewardDialog;
import com.evletra.tanz.ui.media.video.VideoPreViewActivity;
import com.google.android.exoplayer2.ui.StyledPlayerView;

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

import io.reactivex.Observable;
import stubserver.Social;
import stubserver.StubServer;
import upload.UploadResult;

/**
 * The main screen's dialogs (daily prompt, community tip, old-user gold award, app update, app
 * rating, experience card), the rewarded ads and the native banner, media uploads to the stand-in
 * storage, the video preview and the crash handler, each from the app's start against the stub
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainDialogsTest {

    /**
     * Runs AppHarness.server() once before any test so the server is up before the first app
     * start. The returned object is dropped because srv() asks AppHarness for it whenever a test
     * needs it.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppHarness.server();
    }

    /**
     * Every call goes back to AppHarness.server(), so a setting changed through one call is read
     * back through the next.
     */
    private static StubServer srv() throws Exception {
        return AppHarness.server();
    }

    /**
     * Formats a string resource with the app context, so text lookups match what the app renders.
     * For example, str(R.string.tanz_string_advertisement_content, c, 1) uses the ad's coins and
     * one remaining view.
     */
    private static String str(int id, Object... args) {
        return AppHarness.app().getString(id, args);
    }

    /**
     * Reads the logged-in user's balance from the server's account at key 1 of its balances map.
     * Unboxing the map value assumes that key is present.
     */
    private static long coins() throws Exception {
        return srv().store.account(TanzApplication.getInstance().getUid()).balances.get(1);
    }

    /** The last shown, still showing dialog of the class (or holding a view with the id). */
    private static <T extends Dialog> T showing(Class<T> cls, int viewId) {
        // getShownDialogs also keeps dismissed dialogs, so the isShowing check below is what
        // limits the result to open ones.
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // Walking from the end returns the newest match when two open dialogs of one class
        // qualify.
        for (int i = all.size() - 1; i >= 0; i--) {
            Dialog d = all.get(i);
            // viewId 0 means no id filter. With the plain Dialog class, an id tells the app's
            // untyped dialogs apart: R.id.cancel_button marks the daily prompt and R.id.cancel_btn
            // marks the update dialog.
            if (d.isShowing() && cls.isInstance(d) && (viewId == 0 || d.findViewById(viewId) != null)) {
                return cls.cast(d);
            }
        }
        // Returning null lets callers assert that nothing is shown, as the check past the daily ad
        // limit does.
        return null;
    }

    private static <T extends Dialog> T await(Class<T> cls, int viewId) {
        // The wait's own result is ignored. The lookup is repeated after it so a missing dialog
        // fails with its class name rather than a bare timeout.
        AppHarness.waitFor(() -> showing(cls, viewId) != null, 15000);
        T d = showing(cls, viewId);
        assertNotNull("no " + cls.getSimpleName() + " shown", d);
        return d;
    }

    private static void click(Dialog d, String text) {
        // withText searches the dialog's view tree for that exact text, so a changed string
        // resource makes the lookup fail with "no button".
        View v = AppHarness.withText(d.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, v);
        v.performClick();
        // A condition that is never true only runs the main looper for 300 ms, letting the click's
        // posted work and any server reply land before the caller asserts.
        AppHarness.waitFor(() -> false, 300);
    }

    /** Saves a PNG of a dialog's window under target/screens. */
    private static void shot(Dialog d, String name) throws Exception {
        View root = d.getWindow().getDecorView();
        // A dialog not yet laid out has width or height 0, which createBitmap rejects, so each
        // side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Only fragments currently added to the main activity's support fragment manager are searched;
     * the first instance of the class wins.
     */
    private static <T extends Fragment> T fragment(TanzMainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    @Test
    public void startShowsDailyPromptCommunityTipAndGoldAwardOnce() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        // The balance is taken before any claim, so the later checks are the start value plus the
        // catalog's goldAwardCoins.
        long start = coins();
        CoinsDialog coinsDialog = await(CoinsDialog.class, 0);
        assertEquals(srv().store.catalog.goldAwardCoins, coinsDialog.getCoins());

        GreenTipDialog tip = await(GreenTipDialog.class, 0);
        click(tip, str(R.string.tanz_string_got_it));
        assertFalse(tip.isShowing());
        // After "got it", the preference stored under GreenTipDialog.prefKey() reads false.
        assertFalse(AppPreferences.getFlag(GreenTipDialog.prefKey()));

        // The daily prompt has no class of its own here, so it is found as any showing Dialog that
        // holds R.id.cancel_button.
        Dialog prompt = await(Dialog.class, R.id.cancel_button);
        prompt.findViewById(R.id.cancel_button).performClick();
        assertFalse(prompt.isShowing());

        // The coins dialog stays open under the tip and the prompt, and it is captured only after
        // they close.
        shot(coinsDialog, "dialog-coins");
        click(coinsDialog, str(R.string.tanz_string_home_claim));
        GoldAwardDialog award = await(GoldAwardDialog.class, 0);
        assertEquals(srv().store.catalog.goldAwardCoins, award.getData().getReward_coins());
        // The claim is checked on the server: the balance rose by exactly goldAwardCoins, and the
        // app recorded the award through isCheckGoldAward.
        assertEquals(start + srv().store.catalog.goldAwardCoins, coins());
        assertTrue(AppPreferences.isCheckGoldAward());
        click(award, str(R.string.tanz_string_ok));

        // The same day, a second main screen shows none of them again.
        int before = ShadowDialog.getShownDialogs().size();
        // A second main screen is built on the same day. An unchanged count of shown dialogs and
        // an unchanged balance show that nothing opened or paid twice.
        Robolectric.buildActivity(TanzMainActivity.class).setup();
        AppHarness.waitFor(() -> false, 3000);
        assertEquals(before, ShadowDialog.getShownDialogs().size());
        assertEquals(start + srv().store.catalog.goldAwardCoins, coins());
    }

    @Test
    public void updateOfferedOnAuthThenForcedThenWithdrawn() throws Exception {
        StubServer s = srv();
        // needUpdate, appUrl and updateIntro shape the server's reply to the socket's
        // authorisation. The finally block clears them so later tests get no update dialog.
        s.socketAuth.needUpdate = 1;
        s.socketAuth.appUrl = "https://play.google.com/store/apps/details?id=x";
        s.socketAuth.updateIntro = "<b>Faster</b> calls";
        try {
            TanzMainActivity main = AppHarness.startLoggedIn();
            Dialog optional = await(Dialog.class, R.id.cancel_btn);
            // The intro was sent with HTML tags, and the dialog shows only its text.
            assertEquals("Faster calls", ((TextView) optional.findViewById(R.id.desc)).getText().toString());
            assertEquals(str(R.string.app_update_store), ((TextView) optional.findViewById(R.id.down_load)).getText().toString());
            assertEquals(View.VISIBLE, optional.findViewById(R.id.cancel_btn).getVisibility());
            optional.findViewById(R.id.cancel_btn).performClick();
            assertFalse(optional.isShowing());

            // A later forced update must not reuse the optional dialog's cancel button.
            s.socketAuth.needUpdate = 2;
            // reconnect makes the socket authorise again, and the new reply now carries needUpdate
            // 2.
            SocketManager.getInstance().reconnect();
            Dialog forced = await(Dialog.class, R.id.cancel_btn);
            shot(forced, "dialog-forced-update");
            // This is checked on the newest showing dialog with R.id.cancel_btn; the optional one
            // was already dismissed above.
            assertEquals(View.GONE, forced.findViewById(R.id.cancel_btn).getVisibility());
            // Not cancelable means neither back nor a touch outside closes it.
            assertFalse(shadowOf(forced).isCancelable());
            assertTrue("forced update drops the socket",
                    AppHarness.waitFor(() -> !SocketManager.getInstance().isConnected(), 10000));
            // The assertion after the next click shows that even a direct click on the hidden
            // cancel button leaves the forced dialog open.
            forced.findViewById(R.id.cancel_btn).performClick();
            forced.findViewById(R.id.down_load).performClick();
            assertTrue(forced.isShowing());
            // getNextStartedActivity takes the intent that the download click started; its data
            // must be the server's appUrl.
            Intent store = shadowOf(AppHarness.app()).getNextStartedActivity();
            assertEquals(s.socketAuth.appUrl, store.getDataString());

            s.socketAuth.needUpdate = 0;
            // The forced update dropped the socket, so reconnect authorises anew. needUpdate 0
            // then closes the dialog and resets the stored flag to 0.
            SocketManager.getInstance().reconnect();
            assertTrue("withdrawn update closes the dialog", AppHarness.waitFor(() -> !forced.isShowing(), 15000));
            assertEquals(0, AppPreferences.getAppUpdateNeeded());
        } finally {
            s.socketAuth.needUpdate = 0;
            s.socketAuth.appUrl = "";
            s.socketAuth.updateIntro = "";
        }
    }

    @Test
    public void rewardedVideoFromTheMessageListPaysOut() throws Exception {
        // adsShown goes into the start reply before login; the ad data the main screen receives
        // from it is awaited next.
        srv().start.adsShown = true;
        try {
            TanzMainActivity main = AppHarness.startLoggedIn();
            long start = coins();
            assertTrue(AppHarness.waitFor(() -> main.getAdsData() != null, 10000));
            main.findViewById(R.id.message_tab).performClick();
            DialogueFragment chats = fragment(main, DialogueFragment.class);
            RecyclerView list = chats.requireView().findViewById(R.id.recycler_view);
            DialogueAdapter adapter = (DialogueAdapter) list.getAdapter();
            // A one-element array lets the lambda pass out the position of the reward row.
            int[] at = {-1};
            assertTrue("ad reward row", AppHarness.waitFor(() -> {
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    // The first TYPE_AD_REWARD row counts only once the RecyclerView has bound a
                    // view holder for it, so the click below has a view to hit.
                    if (adapter.getItems().get(i).getType() == DialogueAdapter.TYPE_AD_REWARD) {
                        at[0] = i;
                        return list.findViewHolderForAdapterPosition(i) != null;
                    }
                }
                return false;
            }, 10000));
            list.findViewHolderForAdapterPosition(at[0]).itemView.performClick();

            RewardDialog reward = await(RewardDialog.class, 0);
            assertEquals(srv().store.catalog.adRewardCoins, reward.getCoins());
            shot(reward, "dialog-reward");
            // One view is used, so one fewer than adTimesPerDay remains; with adTimesPerDay at 5,
            // 4 remain.
            assertEquals(srv().store.catalog.adTimesPerDay - 1, reward.getRemainTimes());
            assertEquals(start + srv().store.catalog.adRewardCoins, coins());
            click(reward, str(R.string.tanz_string_got_it));
            assertFalse(reward.isShowing());
        } finally {
            srv().start.adsShown = false;
        }
    }

    @Test
    public void rewardedAdScreenPaysUntilTheDailyLimit() throws Exception {
        srv().start.adsShown = true;
        // With one view allowed per day, the second play below goes past the limit.
        srv().store.catalog.adTimesPerDay = 1;
        try {
            TanzMainActivity main = AppHarness.startLoggedIn();
            long start = coins();
            main.findViewById(R.id.mine_tab).performClick();
            fragment(main, MeFragment.class).requireView().findViewById(R.id.ads_layout).performClick();
            TanzAdsVideoActivity ads = AppHarness.follow(TanzAdsVideoActivity.class, 10000);
            TextView text = ads.findViewById(R.id.tv_reward_text);
            int c = srv().store.catalog.adRewardCoins;
            assertTrue(AppHarness.waitFor(() -> text.getText().toString()
                    .equals(str(R.string.tanz_string_advertisement_content, c, 1)), 10000));

            ads.findViewById(R.id.btn_play).performClick();
            RewardDialog reward = await(RewardDialog.class, 0);
            // After the only allowed view, both the dialog and the screen's text show 0 remaining.
            assertEquals(0, reward.getRemainTimes());
            assertEquals(start + c, coins());
            assertTrue(AppHarness.waitFor(() -> text.getText().toString()
                    .equals(str(R.string.tanz_string_advertisement_content, c, 0)), 10000));
            AppHarness.shot(ads, "ads-reward");
            click(reward, str(R.string.tanz_string_got_it));

            // Past the limit the server refuses the reward: no dialog, no coins.
            ads.findViewById(R.id.btn_play).performClick();
            // Three seconds of looper time give a refused reward every chance to show a dialog or
            // change the balance before the checks.
            AppHarness.waitFor(() -> false, 3000);
            assertNull(showing(RewardDialog.class, 0));
            assertEquals(start + c, coins());
        } finally {
            srv().start.adsShown = false;
            // Restores the value 5 that the other reward test relies on.
            srv().store.catalog.adTimesPerDay = 5;
        }
    }

    @Test
    public void nativeBannerShowsOnlyForAConfiguredPlacement() throws Exception {
        // Only the chat_list placement is switched on in the start reply.
        srv().start.adsBannerShow.put("chat_list", true);
        try {
            TanzMainActivity main = AppHarness.startLoggedIn();
            main.findViewById(R.id.message_tab).performClick();
            AdsBannerView banner = fragment(main, DialogueFragment.class).requireView().findViewById(R.id.banner);
            // The "Sponsored" label appears only once the native ad is rendered into the banner.
            assertTrue(AppHarness.waitFor(() -> AppHarness.withText(banner, "Sponsored") != null, 10000));
            assertEquals(View.VISIBLE, banner.getVisibility());

            // No placement id, or a placement the config does not switch on: no ad is loaded.
            AdsBannerView noId = new AdsBannerView(main, null);
            // This banner names a placement that is absent from the adsBannerShow map.
            AdsBannerView off = new AdsBannerView(main, Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.bannerId, "other_banner").addAttribute(R.attr.bannerName, "other").build());
            // A second of looper time lets either banner finish any load it had started.
            AppHarness.waitFor(() -> false, 1000);
            assertEquals(View.GONE, noId.getVisibility());
            assertEquals(0, noId.getChildCount());
            assertEquals(View.GONE, off.getVisibility());
            assertEquals(0, off.getChildCount());
            // The configured banner still has children, so the empty ones above are not a general
            // loading failure.
            assertTrue(banner.getChildCount() > 0);
        } finally {
            srv().start.adsBannerShow.clear();
        }
    }

    @Test
    public void ratingPushAsksForStarsAndSendsThem() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        long uid = TanzApplication.getInstance().getUid();
        StubServer s = srv();
        // A socket push from the server to this user, with the arguments 3 and 2072 and no body,
        // brings the rating dialog; the same push is sent again below.
        s.sockets.pushTo(uid, 3, 2072, null);
        RatingDialog rating = await(RatingDialog.class, 0);
        click(rating, str(R.string.tanz_string_submit));
        // Submitting with zero stars sends nothing and keeps the dialog open.
        assertTrue("no stars, nothing sent", rating.isShowing());

        RatingBar bar = AppHarness.first(rating.getWindow().getDecorView(), RatingBar.class);
        bar.setRating(4f);
        click(rating, str(R.string.tanz_string_submit));
        assertFalse(rating.isShowing());
        // Float.valueOf(...).equals treats a rating not yet stored (null) as no match, so the wait
        // continues until the server records it.
        assertTrue(AppHarness.waitFor(() -> Float.valueOf(4f).equals(s.store.social.ratings.get(uid)), 10000));
        assertEquals(str(R.string.tanz_string_rate_feedback), ShadowToast.getTextOfLatestToast());
        // A four-star rating starts no activity, while five stars below start an ACTION_VIEW
        // intent.
        assertNull("four stars open no store", shadowOf(AppHarness.app()).getNextStartedActivity());

        s.sockets.pushTo(uid, 3, 2072, null);
        RatingDialog again = await(RatingDialog.class, 0);
        AppHarness.first(again.getWindow().getDecorView(), RatingBar.class).setRating(5f);
        click(again, str(R.string.tanz_string_submit));
        assertTrue(AppHarness.waitFor(() -> Float.valueOf(5f).equals(s.store.social.ratings.get(uid)), 10000));
        Intent next = shadowOf(AppHarness.app()).getNextStartedActivity();
        assertNotNull("five stars open the store", next);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
    }

    @Test
    public void experienceCardIsOfferedAndReceived() throws Exception {
        // The static flag is set before the start so the main screen offers the card. It is reset
        // in finally because a static value outlives the test.
        TanzActivity.showCoupon = true;
        try {
            AppHarness.startLoggedIn();
            ExperienceCardDialog card = await(ExperienceCardDialog.class, 0);
            // The coupon's status goes from 0 to 1 both in the dialog and in the server's first
            // coupon returned by wallet.coupons(uid, 1).
            assertEquals(0, card.getCoupon().getStatus());
            click(card, str(R.string.tanz_string_home_card_receive));
            long uid = TanzApplication.getInstance().getUid();
            assertTrue(AppHarness.waitFor(() -> AppHarness.withText(card.getWindow().getDecorView(),
                    str(R.string.tanz_string_home_card_use)) != null, 10000));
            assertEquals(1, card.getCoupon().getStatus());
            assertEquals(1, srv().store.wallet.coupons(uid, 1).get(0).status);
            // The app clears the flag itself after showing the card once.
            assertFalse("shown once", TanzActivity.showCoupon);
        } finally {
            TanzActivity.showCoupon = false;
        }
    }

    private static File file(String name, byte[] bytes) throws Exception {
        // The file goes into the app's cache directory and overwrites any file of that name, so
        // tests can reuse a name such as clip.mp4.
        File f = new File(AppHarness.app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    /** Runs an upload to its end on the main looper: the final result, or the error. */
    private static Object upload(Observable<UploadResult> o) {
        Object[] end = {null};
        // Progress results with isDone false are ignored. The done result or the error, whichever
        // comes, ends the wait.
        o.subscribe(r -> {
            if (r.isDone()) {
                end[0] = r;
            }
        }, e -> end[0] = e);
        // waitFor keeps the main looper running so the subscriber's callbacks can run; after 15 s
        // the null check below fails the test.
        AppHarness.waitFor(() -> end[0] != null, 15000);
        assertNotNull("upload did not end", end[0]);
        return end[0];
    }

    private static Social.Media stored(Object result, int type, String bucket) throws Exception {
        assertTrue(String.valueOf(result), result instanceof UploadResult);
        // The done result's getImage holds the media id in the server's social store. It is parsed
        // as a long, and a non-numeric value throws.
        Social.Media m = srv().store.social.media(Long.parseLong(((UploadResult) result).getImage()));
        assertEquals(type, m.type);
        assertTrue(m.key, m.key.startsWith(bucket + "/"));
        return m;
    }

    @Test
    public void uploadsGoToTheirBucketsWithTheServersTokens() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        // The image upload gets a real 40×30 PNG, while the video and voice uploads get arbitrary
        // bytes, which the server keeps as sent.
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        File img = new File(main.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Object r = upload(UploadHelper.uploadImage(img.getPath()));
        stored(r, 1, "tanz-images");
        assertEquals(img.getPath(), ((UploadResult) r).getPath());
        // The first upload fetched tokens, and their expiry time is stored in the future.
        assertTrue(AppPreferences.getUploadTokenExpireTime() > System.currentTimeMillis());

        File video = file("clip.mp4", "not really a video".getBytes());
        Social.Media v = stored(upload(UploadHelper.uploadVideo(video.getPath())), 2, "tanz-videos");
        assertEquals("not really a video", new String(v.bytes));
        stored(upload(UploadHelper.uploadVoice(file("note.aac", "voice".getBytes()).getPath())), 3, "tanz-voices");

        // A cached token the storage does not accept fails the upload; an expired cache is renewed.
        String good = AppPreferences.getUploadVideoToken();
        // Only the part after the last colon of the cached video token is replaced. Since the
        // expiry is still in the future, the cached token is used and the upload ends in an error.
        AppPreferences.setUploadVideoToken(good.substring(0, good.lastIndexOf(':')) + ":e30");
        assertTrue(upload(UploadHelper.uploadVideo(video.getPath())) instanceof Throwable);
        // An expiry in the past makes the next upload fetch fresh tokens, and it succeeds with a
        // token as long as the first.
        AppPreferences.setUploadTokenExpireTime(System.currentTimeMillis() - 1000);
        stored(upload(UploadHelper.uploadVideo(video.getPath())), 2, "tanz-videos");
        assertEquals(good.length(), AppPreferences.getUploadVideoToken().length());
    }

    @Test
    public void uploadedVideoPlaysInThePreview() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        Object r = upload(UploadHelper.uploadVideo(file("clip.mp4", "clip bytes".getBytes()).getPath()));
        Social.Media m = stored(r, 2, "tanz-videos");
        // The player is handed the server's base URL plus the media's path.
        String url = srv().baseUrl() + m.url();
        CommonUtils.openVideoPreview(main, url);
        VideoPreViewActivity preview = AppHarness.follow(VideoPreViewActivity.class, 10000);
        StyledPlayerView view = preview.findViewById(R.id.player_view);
        assertNotNull(view.getPlayer());
        assertEquals(url, view.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(view.getPlayer().getPlayWhenReady());
        preview.findViewById(R.id.back_button).performClick();
        assertTrue(preview.isFinishing());
        // The destroyed screen releases its player, which ends the player's playback thread.
        Thread playback = ((com.google.android.exoplayer2.ExoPlayer) view.getPlayer()).getPlaybackLooper().getThread();
        // After AppHarness.destroyFinished handles the finished screens, the playback thread has
        // to stop within five seconds.
        AppHarness.destroyFinished(false);
        assertTrue("player released", AppHarness.waitFor(() -> !playback.isAlive(), 5000));

        // Without a path the preview closes at once (a screen finished in onCreate is not resumed).
        VideoPreViewActivity empty = Robolectric.buildActivity(VideoPreViewActivity.class,
                new Intent(main, VideoPreViewActivity.class)).create().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void crashShowsToastSendsScreensBackAndHandsOn() throws Exception {
        TanzMainActivity main = AppHarness.startLoggedIn();
        // Collects what the recording handler receives.
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler records the crash and stops the handler before it ends the process.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            handedOn.add(e);
            throw new ThreadDeath();
        });
        // CrashHandler is installed after the recording handler, and the assertions below expect
        // the crash to be handed on to it.
        CrashHandler.Companion.getInstance().install(main);
        try {
            RuntimeException boom = new RuntimeException("boom");
            // The crash is thrown on a new thread, so the test thread keeps running to check the
            // outcome.
            new Thread(() -> {
                throw boom;
            }).start();
            assertTrue(AppHarness.waitFor(() -> !handedOn.isEmpty(), 10000));
            // The very same exception instance is handed on.
            assertEquals(boom, handedOn.get(0));
            assertTrue("screens go back", AppHarness.waitFor(main::isFinishing, 5000));
            // The toast text is checked as a literal, not as a resource.
            assertTrue(AppHarness.waitFor(() -> "System Error".equals(ShadowToast.getTextOfLatestToast()), 5000));
        } finally {
            // The handler that was in place before the test is restored.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
