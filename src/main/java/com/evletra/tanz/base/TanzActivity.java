/*
 * Base activity that the app's screens extend: it provides a shared empty view, a tip banner added
 * to the window content, and relogin, rating, promotion and experience-card dialogs, and it reacts
 * to app-wide events through its @Subscribe methods, which run on the main thread. Pay options are
 * cached in the static payOptions field shared by all instances. When a popup is asked for without
 * that cache, showPromotionPopup parks the type in pendingPromptType, and a successful
 * updatePayOptions turns it into a TanzEventPromptRecharge. Pending payment checks from
 * AppPreferences are submitted as one batch guarded by batchPayInProgress, and BatchPayCallback
 * feeds the reply back into processBatchPayResults. onDestroy closes the dialogs, the orientation
 * listener and the tracked requests.
 */
package com.evletra.tanz.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.gson.Gson;
import com.evletra.base.dlg.FcCommonDlg;
import com.evletra.base.ui.BaseActivity;
import com.evletra.http.rsp.CommonRsp;
import com.evletra.tanz.R;
import com.evletra.tanz.AppNavigator;
import com.evletra.tanz.TanzApplication;
import com.evletra.tanz.base.view.CommonEmptyView;
import com.evletra.tanz.data.AllPayOptions;
import com.evletra.tanz.data.BatchPayCheckInfo;
import com.evletra.tanz.data.ChatCall;
import com.evletra.tanz.data.ChatCallMatchPSH;
import com.evletra.tanz.data.Coupon;
import com.evletra.tanz.data.CouponResp;
import com.evletra.tanz.data.PayCheckOrder;
import com.evletra.tanz.data.PayCheckOrders;
import com.evletra.tanz.data.PayOrderInfo;
import com.evletra.tanz.data.TipNotify;
import com.evletra.tanz.data.event.TanzEventAppBackToMainPage;
import com.evletra.tanz.data.event.TanzEventAppOverdueSession;
import com.evletra.tanz.data.event.TanzEventAppScreenOrientation;
import com.evletra.tanz.data.event.TanzEventPayOptionsCacheUpdate;
import com.evletra.tanz.data.event.TanzEventPaySuccess;
import com.evletra.tanz.data.event.TanzEventPromptRecharge;
import com.evletra.tanz.data.event.TanzEventRatePsh;
import com.evletra.tanz.data.event.TanzEventRestartAc;
import com.evletra.tanz.data.event.TanzEventVIPSuccess;
import com.evletra.tanz.ui.call.CallRecordPanel;
import com.evletra.tanz.ui.call.PhoneCallNotifyHelper;
import com.evletra.tanz.ui.home.view.ExperienceCardDialog;
import com.evletra.tanz.ui.home.view.RatingDialog;
import com.evletra.tanz.ui.promotion.dialog.PromotionDialog;

import util.DensityUtils;
import utils.JsonUtils;
import util.Logger;
import util.ToastUtils;

import databinding.DialogCommonBinding;

import callback.ApiCallback;

import io.reactivex.disposables.Disposable;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import request.DisposableRequest;

import dialog.ConfirmDialog;

