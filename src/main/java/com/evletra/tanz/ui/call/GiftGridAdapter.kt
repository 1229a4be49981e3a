/*
 * The rows of the gifts the server offers (live/gifts), each with its icon, name and price; a tap
 * hands the gift to onGift. Shared by the gift picker (TanzGiftSelectActivity) and the call panel
 * (CallRecordPanel).
 */
package com.evletra.tanz.ui.call

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import callback.ApiCallback
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.data.Gift
import com.evletra.tanz.data.GiftsResp
import image.ImageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import util.DensityUtils

/**
 * Fills a RecyclerView with the gifts fetched by load. Each cell is built in code as a vertical
 * column of icon, name and price, and a tap on a cell passes that cell's gift to onGift. The
 * caller must call load and keep the returned Disposable. The reply is observed on the main
 * thread, so gifts is only changed there. Until a successful reply arrives, the adapter reports
 * zero items.
 */
class GiftGridAdapter(private val onGift: (Gift) -> Unit) : RecyclerView.Adapter<GiftGridAdapter.GiftHolder>() {

    /**
     * The only backing store: getItemCount and onBindViewHolder read it by position, so any change
     * must be followed by a notify call.
     */
    private val gifts = ArrayList<Gift>()

    /** Asks the server for its gifts and shows them; a failed reply leaves the list as it is. */
    fun load(): Disposable =
        TanzApplication.getInstance().apiService.getLiveGifts()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : ApiCallback<CommonRsp<GiftsResp>>() {
                override fun onSuccess(rsp: CommonRsp<GiftsResp>?) {
                    // Only code 0 counts as success.
                    if (rsp == null || rsp.code != 0) {
                        return
                    }
                    gifts.clear()
                    // A successful reply with no data or no gifts leaves the list empty, unlike a
                    // failed reply.
                    rsp.data?.gifts?.let { gifts.addAll(it) }
                    // The whole list is notified because its contents are replaced in full.
                    notifyDataSetChanged()
                }
            })

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        val item = LinearLayout(parent.context)
        item.orientation = LinearLayout.VERTICAL
        item.gravity = Gravity.CENTER_HORIZONTAL
        val padding = DensityUtils.dp2px(parent.context, 8f)
        item.setPadding(padding, padding, padding, padding)
        val size = DensityUtils.dp2px(parent.context, 48f)
        val icon = ImageView(parent.context)
        item.addView(icon, LinearLayout.LayoutParams(size, size))
        val name = TextView(parent.context)
        name.setTextColor(Color.DKGRAY)
        name.textSize = 12f
        item.addView(name)
        val price = TextView(parent.context)
        price.setTextColor(Color.GRAY)
        price.textSize = 11f
        item.addView(price)
        // Row params are set here because no parent adds this view; the width matches the parent.
        item.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return GiftHolder(item, icon, name, price)
    }

    override fun onBindViewHolder(holder: GiftHolder, position: Int) {
        val gift = gifts[position]
        // Same 48dp as the icon's layout size in onCreateViewHolder, so the image loads at its
        // shown size.
        val size = DensityUtils.dp2px(holder.itemView.context, 48f)
        ImageLoader.load(gift.icon, holder.icon, size, size)
        holder.name.text = gift.name
        holder.price.text = gift.price.toString()
        // The listener is reset on every bind so a recycled holder reports its current gift.
        holder.itemView.setOnClickListener { onGift(gift) }
    }

    override fun getItemCount(): Int = gifts.size

    class GiftHolder(
        itemView: LinearLayout,
        val icon: ImageView,
        val name: TextView,
        val price: TextView
    ) : RecyclerView.ViewHolder(itemView)
}
