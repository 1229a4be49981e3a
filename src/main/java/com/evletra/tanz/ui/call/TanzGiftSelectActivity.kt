/*
 * The gift picker of a private chat: a grid of the gifts the server offers (live/gifts), each
 * with its icon, name and price. Tapping one returns it to the caller as the "gift" extra with
 * RESULT_OK; leaving returns RESULT_CANCELED. start delivers the result to the given callback
 * through the host TanzActivity.
 */
package com.evletra.tanz.ui.call

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ActivityGiftSelectBinding
import callback.ApiCallback
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.Gift
import com.evletra.tanz.data.GiftsResp
import image.ImageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import util.DensityUtils

class TanzGiftSelectActivity : TanzActivity() {

    private lateinit var binding: ActivityGiftSelectBinding
    private val gifts = ArrayList<Gift>()
    private val adapter = GiftAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGiftSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val recyclerView = RecyclerView(this)
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        recyclerView.adapter = adapter
        binding.root.addView(recyclerView, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setResult(Activity.RESULT_CANCELED)
        loadGifts()
    }

    private fun loadGifts() {
        addDisposable(
            TanzApplication.getInstance().apiService.getLiveGifts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : ApiCallback<CommonRsp<GiftsResp>>() {
                    override fun onSuccess(rsp: CommonRsp<GiftsResp>?) {
                        if (rsp == null || rsp.code != 0) {
                            return
                        }
                        gifts.clear()
                        rsp.data?.gifts?.let { gifts.addAll(it) }
                        adapter.notifyDataSetChanged()
                    }
                })
        )
    }

    private fun onGiftSelected(gift: Gift) {
        val data = Intent()
        data.putExtra("gift", gift)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private inner class GiftAdapter : RecyclerView.Adapter<GiftHolder>() {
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
            item.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return GiftHolder(item, icon, name, price)
        }

        override fun onBindViewHolder(holder: GiftHolder, position: Int) {
            val gift = gifts[position]
            val size = DensityUtils.dp2px(holder.itemView.context, 48f)
            ImageLoader.load(gift.icon, holder.icon, size, size)
            holder.name.text = gift.name
            holder.price.text = gift.price.toString()
            holder.itemView.setOnClickListener { onGiftSelected(gift) }
        }

        override fun getItemCount(): Int = gifts.size
    }

    private class GiftHolder(
        itemView: LinearLayout,
        val icon: ImageView,
        val name: TextView,
        val price: TextView
    ) : RecyclerView.ViewHolder(itemView)

    companion object {
        const val REQUEST_CODE = 1101

        /** Opens the picker for a chat box; the result reaches callback through the host screen. */
        @JvmStatic
        fun start(activity: Activity, chatBoxId: Long, callback: TanzActivity.ActivityResultCallback) {
            val intent = Intent(activity, TanzGiftSelectActivity::class.java)
            intent.putExtra("chat_box_id", chatBoxId)
            if (activity is TanzActivity) {
                activity.startActivityForResultWithCallback(intent, REQUEST_CODE, callback)
            } else {
                activity.startActivityForResult(intent, REQUEST_CODE)
            }
        }
    }
}
