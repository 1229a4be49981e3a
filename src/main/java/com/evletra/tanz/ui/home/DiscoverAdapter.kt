/*
 * Binds DiscoverData entries into user cards that show the avatar, chat price, online status and
 * country flag (a collection entry: its cover and name). A compact flag picks which of two buttons
 * is visible. setData replaces the list and addData appends to it, and both redraw everything.
 * Each holder keeps the position and user (or collection) it last bound, so a tap on the card
 * reports them through the bind callback. The action button
 * starts a call straight away instead.
 */
package com.evletra.tanz.ui.home

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.evletra.tanz.AppNavigator
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.BaseViewHolder
import com.evletra.tanz.base.TanzRecyclerAdapter
import com.evletra.tanz.data.CollectAnchorData
import com.evletra.tanz.data.DiscoverData
import com.evletra.tanz.data.OnlineStatus
import com.evletra.tanz.data.User
import display.ScreenUtils
import image.ImageLoader
import util.Logger
import app.databinding.ItemDiscoverUserBinding

class DiscoverAdapter(context: Activity, compact: Boolean) : TanzRecyclerAdapter(context) {
    private val discoverList = ArrayList<DiscoverData>()
    /**
     * When true, the action button shows and the chat button is hidden; when false, the reverse.
     * The constructor argument overrides this default.
     */
    private var compact = true
    
    init {
        this.compact = compact
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val binding = ItemDiscoverUserBinding.inflate(getInflater(), parent, false)
        return DiscoverViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return discoverList.size
    }

    fun setCompact(compact: Boolean) {
        this.compact = compact
        notifyDataSetChanged()
    }

    fun isCompact(): Boolean {
        return compact
    }
    
    override fun getItemViewType(position: Int): Int {
        // The view type equals the position, so every position gets its own type and holders are
        // never reused across positions.
        return position
    }

    fun addData(data: List<DiscoverData>?) {
        if (data != null) {
            // A null list adds nothing, but the whole list is still redrawn.
            discoverList.addAll(data)
        }

        notifyDataSetChanged()
    }

    fun setData(data: List<DiscoverData>?) {
        discoverList.clear()
        
        if (data != null) {
            discoverList.addAll(data)
        }

        Logger.log("AnchorAdaptger setRefreshData " + discoverList.size)
        notifyDataSetChanged()
    }

    fun getData(): List<DiscoverData> {
        // Returns the adapter's own backing list, so any change made through a cast would bypass
        // notifyDataSetChanged.
        return discoverList
    }
    
    private fun dpToPx(dp: Float) : Int {
        return dp2px(dp)
    }
    
    inner class DiscoverViewHolder(private val binding: ItemDiscoverUserBinding) : BaseViewHolder(binding.root), View.OnClickListener {
        /**
         * Set in bind and read in onClick to report which card was tapped.
         */
        private var position = 0
        private var user: User? = null
        private var collect: CollectAnchorData? = null

        private fun bindCollect(data: CollectAnchorData) {
            ImageLoader.load(data.cover_url, binding.avatar, (ScreenUtils.getScreenWidth() - dpToPx(24F)) / 2, dpToPx(233F))
            binding.nickName.text = data.name
            binding.coinIcon.visibility = View.GONE
            binding.chatButton.visibility = View.GONE
            binding.actionButton.visibility = View.GONE
            binding.statusIcon.visibility = View.GONE
            binding.countryFlag.visibility = View.GONE
        }

        init {
            setClickListener(this)
        }

        private fun bindOnlineStatus(status: OnlineStatus) {
            binding.statusIcon.visibility = View.VISIBLE
            // Busy wins over online. Offline hides the icon, and the offline image is set only for
            // when it is shown again.
            if (status.isBusy) {
                binding.statusIcon.setImageResource(R.drawable.tanz_drawable_user_busy_icon)
            } else if (status.isOnline) {
                binding.statusIcon.setImageResource(R.drawable.tanz_drawable_user_online_icon)
            } else {
                binding.statusIcon.visibility = View.GONE
                binding.statusIcon.setImageResource(R.drawable.tanz_drawable_user_offline_icon)
            }
        }

        override fun bind(position: Int) {
            this.position = position
            val data = discoverList[position].discoverUser

            user = data
            collect = if (data == null) discoverList[position].collect else null
            if (data == null) {
                // A collection entry shows its cover and name only; a tap reports the collection.
                collect?.let { bindCollect(it) }
                return;
            }
            
            val margin = dpToPx(24F)
            val screenWidth = ScreenUtils.getScreenWidth()

            // Two cards per screen width after 24 dp of margins: at 1080 px and 3 px per dp, (1080
            // - 72) / 2 = 504 px wide, and 233 dp is 699 px tall.
            val itemWidth = (screenWidth - margin)/2
            val itemHeight = dpToPx(233F)
            
            binding.chatPrice.text = data.chatPrice.toString()
            binding.coinIcon.visibility = View.VISIBLE
            binding.coinImage.setImageResource(R.drawable.tanz_drawable_ic_coin_24)
            
            ImageLoader.load(data.avatar_url, binding.avatar, itemWidth, itemHeight)
            binding.nickName.text = data.nick_name

            if (compact) {
                binding.chatButton.visibility = View.GONE
                binding.actionButton.visibility = View.VISIBLE
            } else {
                binding.chatButton.visibility = View.VISIBLE
                binding.actionButton.visibility = View.GONE
            }

            // The app-wide status for this uid wins over the one carried in extend. If both are
            // null, bindOnlineStatus is not called and the icon keeps its previous state.
            val status = TanzApplication.getInstance().getOnlineStatus(data.uid)
            if (status == null) {
                val onlineStatus = data.extend.online_status
                if (onlineStatus != null) {
                    bindOnlineStatus(onlineStatus)
                }
            } else {
                bindOnlineStatus(status)
            }

            binding.countryFlag.visibility = View.GONE
            val country = data.country
            if (country != null) {
                binding.countryFlag.visibility = View.VISIBLE
                ImageLoader.load(country.icon, binding.countryFlag, dpToPx(20F), dpToPx(20F))
            }

            binding.actionButton.setOnClickListener {
                // The status read at bind time, which may be null, is stored on the user right
                // before the call is started with mode 1.
                data.onlineStatus = status
                AppNavigator.callUser(context as Activity, data, 1)
            }
        }

        override fun onClick(v: View) {
            // The whole list is redrawn before the callback runs, even when user is null.
            notifyDataSetChanged()

            if (user != null) {
                getBindCallback().invoke(position, user!!)
            } else if (collect != null) {
                getBindCallback().invoke(position, collect!!)
            }
        }
    }
}