import util.DialogUtil;
import statusbar.StatusBarHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TanzActivity extends BaseActivity {
    //活动推荐弹窗的页面类型
    public static int pendingPromptType = -1;
    /**
     * Last snapped device rotation in degrees (0, 90, 180 or 270), kept by the orientation
     * listener; it starts at 0 and is used as the "from" degree of TanzEventAppScreenOrientation.
     */
    protected int orientation;
    private PromotionDialog promotionDialog = null;
    private ConfirmDialog reloginDialog = null;
    protected CommonEmptyView emptyView;
    protected TipView tipView;
    protected OrientationEventListener orientationListener;
    /**
     * Each entry is cancelled one by one in disposeRequests during onDestroy.
     */
    protected List<DisposableRequest> disposables = new ArrayList<>();
    /**
     * Filled by addActivityListener and emptied by removeActivityListener; because it is a plain
     * list, the same panel can be added twice.
     */
    protected List<BasePanel> activityListeners = new ArrayList<>();
    /**
     * One-shot hook for the next onActivityResult; it is cleared after a single delivery, so a
     * second startActivityForResultWithCallback before a result arrives replaces the first.
     */
    protected ActivityResultCallback resultCallback;
    /**
     * Static request for the next resumed activity to show the experience-card coupon;
     * showExperienceCoupon clears it when its request ends.
     */
    public static boolean showCoupon = false;

    /**
     * Package-visible so BatchPayCallback can reset it in onEnd; while it is true,
     * submitPendingPayChecks returns at once, so only one batch request runs at a time.
     */
    Boolean batchPayInProgress = false;
    private RatingDialog ratingDialog = null;

    /**
     * Process-wide cache; null means it has not been fetched yet, which makes onResume and
     * showPromotionPopup call updatePayOptions.
     */
    public static @Nullable
    AllPayOptions payOptions = null;

    /** Whether this screen may start others now (isActivityAllowed). */
    public boolean isAllowed() {
        return isActivityAllowed();
    }

    /**
     * Gate for startActivity and startActivityForResult: when the config's start check is on,
     * NotificationHelper decides from this activity's class name; otherwise every start is
     * allowed.
     */
    private boolean isActivityAllowed() {
        if (TanzApplication.getApp().getConfig() != null && TanzApplication.getApp().getConfig().isStartCheckEnabled()) {
            return NotificationHelper.isCallActivity(getClass().getName());
        }

        return true;
    }

    /**
     * Requests coupons with argument 1 and shows an ExperienceCardDialog for the available
     * experience card. showCoupon is read again when the reply arrives because an earlier
     * request's onEnd may already have cleared it, and then no dialog is shown.
     */
    private void showExperienceCoupon() {
        if (!TanzApplication.getApp().isUserLogin()) {
            return;
        }
        addDisposable(TanzApplication.getApp().getApi()
                .getCoupon(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new ApiCallback<CommonRsp<CouponResp>>() {
                    @Override
                    public void onSuccess(CommonRsp<CouponResp> rsp) {
                        // Only code 0 shows anything; a null response or any other code is
                        // ignored.
                        if (rsp != null && rsp.getCode() == 0) {
                            Coupon coupon = rsp.getData().availableExperienceCard();
                            if (coupon != null && showCoupon) {
                                new ExperienceCardDialog(TanzActivity.this, coupon).show();
                            }
                        }
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        // Cleared here rather than in onSuccess, so the flag also drops when no
                        // card is found and no dialog appears.
                        showCoupon = false;
                    }
                }));
    }

    /**
     * The window's android.R.id.content container, which holds the layout from setContentView; the
     * tip view is added to it and removed from it.
     */
    @NonNull
    private ViewGroup getContentRoot() {
        return getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * Adding at index getChildCount places the empty view last, so it fills the parent and is
     * drawn above the earlier children.
     */
    private void attachEmptyView(ViewGroup parent) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(emptyView, parent.getChildCount(), lp);
    }

    /**
     * Sends every pending payment check saved in AppPreferences as a single JSON array. It returns
     * early while a batch is running or when nothing is stored. The flag is set before the request
     * is made and is reset by BatchPayCallback.onEnd.
     */
    private void submitPendingPayChecks() {
        if (batchPayInProgress) {
            return;
        }

        PayCheckOrders checkOrders = AppPreferences.getCheckOrders();

        if (checkOrders == null || checkOrders.getOrders() == null || checkOrders.getOrders().isEmpty()) {
            return;
        }

        Collection<PayCheckOrder> values = checkOrders.getOrders().values();
        if (values.isEmpty()) {
            return;
        }

        Gson gson = new Gson();
        // Only the map's values are serialized, so two stored orders become a two-element JSON
        // array and the keys are not sent.
        String orders = gson.toJson(values);
        batchPayInProgress = true;
        addDisposable(TanzApplication.getApp()
                .getApi()
                .batchCheckPayOrders(orders)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new BatchPayCallback(this))
        );

    }

    /**
     * Attach hook given to TipView in onCreate; clipping on the content root is turned off so the
     * tip can draw past the content bounds, then the view is added with the given margins.
     */
    private Unit attachToContent(View view, ViewGroup.MarginLayoutParams lp) {
        getContentRoot().setClipChildren(false);
        getContentRoot().addView(view, lp);
        return null;
    }

    private static Unit onCallStateChanged(Boolean show) {
        return null;
    }

    /**
     * Reverse of attachToContent: restores clipping on the content root and removes the tip view.
     */
    private Unit detachFromContent(View view) {
        getContentRoot().setClipChildren(true);
        getContentRoot().removeView(view);
        return null;
    }

    /**
     * Confirm handler of the relogin dialog: logs out, has the router restart at login, then
     * finishes this activity.
     */
    private void logout(View v) {
        TanzApplication.getApp().logout();
        AppNavigator.restartToLogin(this);
        finish();
    }

    /**
     * Applies the server's verdict for each submitted check. Only a result of 1 counts as paid.
     * For such an order, account type 9 also leads to a TanzEventVIPSuccess, the local check order
     * is removed from AppPreferences, and when a record was removed an Adjust revenue event is
     * tracked with the order's base price and currency. One toast covers all successes: results
     * [1, 0, 1] give two removals and a single toast.
     */
    final void processBatchPayResults(List<BatchPayCheckInfo> results) {
        if (results.isEmpty()) {
            return;
        }

        boolean updated = false;
        for (BatchPayCheckInfo result : results) {
            if (result.getResult() != 1) {
                continue;
            }

            updated = true;
            PayOrderInfo order = result.getOrder();
            if (order.getAccount_type() == 9) {
                // The event follows the refreshed user, whose VIP state its handlers read.
                TanzApplication.getApp().syncUserInfo(true);
            }
            PayCheckOrder checkOrder = AppPreferences.removeCheckOrder(order.getId());
            Logger.logTag("Adjust", "send Adjust track start " + checkOrder);
            // Tracking happens only when a local record was actually removed, so a result for an
            // order that is no longer stored is not tracked again.
            if (checkOrder != null) {
                AdjustEvent adjustEvent = new AdjustEvent("ADJUST_EVENT_TOKEN");
                adjustEvent.setRevenue(order.getBase_total_price(), order.getBase_currency());
                // Ids of zero or below are left off the event instead of being sent as the order
                // id.
                if(order.getId() > 0){
                    adjustEvent.setOrderId(String.valueOf(order.getId()));
                }
                Adjust.trackEvent(adjustEvent);
            }
        }

        if (updated) {
            ToastUtils.showToastRes(R.string.tanz_string_recharge_success);
        }
    }

    /**
     * Any dialog already open is cancelled before a new single-button one is built, so repeated
     * session-expiry events don't stack dialogs in this activity.
     */
    private void showReloginDialog() {
        if (reloginDialog != null) {
            reloginDialog.cancel();
            reloginDialog = null;
        }

        reloginDialog = new ConfirmDialog(this);
        reloginDialog.setMessage(getString(R.string.tanz_string_account_ep));
        reloginDialog.setConfirmText(getString(R.string.tanz_string_relogin));
        reloginDialog.setSingleButton();
        reloginDialog.setOnConfirmListener(this::logout);
        reloginDialog.build();
        reloginDialog.show();

    }

    /**
     * Replaces any open rating dialog with a new one. Every chosen star value is submitted and the
     * dialog closes; only a full 5.0 also opens the app store, so a 4.5 is just submitted.
     */
    private void showRateDialog() {
        if (ratingDialog != null) {
            ratingDialog.dismiss();
            ratingDialog = null;
        }
        ratingDialog = new RatingDialog(this);

        ratingDialog.setOnStarListener(new Function1<Float, Unit>() {
            @Override
            public Unit invoke(Float star) {

                submitRating(star);
                Logger.log("showRateDialog show rating score : $star ");
                ratingDialog.dismiss();
                // Exact float compare: only the top rating opens the store.
                if (star == 5.0f) {
                    DialogUtil.Companion.openAppStore(TanzActivity.this);
                }

                return null;
            }
        });

        ratingDialog.show();

    }

    @Override
    public void showLoading() {
        showLoadingWithText(getString(R.string.tanz_string_loading));
    }

    /**
     * Lets callers on any thread start the batch submission while the batchPayInProgress check and
     * update stay on the UI thread.
     */
    public void submitPendingPayChecksOnUi() {
        runOnUiThread(this::submitPendingPayChecks);
    }

    /**
     * Cancels every tracked request but does not clear the list.
     */
    void disposeRequests() {
        for (DisposableRequest d : disposables) {
            DisposableRequest.cancel(d);
        }
    }

    public void removeActivityListener(BasePanel panel) {
        this.activityListeners.remove(panel);
    }

    //提交评分
    public void submitRating(Float score) {
        // Skipped when no user is logged in; a reply with code 0 shows the rate feedback toast,
        // and other codes show nothing.
        if (!TanzApplication.getApp().isUserLogin()) {
            return;
        }
        addDisposable(TanzApplication.getApp().getApi()
                .rateApp(score)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new ApiCallback<CommonRsp>() {
                    @Override
                    public void onSuccess(CommonRsp rsp) {
                        if (rsp.getCode() == 0) {
                            ToastUtils.showToast(getString(R.string.tanz_string_rate_feedback));
                        }
                    }
                }));
    }

    /**
     * Integer pixel size from DensityUtils, whereas dpToPx below returns the unrounded float.
     */
    protected int dpToPixels(float dp) {
        return DensityUtils.dp2px(this, dp);
    }

    /**
     * Multiplies by the screen density, so 10 dp at density 2.75 gives 27.5 px.
     */
    public float dpToPx(float dp) {
        Resources resources = getResources();
        return dp * resources.getDisplayMetrics().density;
    }

    /**
     * Does nothing for a null token; HIDE_NOT_ALWAYS hides the keyboard unless it was shown
     * forced.
     */
    protected void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Builds the listener only once. Raw angles are snapped only when they lie within 10 degrees
     * of a right angle: 95 becomes 90 and 355 becomes 0. Readings in between, such as 45, are
     * ignored and keep the last value. A TanzEventAppScreenOrientation with the old and new Degree
     * is built only on a real change.
     */
    protected void initOrientationListener() {
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                        return;
                    }
                    int newValue = 0;
                    // Bounds are exclusive, so exactly 10 or 350 falls into the ignored band.
                    if ((orientation > 350) || (orientation < 10)) {
                        newValue = 0;
                    } else if ((orientation > 80) && (orientation < 100)) {
                        newValue = 90;
                    } else if ((orientation > 170) && (orientation < 190)) {
                        newValue = 180;
                    } else if ((orientation > 260) && (orientation < 280)) {
                        newValue = 270;
                    } else {
                        return;
                    }
                    Logger.log("oriention:" + newValue);
                    // The event reads the old value, so the field must be overwritten only after
                    // the event is built.
                    if (TanzActivity.this.orientation != newValue) {
                        TanzApplication.getEventBus().post(new TanzEventAppScreenOrientation(
                                TanzEventAppScreenOrientation.Degree.get(TanzActivity.this.orientation),
                                TanzEventAppScreenOrientation.Degree.get(newValue)
                        ));
                        TanzActivity.this.orientation = newValue;
                    }
                }
            };
        }
    }

    /**
     * The listener has to exist before enable; it stays active until disableOrientationListener,
     * which onDestroy calls.
     */
    public void startOrientationListening() {
        initOrientationListener();
        orientationListener.enable();
    }

    /**
     * Detaches the empty view from its parent but keeps the instance for reuse by
     * showEmptyViewWithAction.
     */
    protected void removeEmptyView() {
        if (emptyView == null) {
            return;
        }
        ViewParent vp = emptyView.getParent();
        if (vp == null) {
            return;
        }
        ((ViewGroup) vp).removeView(emptyView);
    }

    /**
     * Clears the pending popup type so a later fetch won't open a popup for this closing screen,
     * then hides the keyboard; errors there are only logged, so super.finish is always reached.
     */
    @Override
    public void finish() {
        pendingPromptType = -1;

        try {
            ToastUtils.hideKeyboard(this, getWindow().getDecorView());
        } catch (Throwable throwable) {
            Logger.logError(throwable);
        }

        super.finish();
    }

    protected void applyWindowStyle() {
        StatusBarHelper.setupStatusBar(this);
    }

    public void enableTransparentStatus() {
        StatusBarHelper.setTransparent(this, true);
    }

    public void disableTransparentStatus() {
        StatusBarHelper.setTransparent(this, false);
    }

    /**
     * Looks up the container by id; the cast requires that id to belong to a ViewGroup.
     */
    protected CommonEmptyView showEmptyView(int id, int iconRes, CharSequence tip) {
        return showEmptyViewIn(findViewById(id), iconRes, tip);
    }

    /**
     * Null values are dropped here instead of being passed to BaseActivity.
     */
    @Override
    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            super.addDisposable(disposable);
        }
    }

    /** Reports a named user action to the app's analytics hook. */
    public void reportEvent(String name) {
        TanzApplication.getInstance().checkNonEmpty(name, 0);
    }

    protected CommonEmptyView showEmptyViewIn(ViewGroup container, int iconRes, CharSequence tip) {
        return showEmptyViewWithAction(container, iconRes, tip, null, null);
    }

    /**
     * Creates the shared empty view on first use. Otherwise it moves the view into the requested
     * container when it sits elsewhere, and leaves it alone when it is already there. It then sets
     * the icon, the tip and the optional action, and makes the view visible.
     */
    protected CommonEmptyView showEmptyViewWithAction(ViewGroup container, int iconRes, CharSequence tip, String actionText, View.OnClickListener actionListener) {
        if (emptyView == null) {
            emptyView = new CommonEmptyView(this);
            attachEmptyView(container);
        } else {
            ViewParent vp = emptyView.getParent();
            if (vp == null) {
                attachEmptyView(container);
            } else if (vp != container) {
                ((ViewGroup) vp).removeView(emptyView);
                attachEmptyView(container);
            }
        }

        emptyView.setIconRes(iconRes)
                .setTips(tip)
                .setActionButton(actionText, actionListener)
                .setVisibility(View.VISIBLE);
        return emptyView;
    }

    public void addActivityListener(BasePanel panel) {
        this.activityListeners.add(panel);
    }

    /**
     * The stored hook runs once for any request code, before the superclass sees the result, and
     * is then dropped; its boolean return is not read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCallback != null) {
            resultCallback.onResult(requestCode, resultCode, data);
            resultCallback = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Backing out also cancels any popup waiting for the pay-options fetch.
     */
    @Override
    public void onBackPressed() {
        pendingPromptType = -1;
        super.onBackPressed();
    }

    /**
     * Sets up the status bar, turns on a transparent status bar and translucent navigation, and
     * creates the TipView whose hooks add it to the content root and remove it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TanzApplication.getEventBus().register(this);
        applyWindowStyle();
        enableTransparentStatus();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        tipView = new TipView(this);
        tipView.setOnAttach(this::attachToContent);
        tipView.setOnDetach(this::detachFromContent);
    }

    /**
     * Besides the event bus call, this disables the orientation listener, cancels the tracked
     * requests and closes whichever of the three dialogs is still open.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TanzApplication.getEventBus().unregister(this);
        disableOrientationListener();
        disposeRequests();

        if (reloginDialog != null) {
            reloginDialog.cancel();
            reloginDialog = null;
        }

        if (promotionDialog != null) {
            promotionDialog.cancel();
            promotionDialog = null;
        }

        if (ratingDialog != null) {
            ratingDialog.dismiss();
            ratingDialog = null;
        }
    }

    /**
     * Only the visible activity asks the user to log in again; activities in the background simply
     * finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TanzEventAppOverdueSession event) {
        Logger.log("TanzEventAppOverdueSession");

        if (foreground) {
            showReloginDialog();
        } else {
            finish();
        }
    }

    /**
     * Every activity that receives this event closes itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TanzEventAppBackToMainPage event) {
        Logger.log("BackToMainPage");
        finish();
    }

    /**
     * Background activities ignore the call; only the foreground one hands it to
     * PhoneCallNotifyHelper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatCall call) {
        if (foreground) {

            PhoneCallNotifyHelper.handleCall(call, this);
        }
    }

    /**
     * Only the foreground activity starts the class named in the event, and it goes through
     * startActivity, so isActivityAllowed still applies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TanzEventRestartAc event) {
        Log.d("TanzActivity", "TanzEventRestartAc");
        if (foreground) {
            Intent intent = new Intent(this, event.getClassName());
            this.startActivity(intent);
        }
    }

    /**
     * Same handling as a plain ChatCall, after unwrapping the call from the push.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatCallMatchPSH call) {
        if (foreground) {

            PhoneCallNotifyHelper.handleCall(call.getCall(), this);
        }
    }

    /**
     * Hides the keyboard whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ToastUtils.hideKeyboard(this, getWindow().getDecorView());
    }

    /**
     * Runs on every resume: it shows the coupon when requested, fetches pay options while the
     * cache is empty, and shows the call record panel for this activity.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (showCoupon) {
            showExperienceCoupon();
        }

        if (TanzActivity.payOptions == null) {
            updatePayOptions();
        }

        CallRecordPanel.instance.show(this, TanzActivity::onCallStateChanged);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    /**
     * Shown only when AppPreferences.isNewDayFor(type) holds and never while a call notification
     * is shown. Confirm dismisses the dialog and shows the background call notification; cancel
     * only dismisses.
     */
    public void showLoginPrompt(String type) {

        if (NotificationHelper.Companion.isCallNotificationShown()) {
            return;
        }

        if (!AppPreferences.isNewDayFor(type)) {
            return;
        }
        DialogCommonBinding binding = DialogCommonBinding.inflate(getLayoutInflater());
        new FcCommonDlg(this)
                .setContent(binding.getRoot(), new FcCommonDlg.DialogListener() {
                    @Override
                    public void onCreate(@NonNull Dialog dialog) {
                        DialogUtil.Companion.applyStyle(binding.titleView);
                        DialogUtil.Companion.applyStyle(binding.confirmButton);
                        DialogUtil.Companion.applyStyle(binding.cancelButton);

                        binding.confirmButton.setOnClickListener((v) -> {
                            onConfirmClick(dialog, v);
                        });

                        binding.cancelButton.setOnClickListener((v) -> {
                            onCancelClick(dialog, v);
                        });
                    }

                    @Override
                    public void onDismiss(@NonNull Dialog dialog) {
                    }

                    private void onConfirmClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        NotificationHelper.Companion.showBackgroundCallNotification(TanzActivity.this);
                    }

                    private void onCancelClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                }).build().show();
    }

    /**
     * Reports BaseActivity's foreground flag, which also gates every event handler here.
     */
    @Override
    public boolean isForeground() {
        return foreground;
    }

    /**
     * Two-step flow. Without cached popup data it stores type in pendingPromptType, shows loading
     * and fetches. The successful fetch builds a TanzEventPromptRecharge with that type, whose
     * handler calls back here with the data present, so loading is hidden and the PromotionDialog
     * opens. For example, type 3 with no cache sets pending to 3; after the fetch the event
     * carries 3, the dialog opens and pending returns to -1.
     */
    public void showPromotionPopup(int type) {
        if (payOptions == null || payOptions.getPopup() == null) {
            pendingPromptType = type;
            showLoading();
            updatePayOptions();
            return;
        }

        hideLoading();

        // A promotion dialog that is already showing wins, and the new request is dropped.
        if (promotionDialog != null && promotionDialog.isShowing()) return;

        promotionDialog = new PromotionDialog(this, payOptions.getPopup(), type);
        promotionDialog.show();

    }

    /**
     * Stores the hook that the next onActivityResult consumes.
     */
    public void startActivityForResultWithCallback(Intent intent, int requestCode, ActivityResultCallback callback) {
        startActivityForResult(intent, requestCode);
        this.resultCallback = callback;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
    }

    /**
     * The start is silently dropped when isActivityAllowed refuses it; after a start, the keyboard
     * is hidden and any error from that is only logged.
     */
    @Override
    public void startActivity(Intent intent) {
        if (!isActivityAllowed()) return;
        super.startActivity(intent);
        try {
            ToastUtils.hideKeyboard(this, getWindow().getDecorView());
        } catch (Throwable throwable) {
            Logger.logError(throwable);
        }
    }

    /**
     * Same gate and keyboard handling as startActivity.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (!isActivityAllowed()) return;
        super.startActivityForResult(intent, requestCode);
        try {
            ToastUtils.hideKeyboard(this, getWindow().getDecorView());
        } catch (Throwable throwable) {
            Logger.logError(throwable);
        }
    }

    /**
     * Repeated calls do nothing more; because the listener is nulled, a later
     * startOrientationListening builds a new one.
     */
    public void disableOrientationListener() {
        if (this.orientationListener != null) {
            this.orientationListener.disable();
            this.orientationListener = null;
        }
    }

    /**
     * Only the foreground activity shows the banner, using the notification's icon URL and
     * message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TipNotify tip) {
        Logger.log("TipNotify");
        if (foreground) {

            tipView.showTip(tip.getIcon_url(), tip.getMsg());
        }
    }

    /**
     * Ignored in the background or while a promotion dialog is showing; otherwise it goes to
     * showPromotionPopup with the event's origin type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TanzEventPromptRecharge event) {
        Logger.log("TanzEventPromptRecharge");
        if (!foreground) return;
        if (promotionDialog != null && promotionDialog.isShowing()) return;
        this.showPromotionPopup(event.getFromType());
    }


    /**
     * Refetches pay options and refreshes user info after any payment success, including one
     * confirmed by a batch check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TanzEventPaySuccess event) {
        Logger.log("TanzEventPaySuccess");
        updatePayOptions();
        TanzApplication.getApp().updateUserInfo();

    }

    /**
     * Needs a logged-in user and a foreground activity before the rating dialog is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TanzEventRatePsh event) {
        if (!TanzApplication.getApp().isUserLogin()) {
            return;
        }

        if (!foreground || !TanzApplication.getApp().isUserLogin()) {
            return;
        }

        showRateDialog();

    }


    /**
     * Fetches pay options for a logged-in user. On code 0 it replaces the static cache, follows
     * with TanzEventPayOptionsCacheUpdate, and, when the pending popup type is above zero and the
     * reply holds popup data, builds a TanzEventPromptRecharge for it and resets pending to -1.
     * Other codes leave both the cache and the pending type unchanged; a popup left pending hides
     * the loading its request showed.
     */
    public void updatePayOptions() {
        Log.d("TanzActivity", "updatePayOptions");

        if (!TanzApplication.getApp().isUserLogin()) {
            return;
        }
        Log.d("TanzActivity", "updatePayOptions isUserLogin go");
        addDisposable(TanzApplication.getApp()
                .getApi()
                .getAllPayOptions()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new ApiCallback<CommonRsp<AllPayOptions>>() {
                    @Override
                    public void onSuccess(CommonRsp<AllPayOptions> response) {
                        Log.d("TanzActivity", "updatePayOptions resp:" + JsonUtils.toJson(response));
                        if (response.getCode() == 0) {
                            payOptions = response.getData();
                            TanzApplication.getEventBus().post(new TanzEventPayOptionsCacheUpdate());
                            //判断是否需要显示活动弹窗
                            if( pendingPromptType > 0 && payOptions.getPopup() != null){
                                TanzApplication.getEventBus().post(new TanzEventPromptRecharge(pendingPromptType));
                                pendingPromptType = -1;
                            }
                        }
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        // A popup still pending after the reply (failed, or no popup data) ends its loading.
                        if (pendingPromptType >= 0) hideLoading();
                    }
                }));
    }



    /**
     * Result hook used with startActivityForResultWithCallback; TanzActivity never reads the
     * returned boolean.
     */
    public interface ActivityResultCallback {
        /**
         * 接收活动返回结果
         *
         * @param reqCode request code
         * @param resCode result code
         * @param data    the resulting activity result data
         */
        boolean onResult(int reqCode, int resCode, Intent data);
    }
}
