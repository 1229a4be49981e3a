/*
 * The app's video playback setup, initialised once by the application: it keeps the application
 * context and the user agent the players send, and builds the data sources that
 * MediaSourceFactory's media sources read from (http(s) through the user agent, files and
 * content URIs directly).
 */
package com.evletra.tanz.ui.media.video

import android.content.Context
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util

class VideoManager private constructor() {

    private var appContext: Context? = null
    var userAgent: String = "ExoPlayer"
        private set

    fun init(context: Context, appName: String) {
        appContext = context.applicationContext
        userAgent = Util.getUserAgent(context, appName)
    }

    /** A data source factory for local and remote media; context is used until init ran. */
    fun dataSourceFactory(context: Context): DataSource.Factory {
        val httpFactory = DefaultHttpDataSource.Factory()
            .setUserAgent(userAgent)
            .setAllowCrossProtocolRedirects(true)
        return DefaultDataSource.Factory(appContext ?: context.applicationContext, httpFactory)
    }

    companion object {
        private val lazyInstance by lazy { VideoManager() }

        @JvmStatic
        fun getInstance(): VideoManager = lazyInstance
    }
}
