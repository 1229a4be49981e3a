/*
 * Small UI helpers used by dialogs and call screens: a toast by resource id, price and balance
 * formatting, a gradient background, the common text style, opening the store page, and
 * main-thread Rx timers (one-shot countdowns and per-second tickers) that return their Disposable.
 */
package util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evletra.base.BaseApplication
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.TimeUnit

class DialogUtil {
    companion object {
        @JvmStatic
        fun showToast(resId: Int) {
            ToastUtils.show(resId)
        }

        /** Two decimals: 9.9f gives "9.90". */
        @JvmStatic
        fun formatPrice(price: Float): String {
            return DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(price.toDouble())
        }

        /** Up to two decimals, none when whole: 1200f gives "1200", 12.5f gives "12.5". */
        @JvmStatic
        fun formatMoney(money: Float): String {
            return DecimalFormat("0.##", DecimalFormatSymbols(Locale.US)).format(money.toDouble())
        }

        /** colorRes are color resource ids, resolved with the application context. */
        @JvmStatic
        fun createGradientDrawable(orientation: GradientDrawable.Orientation, colorRes: IntArray, radius: Float): GradientDrawable {
            val context = BaseApplication.getAppContext()
            val colors = IntArray(colorRes.size) { ContextCompat.getColor(context, colorRes[it]) }
            val drawable = GradientDrawable(orientation, colors)
            drawable.cornerRadius = radius
            return drawable
        }

        /** Dialog text style: bold, not upper-cased. Views other than TextView are left alone. */
        @JvmStatic
        fun applyStyle(view: View?) {
            if (view is TextView) {
                view.isAllCaps = false
                view.setTypeface(view.typeface, Typeface.BOLD)
            }
        }

        /** Opens this app's store page, in the store app when there is one, else in a browser. */
        @JvmStatic
        fun openAppStore(activity: Activity) {
            val pkg = activity.packageName
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")))
            } catch (e: ActivityNotFoundException) {
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg")))
                } catch (e2: ActivityNotFoundException) {
                    Logger.error("DialogUtil", "openAppStore", e2)
                }
            }
        }

        /** Runs action once on the main thread after the given seconds. */
        @JvmStatic
        fun delaySeconds(seconds: Int, action: () -> Unit): Disposable {
            return Observable.timer(seconds.toLong(), TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ action() }, { Logger.logError(it) })
        }

        /** Same as delaySeconds: the countdown ends once, after seconds. */
        @JvmStatic
        fun startCountdown(seconds: Int, action: () -> Unit): Disposable {
            return delaySeconds(seconds, action)
        }

        /** Calls tick on the main thread every period, with 0, 1, 2, ... */
        @JvmStatic
        fun interval(period: Long, unit: TimeUnit, tick: (Long) -> Unit): Disposable {
            return Observable.interval(period, period, unit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ tick(it) }, { Logger.logError(it) })
        }

        /** Calls tick on the main thread once a second with the seconds elapsed: 1, 2, 3, ... */
        @JvmStatic
        fun intervalSeconds(tick: (Long) -> Unit): Disposable {
            return Observable.interval(1, 1, TimeUnit.SECONDS)
                .map { it + 1 }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ tick(it) }, { Logger.logError(it) })
        }

        /** Same as intervalSeconds. */
        @JvmStatic
        fun startTicker(tick: (Long) -> Unit): Disposable {
            return intervalSeconds(tick)
        }
    }
}
