/*
 * Binds lottery prize items into square cells, three per row by the width and position arithmetic.
 * One special start cell shows startText and forwards its button tap to onItemClick. updateData
 * replaces the whole list, and getItemViewType picks the special layout for TYPE_LOCAL_START items
 * and the prize layout for everything else. Selection comes from the ClickableRecyclerAdapter base
 * through selectedPosition(). Prize cells paint the selected background from it, and selectedItem
 * maps it back to an item. Tapping a prize cell redraws every cell and then reports the position
 * and item to clickListener.
 */
package com.evletra.tanz.ui.lottery.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evletra.tanz.R
import com.evletra.tanz.data.LotteryPrizeItem
import app.databinding.ListItemLotteryPrizeBinding
import databinding.ListItemLotterySpecialBinding
import image.ImageLoader
import recycler.ClickableRecyclerAdapter
import recycler.ClickListenerHolder
import util.ViewUtils

/**
 * totalWidth is the pixel width the grid must fill; each cell gets a third of it after 28 dp is
 * taken off.
 */
class LotteryPrizeAdapter(private val context: Context, private var totalWidth: Int) : ClickableRecyclerAdapter() {
    private val allDatas = ArrayList<LotteryPrizeItem>()
    private var typeNormal = 1
    private var typeSpecial = 2
    /**
     * This 96 dp default is always replaced in init.
     */
    private var itemWidth = dpToPx(96f)
    /**
     * Used as left padding on cells in the second and third column, giving a gap between
     * neighbours.
     */
    private var dividerWidth = dpToPx(1f)
    /**
     * Starts from the string resource; updateStartText replaces it.
     */
    private var startText: String = context.getString(R.string.tanz_string_lottery_start)
    /**
     * Invoked only by the start button in the special cell; the default does nothing.
     */
    var onItemClick: () -> Unit = {}

    init {
        // If dpToPx(28f) is 84, a total width of 1080 gives (1080 - 84) / 3 = 332 px per cell.
        itemWidth = ((totalWidth - dpToPx(28f)) / 3f).toInt()
    }

    override fun onBindViewHolder(holder: ClickListenerHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return allDatas.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = allDatas[position]
        return if (item.type == LotteryPrizeItem.TYPE_LOCAL_START) {
            typeSpecial
        } else {
            typeNormal
        }
    }

