/*
 * Lists payment options as selectable cards, with exactly one card highlighted at a time.
 * updatePrices replaces the whole list and keeps the last non-empty store product id. bind draws
 * each card: when pay_mode is 4 and an id is set, it asks GooglePayManager for the store price,
 * and otherwise it shows convertPrice. Tapping a card moves the shared selection index and redraws
 * both the old and the new card, and getSelectedPrice reads the current choice.
 */
package com.evletra.tanz.ui.pay.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import app.databinding.PayOptionItemBinding
import com.evletra.tanz.R
import com.evletra.tanz.base.BaseViewHolder
import com.evletra.tanz.base.TanzRecyclerAdapter
import com.evletra.tanz.data.PayModePrice
import com.evletra.tanz.ui.pay.GooglePayManager
import com.evletra.tanz.ui.pay.TanzPayHandlerActivity
import util.Logger
import image.ImageLoader

class PayOptionsAdapter(context: Context) : TanzRecyclerAdapter(context) {

    /**
     * Index into prices shared by every holder; it starts on the first item.
     */
    private var selectedPosition: Int = 0

    private val prices = ArrayList<PayModePrice>()

    private var googleProdId = ""

    override fun getItemCount(): Int {
        return prices.size
    }

    /**
     * Returns null only for an empty list; otherwise it returns the item at the current selection
     * index.
     */
    fun getSelectedPrice(): PayModePrice? {
        if (prices.isEmpty()) return null
        return prices[selectedPosition]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val binding = PayOptionItemBinding.inflate(mInflater, parent, false)
        return PayOptionHolder(binding)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bind(position)
    }

    fun updatePrices(list: List<PayModePrice>?, googleProdId: String) {
        // An empty id leaves the stored one in place, so after updatePrices(list, "x") a later
        // updatePrices(list, "") still queries "x".
        if (!TextUtils.isEmpty(googleProdId)) this.googleProdId = googleProdId
        prices.clear()
        list?.let { prices.addAll(it) }
        // A selection past the end of the new list moves to the first item.
        if (selectedPosition >= prices.size) selectedPosition = 0
        notifyDataSetChanged()
    }

    /**
     * 支付选择
     */
    inner class PayOptionHolder(private val binding: PayOptionItemBinding) :
        BaseViewHolder(binding.root), View.OnClickListener {

        /**
         * Remembered at bind time so onClick knows which row was tapped.
         */
        private var position: Int = 0

        init {
            setClickListener(this)
        }

        fun getBinding(): PayOptionItemBinding = binding

        override fun bind(position: Int) {
            this.position = position

            val payModePrice = prices[position]

            binding.ivIcon.visibility = View.VISIBLE

            // The selected card gets the 3dp stroke background and all others get the 1dp one.
            if (this.position == selectedPosition) {
                binding.container.setBackgroundResource(R.drawable.tanz_dra_corners12dp_stroke_3dp_09d2d3)
            } else {
                binding.container.setBackgroundResource(R.drawable.tanz_dra_corners12dp_stroke_1dp_f6f6fa)
            }
            ImageLoader.load(payModePrice.icon, binding.ivIcon, dp2px(40f), dp2px(40f))

            val payMode = payModePrice.pay_mode
            // The price text is filled in from the query callback; a null result falls back to
            // convertPrice. An answer that comes after the holder was bound to another option is
            // dropped.
            if (payMode == TanzPayHandlerActivity.PAY_MODE_GOOGLE && !TextUtils.isEmpty(googleProdId)) {
                GooglePayManager.querySkuDetails(googleProdId) {
                    Logger.log("PayOptions Adapter  --- $it")
                    if (prices.getOrNull(this.position) !== payModePrice) return@querySkuDetails
                    if (it == null) {
                        binding.tvPrice.text = payModePrice.convertPrice
                    } else {
                        binding.tvPrice.text = it.getPrice()
                    }
                }
            } else {
                binding.tvPrice.text = payModePrice.convertPrice
            }

            binding.tvName.text = payModePrice.name

            if (TextUtils.isEmpty(payModePrice.tips)) {
                binding.tvTips.visibility = View.GONE
            } else {
                binding.tvTips.visibility = View.VISIBLE
                // Turns literal backslash-n sequences in the tips text into real line breaks.
                binding.tvTips.text = payModePrice.tips.replace("\\n", "\n")
            }
        }

        override fun onClick(v: View?) {
            // The old index is saved before it is overwritten so both rows can be redrawn, e.g.
            // with row 0 selected, tapping row 2 redraws rows 0 and 2.
            val old = selectedPosition
            selectedPosition = position
            notifyItemChanged(old)
            notifyItemChanged(selectedPosition)
        }
    }
}
