/*
 * Header of the profile screen: the user's first picture, or the still of a video with a play
 * mark. Tapping a video header plays it full screen (CommonUtils.openVideoPreview).
 */
package com.evletra.tanz.ui.profile.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.evletra.tanz.base.CommonUtils
import com.evletra.tanz.data.UserProfileMedia
import display.ScreenUtils
import image.ImageLoader

class AppbarHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val imageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    private val playView = ImageView(context).apply {
        setImageResource(android.R.drawable.ic_media_play)
        visibility = View.GONE
    }

    private var media: UserProfileMedia? = null

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(playView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setOnClickListener {
            val m = media
            if (m != null && m.isVideo() && !m.url.isNullOrEmpty()) {
                CommonUtils.openVideoPreview(context, m.url)
            }
        }
    }

    fun setUserMedia(media: UserProfileMedia?) {
        this.media = media
        if (media == null) {
            imageView.setImageDrawable(null)
            playView.visibility = View.GONE
            return
        }
        val width = if (this.width > 0) this.width else ScreenUtils.getScreenWidth()
        val height = if (this.height > 0) this.height else width
        val url = if (media.isVideo()) media.cover_url else media.url
        ImageLoader.load(url, imageView, width, height)
        playView.visibility = if (media.isVideo()) View.VISIBLE else View.GONE
    }
}
