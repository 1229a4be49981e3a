/*
 * Shows received gifts as a RecyclerView list, each row with the gift icon and a count.
 * updateGifts replaces the whole data set. Each view holder keeps the position and gift from its
 * last bind, so a tap can report them through the adapter's clickListener.
 */
package com.evletra.tanz.ui.profile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import databinding.ListItemGiftBinding
import com.evletra.tanz.data.ProfileGift
import image.ImageLoader
import recycler.ClickableRecyclerAdapter
import recycler.ClickListenerHolder

class GiftReceivedAdapter(private var context: Context) : ClickableRecyclerAdapter() {

    private var gifts: ArrayList<ProfileGift> = ArrayList()

    override fun onBindViewHolder(viewHolder: ClickListenerHolder, position: Int) {
        // Lets ClickableRecyclerAdapter handle the holder before it fills its own views from gifts.
        super.onBindViewHolder(viewHolder, position)
        viewHolder.bind(position)
    }

    override fun getItemCount(): Int {
        return gifts.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ClickListenerHolder {
        val binding = ListItemGiftBinding.inflate(LayoutInflater.from(context), viewGroup, false)
        return GiftViewHolder(binding)
    }

    /**
     * A null or empty list leaves the adapter empty; every row is refreshed either way.
     */
    fun updateGifts(list: List<ProfileGift>?) {
        gifts.clear()
        if (!list.isNullOrEmpty()) {
            gifts.addAll(list)
        }
        notifyDataSetChanged()
    }

    inner class GiftViewHolder(private val binding: ListItemGiftBinding) :
        ClickListenerHolder(binding.root), View.OnClickListener {

        private var position: Int = 0
        lateinit var gift: ProfileGift

        init {
            setClickListener(this)
        }

        override fun bind(position: Int) {
            // Position and gift are stored for onClick, which reports them without reading gifts
            // again.
            this.position = position
            gift = gifts[position]

            ImageLoader.load(
                gift.icon,
                binding.iconView,
                48F.toPixels(),
                48F.toPixels()
            )
            // A total_count of 3 is shown as x3.
            binding.countText.text = "x" + gift.total_count
        }

        override fun onClick(v: View) {
            // Selection is taken from adapterPosition, but the callback receives the position
            // saved in bind; every row is rebound after the selection changes.
            setSelectedPosition(adapterPosition)
            notifyDataSetChanged()

           clickListener?.onItemClick(
                position,
                gift
            )
        }
    }

}
