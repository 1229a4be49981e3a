/*
 * Builds the media source of a plain (progressive) video at a path or URL for the preview
 * player, reading through VideoManager's data sources. A remote URL goes through the app's video
 * cache proxy, so a video already watched plays from disk.
 */
package com.evletra.tanz.ui.media.video

import android.content.Context
import android.net.Uri
import com.evletra.base.BaseApplication
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource

class MediaSourceFactory private constructor() {

    fun buildMediaSource(context: Context, path: String): MediaSource {
        val lower = path.lowercase()
        val url = if (lower.startsWith("http://") || lower.startsWith("https://")) {
            BaseApplication.getProxyCacheServer().getProxyUrl(path)
        } else {
            path
        }
        val factory = VideoManager.getInstance().dataSourceFactory(context)
        return ProgressiveMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(Uri.parse(url)))
    }

    companion object {
        private val lazyInstance by lazy { MediaSourceFactory() }

        @JvmStatic
        fun getInstance(): MediaSourceFactory = lazyInstance
    }
}
