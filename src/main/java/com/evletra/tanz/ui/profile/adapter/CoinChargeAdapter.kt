/*
 * Shows coin charge offers in a RecyclerView and tracks which single offer is selected. Each row
 * picks one of four holder types on two checks: whether the item's value equals UN_LIMITED_VALUE,
 * which gives a price-only row, and whether layoutStyle equals STYLE_COMPACT, which gives the
 * compact layouts. All holders read the shared items list and selectedPosition. setItems seeds the
 * selection with the first discounted entry, and each click moves it. A price comes either from
 * the item's convertPrice or from GooglePayManager.querySkuDetails when the item has a product id.
 */
package com.evletra.tanz.ui.profile.adapter

import util.Logger
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import app.databinding.CompactBinding
import app.databinding.CompactPriceBinding
import app.databinding.DefaultBinding
import app.databinding.PriceBinding
import com.evletra.tanz.base.BaseViewHolder
import com.evletra.tanz.base.TanzRecyclerAdapter
import com.evletra.tanz.data.CoinChargeData
import com.evletra.tanz.ui.pay.GooglePayManager

/**
 * layoutStyle is fixed at construction, so every row of one adapter uses the same style family.
 */
class CoinChargeAdapter(context: Context, private val layoutStyle: Int) :
    TanzRecyclerAdapter(context) {

    companion object {
        const val ITEM_TYPE_OTHER = 1
        const val ITEM_TYPE_PRICE = 2

        /**
         * Compared with exact float equality in getItemViewType, so only a value of exactly
         * 999999f selects the price-only rows.
         */
        const val UN_LIMITED_VALUE = 999999f

        // Layout style that selects the compact item layouts
        const val STYLE_COMPACT = 200
    }

    private val items = ArrayList<CoinChargeData>()
    /**
     * Index into items of the highlighted row, shared by all holders; each bind compares against
     * it, so at most one row shows as selected.
     */
    private var selectedPosition = 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // For values 100f, 500f and 999999f, the view types are OTHER, OTHER and PRICE.
        return if (items[position].value == UN_LIMITED_VALUE) {
            ITEM_TYPE_PRICE
        } else {
            ITEM_TYPE_OTHER
        }
    }

    /**
     * Returns null only for an empty list; otherwise it reads items at selectedPosition, so that
     * index must lie inside the current list.
     */
    fun getSelectedItem(): CoinChargeData? {
        return if (items.isNotEmpty()) {
            items[selectedPosition]
        } else {
            null
        }
    }

    /**
     * viewType chooses price versus full row and layoutStyle chooses compact versus default; for
     * example, a 999999f item with STYLE_COMPACT gets CompactPriceViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == ITEM_TYPE_PRICE) {
            if (layoutStyle == STYLE_COMPACT) {
                CompactPriceViewHolder(
                    CompactPriceBinding.inflate(
                        mInflater, parent, false
                    )
                )
            } else {
                PriceViewHolder(
                    PriceBinding.inflate(
                        mInflater, parent, false
                    )
                )
            }
        } else {
            if (layoutStyle == STYLE_COMPACT) {
                CompactViewHolder(
                    CompactBinding.inflate(
                        mInflater, parent, false
                    )
                )
            } else {
                DefaultViewHolder(
                    DefaultBinding.inflate(
                        mInflater, parent, false
                    )
                )
            }
        }
    }

    /**
     * A null list leaves the adapter empty. Without a discounted item selectedPosition keeps its
     * previous value while that still lies inside the new list.
     */
    fun setItems(list: List<CoinChargeData>?) {
        items.clear()
        list?.run {
            // Preselect the first item that carries a discount
            val findItem = firstOrNull { it.discount_rate != 1f }
            findItem?.let {
                val index = indexOf(findItem)
                if (index >= 0) {
                    selectedPosition = index
                }
            }
            // The index was found on the incoming list and items is filled from that same list in
            // order, so the index matches positions in items.
            items.addAll(this)
        }
        // A selection past the end of the new list moves to the first item.
        if (selectedPosition >= items.size) selectedPosition = 0
        // Redraws the whole list, so the rows pick up the new data, count and selection.
        notifyDataSetChanged()
    }

    /**
     * Price-only row in the default style: it shows the selection highlight, an optional tips
     * block and a price.
     */
    inner class PriceViewHolder(val binding: PriceBinding) : BaseViewHolder(binding.root),
        View.OnClickListener {
        /**
         * position and data are cached on each bind so onClick acts on the row this holder last
         * displayed.
         */
        private var position = 0
        lateinit var data: CoinChargeData

        init {
            // Registers the holder itself as the click handler, so taps reach onClick below.
            setClickListener(this)
        }

        override fun bind(position: Int) {
            this.position = position
            this.data = items[position]
            binding.itemLayout.isSelected = selectedPosition == this.position
            if (TextUtils.isEmpty(data.tips)) {
                binding.tipsLayout.visibility = View.GONE
            } else {
                binding.tipsLayout.visibility = View.VISIBLE
                binding.tvTips.text = data.tips
            }
            // convertPrice shows until the query answers; a null result keeps it, and any other
            // result replaces it. An answer for an item this holder no longer shows is dropped.
            binding.tvPrice.text = data.convertPrice
            val item = data
            if (!TextUtils.isEmpty(data.google_prod_id)) {
                GooglePayManager.querySkuDetails(data.google_prod_id ?: "") { skuDetails ->
                    Logger.log("VipDetailAdapter Adapter --- $skuDetails")
                    if (data !== item) return@querySkuDetails
                    if (skuDetails == null) {
                        binding.tvPrice.text = data.convertPrice
                    } else {
                        binding.tvPrice.text = skuDetails.price
                    }
                }
            } else {
                binding.tvPrice.text = data.convertPrice
            }
        }

        override fun onClick(view: View) {
            // Keep the old index before overwriting it, because both the old and the new rows must
            // be rebound to move the highlight.
            val oldIndex = selectedPosition
            selectedPosition = position
            notifyItemChanged(oldIndex)
            notifyItemChanged(selectedPosition)
            // Example: with row 2 selected, tapping row 0 rebinds rows 2 and 0 and then passes 0
            // and its item to the bind callback.
            getBindCallback().invoke(position, data)
        }
    }

    /**
     * Full row in the compact style, showing head, unit, tips with an indicator, a discount badge
     * and a price.
     */
    inner class CompactViewHolder(val binding: CompactBinding) : BaseViewHolder(binding.root),
        View.OnClickListener {
        private var position = 0
        lateinit var data: CoinChargeData

        init {
            setClickListener(this)
        }

        override fun bind(position: Int) {
            this.position = position
            this.data = items[position]
            binding.tvHead.text = data.convertHead
            binding.tvUnit.text = data.convertUnit
            // tvTips and tipsIndicator use the same empty-tips test, so they appear or disappear
            // together.
            binding.tvTips.visibility = if(TextUtils.isEmpty(data.tips))View.GONE else View.VISIBLE
            binding.tipsIndicator.visibility = if(TextUtils.isEmpty(data.tips))View.GONE else View.VISIBLE
            binding.tvTips.text = data.tips

            binding.itemLayout.isSelected = selectedPosition == this.position
            // Best offer wins over a discount. When isBestOffer() holds, the badge reads Best /
            // Offer whatever showDiscount() says. Otherwise the badge shows discountStr with off,
            // or it is hidden.
            if (data.isBestOffer()) {
                binding.discountLayout.visibility = View.VISIBLE
                binding.tvDiscount.text = "Best"
                binding.tvDiscountLabel.text = "Offer"
            } else {
                if (data.showDiscount()) {
                    val discountStr = data.discountStr
                    binding.discountLayout.visibility = View.VISIBLE
                    binding.tvDiscount.text = discountStr
                    binding.tvDiscountLabel.text = "off"
                } else {
                    binding.discountLayout.visibility = View.GONE
                }
            }

            // A blank product id skips the query and shows convertPrice at once; otherwise it shows
            // until the answer, and an answer for an item this holder no longer shows is dropped.
            binding.tvPrice.text = data.convertPrice
            val item = data
            if (!TextUtils.isEmpty(data.google_prod_id)) {
                GooglePayManager.querySkuDetails(data.google_prod_id ?: "") { skuDetails ->
                    Logger.log("VipDetailAdapter Adapter --- $skuDetails")
                    if (data !== item) return@querySkuDetails
                    if (skuDetails == null) {
                        binding.tvPrice.text = data.convertPrice
                    } else {
                        binding.tvPrice.text = skuDetails.price
                    }
                }
            } else {
                binding.tvPrice.text = data.convertPrice
            }

        }

        /**
         * Uses the same selection move as the other holders: rebind the old and new rows, then
         * report the tapped position and item.
         */
        override fun onClick(view: View) {
            val oldIndex = selectedPosition
            selectedPosition = position
            notifyItemChanged(oldIndex)
            notifyItemChanged(selectedPosition)
            getBindCallback().invoke(position, data)
        }
    }

    /**
     * Price-only row in the compact style, with a highlight, optional tips and a price.
     */
    inner class CompactPriceViewHolder(val binding: CompactPriceBinding) : BaseViewHolder(binding.root),
        View.OnClickListener {
        private var position = 0
        lateinit var data: CoinChargeData

        init {
            setClickListener(this)
        }

        override fun bind(position: Int) {
            this.position = position
            this.data = items[position]
            // convertPrice is written before the query runs, so a local price is shown until the
            // callback replaces it; an answer for an item this holder no longer shows is dropped.
            binding.tvPrice.text = data.convertPrice
            val item = data
            binding.itemLayout.isSelected = selectedPosition == this.position
            if (TextUtils.isEmpty(data.tips)) {
                binding.tipsLayout.visibility = View.GONE
            } else {
                binding.tipsLayout.visibility = View.VISIBLE
                binding.tvTips.text = data.tips
            }

            if (!TextUtils.isEmpty(data.google_prod_id)) {
                GooglePayManager.querySkuDetails(data.google_prod_id ?: "") { skuDetails ->
                    Logger.log("VipDetailAdapter Adapter --- $skuDetails")
                    if (data !== item) return@querySkuDetails
                    if (skuDetails == null) {
                        binding.tvPrice.text = data.convertPrice
                    } else {
                        binding.tvPrice.text = skuDetails.price
                    }
                }
            } else {
                binding.tvPrice.text = data.convertPrice
            }
        }

        override fun onClick(view: View) {
            val oldIndex = selectedPosition
            selectedPosition = position
            notifyItemChanged(oldIndex)
            notifyItemChanged(selectedPosition)
            getBindCallback().invoke(position, data)
        }
    }

    /**
     * Full row in the default style. It binds the same fields in the same order as
     * CompactViewHolder, but its query callback writes no log line.
     */
    inner class DefaultViewHolder(val binding: DefaultBinding) : BaseViewHolder(binding.root),
        View.OnClickListener {
        private var position = 0
        lateinit var data: CoinChargeData

        init {
            setClickListener(this)
        }

        override fun bind(position: Int) {
            this.position = position
            this.data = items[position]
            binding.tvHead.text = data.convertHead
            binding.tvUnit.text = data.convertUnit
            binding.tvTips.visibility = if(TextUtils.isEmpty(data.tips))View.GONE else View.VISIBLE
            binding.tipsIndicator.visibility = if(TextUtils.isEmpty(data.tips))View.GONE else View.VISIBLE
            binding.tvTips.text = data.tips

            binding.itemLayout.isSelected = selectedPosition == this.position
            // The same precedence applies here as in the compact row: Best / Offer first, then
            // discountStr with off, otherwise no badge.
            if (data.isBestOffer()) {
                binding.discountLayout.visibility = View.VISIBLE
                binding.tvDiscount.text = "Best"
                binding.tvDiscountLabel.text = "Offer"
            } else {
                if (data.showDiscount()) {
                    val discountStr = data.discountStr
                    binding.discountLayout.visibility = View.VISIBLE
                    binding.tvDiscount.text = discountStr
                    binding.tvDiscountLabel.text = "off"
                } else {
                    binding.discountLayout.visibility = View.GONE
                }
            }

            // As in the compact row, convertPrice shows until the answer and an answer for an
            // item this holder no longer shows is dropped.
            binding.tvPrice.text = data.convertPrice
            val item = data
            if (!TextUtils.isEmpty(data.google_prod_id)) {
                GooglePayManager.querySkuDetails(data.google_prod_id ?: "") { skuDetails ->
                    if (data !== item) return@querySkuDetails
                    if (skuDetails == null) {
                        binding.tvPrice.text = data.convertPrice
                    } else {
                        binding.tvPrice.text = skuDetails.price
                    }
                }
            } else {
                binding.tvPrice.text = data.convertPrice
            }

        }

        /**
         * Rebinds the previously selected row and this one, then hands position and data to the
         * bind callback.
         */
        override fun onClick(view: View) {
            val oldIndex = selectedPosition
            selectedPosition = position
            notifyItemChanged(oldIndex)
            notifyItemChanged(selectedPosition)
            getBindCallback().invoke(position, data)
        }
    }
}
