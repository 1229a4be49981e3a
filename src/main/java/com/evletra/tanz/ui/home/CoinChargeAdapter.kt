/*
 * Lists coin packages from coinCharges but shows at most the first two, each with an optional tips
 * banner, a name and a price. When an entry has a google_prod_id, the price comes from the
 * asynchronous GooglePayManager.querySkuDetails result. It falls back to convertPrice when that
 * result is null or there is no product id. Taps pass the row's position and CoinChargeData to
 * bindCallback.
 */
package com.evletra.tanz.ui.home

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evletra.tanz.base.BaseViewHolder
import com.evletra.tanz.base.TanzRecyclerAdapter
import com.evletra.tanz.data.CoinChargeData
import com.evletra.tanz.ui.pay.GooglePayManager
import app.databinding.ItemCoinChargeBinding
import util.Logger

class CoinChargeAdapter(
    context: Context,
    val coinCharges: List<CoinChargeData>
) : TanzRecyclerAdapter(context) {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val binding = ItemCoinChargeBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
        return CoinChargeViewHolder(binding)
    }

    /**
     * Caps the count at two: a list of 5 shows items 0 and 1, a list of 1 shows one row, and an
     * empty list shows none.
     */
    override fun getItemCount(): Int {
        return if (coinCharges.size <= 2) coinCharges.size else 2
    }

    inner class CoinChargeViewHolder(private val binding: ItemCoinChargeBinding) :
        BaseViewHolder(binding.root), View.OnClickListener {
        lateinit var itemData: CoinChargeData
        private var position: Int = 0

        override fun bind(position: Int) {
            this.position = position
            itemData = coinCharges[position]
            // An empty or null tips string hides the banner, so a recycled row never keeps an
            // earlier tip.
            if (TextUtils.isEmpty(itemData.tips)) {
                binding.tipsLayout.visibility = View.GONE
            } else {
                binding.tipsLayout.visibility = View.VISIBLE
                binding.tvTips.text = itemData.tips
            }
            binding.tvName.text = itemData.name
            if (!TextUtils.isEmpty(itemData.google_prod_id)) {
                // The callback writes into this holder's binding whenever it arrives, and the log
                // line records the thread it ran on. Until then the price view keeps its previous
                // text.
                GooglePayManager.querySkuDetails(
                    itemData.google_prod_id
                ) { productDetails ->
                    Logger.debug("TanzGetAwardDetailAdapter Adapter thread:" + Thread.currentThread()
                        .name + " --- " + productDetails)
                    if (productDetails == null) {
                        binding.tvPrice.text = itemData.convertPrice
                    } else {
                        binding.tvPrice.text = productDetails.price
                    }
                }
            } else {
                binding.tvPrice.text = itemData.convertPrice
            }
            // Registered on every bind, so onClick always reports the position and item stored by
            // the latest bind.
            setClickListener(this)
        }

        override fun onClick(v: View) {
            bindCallback.invoke(position, itemData)
        }
    }
}
