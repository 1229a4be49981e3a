/*
 * Lists coin charge packages in a RecyclerView. setItems replaces the backing list, and each
 * CoinViewHolder reads its row from that list by position when bound, filling a discount badge,
 * the name, the price and the tip text. A row whose package has a Google product id shows no price
 * until GooglePayManager answers a details query; it then shows the price from that answer or the
 * package's own convertPrice. Clicks go through bindCallback with the row's position and data.
 */
package com.evletra.tanz.ui.profile.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.evletra.tanz.base.BaseViewHolder
import com.evletra.tanz.base.TanzRecyclerAdapter
import com.evletra.tanz.data.CoinChargeData
import com.evletra.tanz.ui.pay.GooglePayManager
import app.databinding.ChargeItemBinding
import util.Logger

/**
 * Balance list RecyclerView.Adapter
 */
class BalanceAdapter(context: Context) : TanzRecyclerAdapter(context) {
    /**
     * Owned by the adapter and changed only by setItems; holders index into it directly, so it
     * must match the count reported to RecyclerView.
     */
    private val items = arrayListOf<CoinChargeData>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val binding = ChargeItemBinding.inflate(layoutInflater, parent, false)
        return CoinViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bind(position)
    }

    inner class CoinViewHolder(val binding: ChargeItemBinding) : BaseViewHolder(binding.root), View.OnClickListener {

        lateinit var data: CoinChargeData
        private var position = 0

        init {
            setClickListener(this)
        }

        /**
         * The badge follows a fixed precedence: a best offer always shows "Best Offer" and skips
         * the discount check. Otherwise showDiscount chooses between the discount text with "off"
         * and hiding the badge.
         */
        override fun bind(position: Int) {
            this.position = position
            this.data = this@BalanceAdapter.items[position]
            if (data.isBestOffer()) {
                binding.discountLay.visibility = View.VISIBLE
                binding.discountText.text = "Best"
                binding.discountDesc.text = "Offer"
            } else {
                if (data.showDiscount()) {
                    val discountStr = data.discountStr
                    binding.discountLay.visibility = View.VISIBLE
                    binding.discountText.text = discountStr
                    binding.discountDesc.text = "off"
                } else {
                    binding.discountLay.visibility = View.GONE
                }
            }


            binding.chargeName.text = data.name

            // support GooglePay
            if (!TextUtils.isEmpty(data.google_prod_id)) {
                // The price stays hidden until the query callback runs, so a recycled row does not
                // show the previous package's price in the meantime.
                binding.priceText.visibility = View.GONE
                GooglePayManager.querySkuDetails(data.google_prod_id) {
                    binding.priceText.visibility = View.VISIBLE
                    // A null result falls back to the server-provided convertPrice, so the row
                    // still shows a price.
                    if (it == null) {
                        binding.priceText.text = data.convertPrice
                    } else {
                        binding.priceText.text = it.price
                    }
                }
            } else {
                binding.priceText.visibility = View.VISIBLE
                binding.priceText.text = data.convertPrice
            }

            if (TextUtils.isEmpty(data.tips)) {
                binding.priceDesc.visibility = View.GONE
            } else {
                binding.priceDesc.visibility = View.VISIBLE
                binding.priceDesc.text = data.tips
            }

            // Example: prices 0.99, 4.99 and 9.99 log 9.99; an empty list logs 0.0.
            Logger.log("BalanceAdapter getShowMaxPrice() : " + getMaxPrice())
        }

        override fun onClick(v: View) {
            bindCallback(position, data)
        }

    }

    /**
     * A null list leaves the adapter empty. The elements are added into items and the passed list
     * itself is not kept.
     */
    fun setItems(datas: List<CoinChargeData>?) {
        this.items.clear()
        if (datas != null) {
            this.items.addAll(datas)
        }
        this.notifyDataSetChanged()
    }

    /**
     * maxOf throws on an empty collection, so the empty case returns 0f explicitly.
     */
    private fun getMaxPrice(): Float {
        return if (items.isEmpty())
            0f
        else
            items.maxOf { it.price }
    }

}
