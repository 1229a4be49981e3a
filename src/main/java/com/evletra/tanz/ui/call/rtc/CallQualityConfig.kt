/*
 * The network quality sent with every call request. The engine reports quality per call
 * (0 unknown, 1 excellent ... 6 down, 8 still detecting); the last one reported is kept across
 * calls in the app's preferences so a new call starts from it. getQualities lists the values the
 * socket protocol accepts. The application creates one instance with its RTC engine at start-up.
 */
package com.evletra.tanz.ui.call.rtc

import android.content.Context
import com.auvchat.proto.club9.Club9Call
import com.evletra.base.BaseApplication
import io.agora.rtc2.RtcEngine

class CallQualityConfig(rtcEngine: RtcEngine?) {

    init {
        engine = rtcEngine
    }

    companion object {
        private const val PREFS = "call_quality"
        private const val KEY_LAST_QUALITY = "last_quality"

        /** The engine the application created, null when it could not be created. */
        @JvmStatic
        var engine: RtcEngine? = null
            private set

        /** The quality values of the protocol's ChatCallReq.Quality, in their order. */
        @JvmStatic
        fun getQualities(): List<Int> {
            return Club9Call.ChatCallReq.Quality.values()
                .filter { it != Club9Call.ChatCallReq.Quality.UNRECOGNIZED }
                .map { it.number }
        }

        /** The last saved quality, 0 (unknown) before any call reported one. */
        @JvmStatic
        fun getLastQuality(): Int {
            return prefs()?.getInt(KEY_LAST_QUALITY, 0) ?: 0
        }

        @JvmStatic
        fun saveQuality(quality: Int) {
            prefs()?.edit()?.putInt(KEY_LAST_QUALITY, quality)?.apply()
        }

        private fun prefs() = BaseApplication.getContext()?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    }
}
