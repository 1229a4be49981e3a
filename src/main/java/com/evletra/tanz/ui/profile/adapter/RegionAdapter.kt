/*
 * Lists regions in a RecyclerView, each row with a localized name, an icon and a code. The adapter
 * also offers a lookup from an index letter to the first matching row. updateRegions replaces the
 * data. Each holder keeps its bound region, so a tap marks the row selected and passes the region
 * to the click listener.
 */
package com.evletra.tanz.ui.profile.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import databinding.ListItemRegionBinding
import com.evletra.tanz.data.ProfileRegion
import image.ImageLoader
import util.ToastUtils
import recycler.ClickableRecyclerAdapter
import recycler.ClickListenerHolder
import java.util.Locale

class RegionAdapter(private var context: Context) : ClickableRecyclerAdapter() {

    private var regions: ArrayList<ProfileRegion> = ArrayList()

    override fun onBindViewHolder(viewHolder: ClickListenerHolder, position: Int) {
        super.onBindViewHolder(viewHolder, position)
        viewHolder.bind(position)
    }

    override fun getItemCount(): Int {
        return regions.size
    }

    /**
     * A linear scan returns the first row whose letter, uppercased in the default locale, equals
     * section exactly, or -1 if none does. Section must already be uppercase to match; for
     * example, letters a, b, b with section B give 1. A null letter reached by the scan throws.
     */
    fun findPositionByLetter(section: String): Int {
        for (i in 0 until itemCount) {
            if (regions[i].getLetter().uppercase(Locale.getDefault()) == section) return i
        }
        return -1
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ClickListenerHolder {
        val binding = ListItemRegionBinding.inflate(LayoutInflater.from(context), viewGroup, false)
        return RegionViewHolder(binding)
    }

    /**
     * Null or empty input clears the list; the view is refreshed in both cases.
     */
    fun updateRegions(list: List<ProfileRegion>?) {
        regions.clear()
        if (!list.isNullOrEmpty()) {
            regions.addAll(list)
        }
        notifyDataSetChanged()
    }

    inner class RegionViewHolder(private val binding: ListItemRegionBinding) :
        ClickListenerHolder(binding.root), View.OnClickListener {

        private var position: Int = 0
        lateinit var region: ProfileRegion

        init {
            setClickListener(this)
        }

        override fun bind(position: Int) {
            // Position and region are kept for onClick, which reports them after the tap.
            this.position = position
            region = regions[position]

            binding.nameText.text = ToastUtils.localize(region.name)
            if (region.popular) {
                binding.nameText.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                // The code text keeps the row's own color, which a recycled row needs back.
                binding.nameText.setTextColor(binding.codeText.textColors)
            }

            ImageLoader.load(
                region.icon,
                binding.iconView,
                36F.toPixels(),
                36F.toPixels()
            )
            binding.codeText.text = region.code
        }

        override fun onClick(v: View) {
            // Marks this row selected by adapterPosition, redraws all rows, then reports the
            // position and region saved by the last bind.
            setSelectedPosition(adapterPosition)
            notifyDataSetChanged()

            clickListener?.onItemClick(
                position,
                region
            )
        }
    }

}
