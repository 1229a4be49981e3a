/*
 * Full-screen preview of a list of pictures, paged sideways, opened at a given position. Shows
 * "n/total" at the top; a tap on a picture closes the preview. Pictures come as MISImageBean:
 * the local path when set, otherwise the url.
 */
package com.evletra.tanz.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.evletra.tanz.base.TanzActivity
import display.ScreenUtils
import image.ImageLoader
import me.nereo.multi_image_selector.bean.MISImageBean

class TanzPreviewActivity : TanzActivity() {

    companion object {
        private const val EXTRA_POSITION = "preview_position"
        private const val EXTRA_IMAGES = "preview_images"

        @JvmStatic
        fun launch(ctx: Context, position: Int, images: ArrayList<MISImageBean?>) {
            val intent = Intent(ctx, TanzPreviewActivity::class.java)
            intent.putExtra(EXTRA_POSITION, position)
            intent.putExtra(EXTRA_IMAGES, images)
            ctx.startActivity(intent)
        }
    }

    /**
     * Holds only the non-null beans from the extra; the adapter's page count and the "n/total"
     * label both read this list.
     */
    private val images = ArrayList<MISImageBean>()
    private lateinit var indexText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val list = intent.getSerializableExtra(EXTRA_IMAGES) as? ArrayList<MISImageBean?>
        list?.filterNotNull()?.let { images.addAll(it) }
        // Stops before coerceIn, which would throw for the range 0..-1 when there are no pictures.
        if (images.isEmpty()) {
            finish()
            return
        }
        // For example, position 7 with 5 pictures opens page 4, and -2 opens page 0.
        val start = intent.getIntExtra(EXTRA_POSITION, 0).coerceIn(0, images.size - 1)

        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        val pager = ViewPager(this)
        pager.adapter = PreviewAdapter()
        root.addView(pager, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        indexText = TextView(this)
        indexText.setTextColor(Color.WHITE)
        indexText.textSize = 16f
        indexText.setPadding(0, dpToPixels(24f), 0, 0)
        root.addView(indexText, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        setContentView(root)

        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showIndex(position)
            }
        })
        pager.currentItem = start
        // Called directly so the label is also set when assigning currentItem fires no page
        // change, as when start is 0.
        showIndex(start)
    }

    private fun showIndex(position: Int) {
        // Zero-based position 0 of 3 pictures shows "1/3".
        indexText.text = "${position + 1}/${images.size}"
        // A single picture needs no counter, so the label is hidden.
        indexText.visibility = if (images.size > 1) View.VISIBLE else View.GONE
    }

    private inner class PreviewAdapter : PagerAdapter() {
        override fun getCount(): Int = images.size

        /**
         * Each page's key object is the ImageView returned by instantiateItem, so identity is
         * enough.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val image = ImageView(container.context)
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            image.setOnClickListener { finish() }
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val bean = images[position]
            // A non-empty local path wins over the url.
            val source = if (!TextUtils.isEmpty(bean.path)) bean.path else bean.url
            val width = ScreenUtils.getScreenWidth()
            // Both bounds use the screen width; FIT_CENTER then fits the image inside the page.
            ImageLoader.load(source, image, width, width)
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // obj is the ImageView that instantiateItem added, so it can be cast and removed.
            container.removeView(obj as View)
        }
    }
}
