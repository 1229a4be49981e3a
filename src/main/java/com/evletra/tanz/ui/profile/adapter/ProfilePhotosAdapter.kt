/*
 * The horizontal photo strip of a profile. Pictures and video stills of the user's wall; for a
 * viewer without VIP looking at someone else's profile only the first item is shown plainly, the
 * others are blurred and a tap on them opens the membership offer. A tap on an open video plays
 * it; a tap on an open picture goes to the item click listener (the screen's photo preview).
 */
package com.evletra.tanz.ui.profile.adapter

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.CommonUtils
import com.evletra.tanz.data.UserProfileMedia
import com.evletra.tanz.ui.profile.GetMemberShipDialogActivity
import image.ImageLoader
import me.nereo.multi_image_selector.bean.MISImageBean

class ProfilePhotosAdapter(private val context: Context, private val uidOf: () -> Long) :
    RecyclerView.Adapter<ProfilePhotosAdapter.PhotoHolder>() {

    private val medias = ArrayList<UserProfileMedia>()

    private var onItemClick: ((position: Int, item: UserProfileMedia) -> Unit)? = null

    private val itemSize: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 96f, context.resources.displayMetrics
    ).toInt()

    private val itemSpacing: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics
    ).toInt()

    fun setOnItemClickListener(listener: (position: Int, item: UserProfileMedia) -> Unit) {
        onItemClick = listener
    }

    fun setData(list: List<UserProfileMedia>?) {
        medias.clear()
        if (list != null) {
            medias.addAll(list)
        }
        notifyDataSetChanged()
    }

    /** One bean per item, in item order, so a position in the strip is a position in the preview. */
    fun getImageBeans(): ArrayList<MISImageBean?> {
        val beans = ArrayList<MISImageBean?>()
        for (media in medias) {
            val url = if (media.isVideo()) media.cover_url else media.url
            beans.add(MISImageBean(null, url))
        }
        return beans
    }

    /** Read at bind time, so a VIP bought while the screen is open unlocks on the next redraw. */
    private fun isLocked(position: Int): Boolean {
        if (position == 0) return false
        val app = TanzApplication.getAppInstance() ?: return false
        val uid = uidOf()
        if (uid > 0 && uid == app.uid) return false
        val me = app.currentUser
        return me == null || !me.isVip
    }

    override fun getItemCount(): Int = medias.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoHolder {
        val frame = FrameLayout(parent.context)
        val params = RecyclerView.LayoutParams(itemSize, itemSize)
        params.marginEnd = itemSpacing
        frame.layoutParams = params
        val image = ImageView(parent.context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        frame.addView(image, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        val mark = ImageView(parent.context)
        frame.addView(mark, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        return PhotoHolder(frame, image, mark)
    }

    override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
        holder.bind(position)
    }

    inner class PhotoHolder(itemView: View, private val image: ImageView, private val mark: ImageView) :
        RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {
            val media = medias[position]
            val url = if (media.isVideo()) media.cover_url else media.url
            val locked = isLocked(position)
            ImageLoader.load(if (locked) ImageLoader.blurUrl(url, itemSize, itemSize) else url, image, itemSize, itemSize)
            when {
                locked -> {
                    mark.visibility = View.VISIBLE
                    mark.setImageResource(android.R.drawable.ic_lock_lock)
                }
                media.isVideo() -> {
                    mark.visibility = View.VISIBLE
                    mark.setImageResource(android.R.drawable.ic_media_play)
                }
                else -> mark.visibility = View.GONE
            }
            itemView.setOnClickListener {
                val pos = bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                val item = medias[pos]
                if (isLocked(pos)) {
                    if (context is Activity) {
                        GetMemberShipDialogActivity.start(context)
                    }
                } else if (item.isVideo() && !item.url.isNullOrEmpty()) {
                    CommonUtils.openVideoPreview(context, item.url)
                } else {
                    onItemClick?.invoke(pos, item)
                }
            }
        }
    }
}
