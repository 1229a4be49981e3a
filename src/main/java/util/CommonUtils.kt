/*
 * Call-screen helpers of the match screen: null-safe Rx disposal and stopping the ring feedback
 * that util.ViewUtils started.
 */
package util

import android.content.Context
import io.reactivex.disposables.Disposable

object CommonUtils {
    @JvmStatic
    fun dispose(disposable: Disposable?) {
        ViewUtils.dispose(disposable)
    }

    @JvmStatic
    fun stopRinging(context: Context?) {
        ViewUtils.stopRinging()
    }
}