    /**
     * A negative selectedPosition() means nothing is selected and gives null.
     */
    fun selectedItem(): LotteryPrizeItem? {
        return if (selectedPosition() > -1) {
            allDatas[selectedPosition()]
        } else {
            null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClickListenerHolder {
        if (viewType == typeSpecial) {
            val binding = ListItemLotterySpecialBinding.inflate(LayoutInflater.from(context), parent, false)
            return SpecialItemHolder(binding)
        } else {
            val binding = ListItemLotteryPrizeBinding.inflate(LayoutInflater.from(context), parent, false)
            return PrizeItemHolder(binding)
        }
    }

    /**
     * A null list just empties the adapter; the full redraw rebinds every visible cell.
     */
    fun updateData(datas: List<LotteryPrizeItem>?) {
        allDatas.clear()
        if (null != datas) {
            allDatas.addAll(datas)
        }
        notifyDataSetChanged()
    }

    /**
     * Rebinds all cells so the special cell shows the new text.
     */
    fun updateStartText(text: String) {
        startText = text
        notifyDataSetChanged()
    }

    inner class PrizeItemHolder(private val binding: ListItemLotteryPrizeBinding) : ClickListenerHolder(binding.root), View.OnClickListener {
        private var position = 0
        lateinit var itemBean: LotteryPrizeItem

        /**
         * Registers this holder as the cell's click handler once, and fixes the cell to an
         * itemWidth square when the holder is created.
         */
        init {
            setClickListener(this)
            ViewUtils.setSize(binding.prizeItemRoot, itemWidth, itemWidth)
        }

        override fun bind(position: Int) {
            this.position = position
            itemBean = allDatas[position]
            binding.prizeItemName.text = itemBean.title
            // position % 3 > 0 marks the second or third column: position 4 gives 1 and is padded,
            // position 3 gives 0 and is not. Padding is reset in both branches because holders are
            // reused for other positions.
            if (position % 3 > 0) {
                binding.root.setPadding(dividerWidth, 0, 0, 0)
            } else {
                binding.root.setPadding(0, 0, 0, 0)
            }
            // Each branch sets all three visibilities, so a reused view never keeps the layout of
            // the item it showed before.
            when (itemBean.type) {
                LotteryPrizeItem.TYPE_LOCAL_EMPTY -> {
                    binding.prizeItemName.visibility = View.GONE
                    binding.lotteryPrizeItemFreeCall.visibility = View.GONE
                    binding.prizeItemImg.visibility = View.GONE
                }
                LotteryPrizeItem.TYPE_PRIZE_FREE_CALL -> {
                    binding.prizeItemName.visibility = View.VISIBLE
                    binding.lotteryPrizeItemFreeCall.visibility = View.VISIBLE
                    binding.prizeItemImg.visibility = View.GONE
                    ImageLoader.load(itemBean.img_url, binding.freeCallImg, dpToPx(48f), dpToPx(48f))
                    binding.freeCallContentText.text = itemBean.desc
                    // A quantity of exactly 5 gets the selected-style background; any other
                    // quantity gets the normal one.
                    if (itemBean.quantity == 5) {
                        binding.freeCallContentLayout.setBackgroundResource(R.drawable.tanz_drawable_lottery_prize_phone_bg_selected)
                    } else {
                        binding.freeCallContentLayout.setBackgroundResource(R.drawable.tanz_drawable_lottery_prize_phone_bg_normle)
                    }
                }
                else -> {
                    binding.prizeItemName.visibility = View.VISIBLE
                    binding.lotteryPrizeItemFreeCall.visibility = View.GONE
                    binding.prizeItemImg.visibility = View.VISIBLE
                    ImageLoader.load(itemBean.img_url, binding.prizeItemImg, dpToPx(56f), dpToPx(56f))
                }
            }
            // The highlight is worked out on every bind, so a full redraw moves it to whatever
            // selectedPosition() now returns.
            if (selectedPosition() == position) {
                binding.prizeItemRoot.setBackgroundResource(R.drawable.tanz_drawable_lottery_prize_item_bg_selected)
            } else {
                binding.prizeItemRoot.setBackgroundResource(R.drawable.tanz_drawable_lottery_prize_item_bg)
            }
        }

        /**
         * Redraws every cell first, then reports the position stored at bind time with its item;
         * nothing is reported if clickListener is null.
         */
        override fun onClick(v: View?) {
            notifyDataSetChanged()
            if (null != clickListener) {
                clickListener!!.onItemClick(position, itemBean)
            }
        }
    }

    /**
     * The holder never calls setClickListener and its onClick is empty, so taps on the cell
     * itself reach neither clickListener nor selection; only the start button acts.
     */
    inner class SpecialItemHolder(private val binding: ListItemLotterySpecialBinding) : ClickListenerHolder(binding.root), View.OnClickListener {
        private var position = 0
        lateinit var item: LotteryPrizeItem

        init {
            ViewUtils.setSize(binding.startButtonRoot, itemWidth, itemWidth)
        }

        override fun bind(position: Int) {
            this.position = position
            if (position % 3 > 0) {
                binding.root.setPadding(dividerWidth, 0, 0, 0)
            } else {
                binding.root.setPadding(0, 0, 0, 0)
            }
            item = allDatas[position]
            binding.startTextView.text = startText
            // Setting the listener on every bind replaces the one from the previous bind on this
            // reused button.
            binding.startButton.setOnClickListener { onStartClicked(it) }
        }

        private fun onStartClicked(view: View) {
            onItemClick()
        }
        override fun onClick(v: View?) {
        }
    }
}
