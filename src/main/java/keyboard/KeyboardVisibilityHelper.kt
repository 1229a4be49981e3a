/*
 * Tells an activity when the soft keyboard shows (true) or hides (false), through a
 * KeyboardHeightWatcher that stops when the activity is destroyed.
 */
package keyboard

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

object KeyboardVisibilityHelper {
    @JvmStatic
    fun observe(activity: Activity, onChanged: (visible: Boolean) -> Unit) {
        val watcher = KeyboardHeightWatcher(activity)
        var visible: Boolean? = null
        watcher.setOnHeightChangedListener { height, _ ->
            val now = height > 0
            if (now != visible) {
                visible = now
                onChanged(now)
            }
        }
        watcher.start()
        if (activity is LifecycleOwner) {
            activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) watcher.close()
            })
        }
    }
}
