/*
 * The self-rendered layout of a native banner ad: the ad's title, its description and a
 * call-to-action button, with a small close button. bindAdMaterial fills the texts from the ad's
 * material and tells the prepare info which views take the ad's clicks and which one closes it;
 * AdsBannerView then mounts this view in the ad container.
 */
package com.evletra.tanz.ui.ads

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.anythink.nativead.api.ATNativeMaterial
import com.anythink.nativead.api.ATNativePrepareInfo
import util.DensityUtils

class NativeDemoRender(context: Context) : LinearLayout(context) {

    private val titleView = TextView(context)
    private val descView = TextView(context)
    private val ctaButton = Button(context)
    private val closeView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.WHITE)
        val padding = DensityUtils.dp2px(context, 8f)
        setPadding(padding, padding, padding, padding)
        val texts = LinearLayout(context)
        texts.orientation = VERTICAL
        titleView.setTextColor(Color.BLACK)
        titleView.textSize = 14f
        titleView.maxLines = 1
        titleView.ellipsize = TextUtils.TruncateAt.END
        descView.setTextColor(Color.DKGRAY)
        descView.textSize = 12f
        descView.maxLines = 2
        descView.ellipsize = TextUtils.TruncateAt.END
        texts.addView(titleView)
        texts.addView(descView)
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(ctaButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        closeView.text = "×"
        closeView.setTextColor(Color.GRAY)
        closeView.textSize = 16f
        closeView.setPadding(padding, 0, 0, 0)
        addView(closeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun bindAdMaterial(adMaterial: ATNativeMaterial?, prepareInfo: ATNativePrepareInfo?) {
        titleView.text = adMaterial?.title ?: ""
        descView.text = adMaterial?.descriptionText ?: ""
        val cta = adMaterial?.callToActionText
        ctaButton.text = cta ?: ""
        ctaButton.visibility = if (TextUtils.isEmpty(cta)) View.GONE else View.VISIBLE
        prepareInfo?.let {
            it.clickViewList = listOf<View>(this, titleView, descView, ctaButton)
            it.closeView = closeView
        }
    }
}
