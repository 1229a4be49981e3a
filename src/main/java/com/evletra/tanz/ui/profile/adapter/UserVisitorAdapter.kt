/*
 * Shows profile visitors as cards sized to half the screen width, each with avatar, nickname,
 * price, country icon and online state. Data arrives through updateVisitors, which replaces the
 * list, or appendVisitors, which adds a page to its end. Binding checks the current app user's VIP
 * flag: for non-VIP viewers, every card except the first shows a blurred avatar with dimmed text.
 * A tap on the card goes to bindCallback with the bound user, while oncallView opens that user's
 * info screen through AppNavigator.
 */
package com.evletra.tanz.ui.profile.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.databinding.ListItemRelationVisitorBinding
import com.evletra.tanz.AppNavigator
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.BaseViewHolder
import com.evletra.tanz.base.TanzRecyclerAdapter
import com.evletra.tanz.data.OnlineStatus
import com.evletra.tanz.data.User
import com.evletra.tanz.data.UserVisitor
import display.ScreenUtils
import image.ImageLoader
import com.evletra.tanz.R

class UserVisitorAdapter(context: Context) : TanzRecyclerAdapter(context) {

    private var visitors: ArrayList<UserVisitor> = ArrayList()

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(viewHolder, position)
        viewHolder.bind(position)
    }

    override fun getItemCount(): Int {
        return visitors.size
    }

    /**
     * Adds to the end for paging; a null or empty page changes nothing and sends no refresh.
     */
    fun appendVisitors(list: List<UserVisitor>?) {
        if (!list.isNullOrEmpty()) {
            visitors.addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        // mInflater comes from TanzRecyclerAdapter.
        val binding = ListItemRelationVisitorBinding.inflate(mInflater, viewGroup, false)
        return UserVisitorViewHolder(binding)
    }

    /**
     * Replaces the list; null or empty input leaves it empty, and the view is refreshed either
     * way.
     */
    fun updateVisitors(list: List<UserVisitor>?) {
        visitors.clear()
        if (!list.isNullOrEmpty()) {
            visitors.addAll(list)
        }
        notifyDataSetChanged()
    }

    inner class UserVisitorViewHolder(private val binding: ListItemRelationVisitorBinding) :
        BaseViewHolder(binding.root), View.OnClickListener {

        private var position: Int = 0
        /**
         * Set in bind to the visitor's user; onClick ignores taps while it is null.
         */
        private var user: User? = null

        init {
            setClickListener(this)
        }

        override fun bind(position: Int) {
            this.position = position

            // A row is filled only when its visitor carries a user; without one the card is
            // hidden, so a recycled holder shows and reports no earlier visitor.
            val user = visitors[position].user
            this.user = user
            binding.root.visibility = if (user != null) View.VISIBLE else View.INVISIBLE
            if (user != null) {
                val params = binding.cardView.layoutParams
                // Half of what remains after subtracting 24F.toPixels() from the screen width; for
                // example, on a 1080-wide screen where that gives 72, the width is (1080 - 72) / 2
                // = 504.
                params.width =
                    (ScreenUtils.getScreenWidth() - 24F.toPixels()) / 2
                binding.cardView.layoutParams = params

                binding.priceText.text = user.chatPrice.toString()
                binding.minUnitText.visibility = View.VISIBLE
                binding.unitView.setImageResource(R.drawable.tanz_drawable_app_unit_icon)
                binding.nicknameText.text = user.nick_name

                binding.countryHeadView.visibility = View.GONE
                val country = user.country
                if (country != null) {
                    binding.countryHeadView.visibility = View.VISIBLE
                    ImageLoader.load(
                        country.icon,
                        binding.countryHeadView,
                        20F.toPixels(), 20F.toPixels()
                    )
                }

                // non-VIP users see only the first visitor unblurred
                if (!TanzApplication.getAppInstance().currentUser.isVip && position != 0) {
                    // The blur URL and the load target both use the card width and a height of
                    // 233F.toPixels(), so the blurred image is requested at the size it is shown.
                    ImageLoader.load(
                        ImageLoader.blurUrl(
                            user.avatar_url, params.width,
                            233F.toPixels()
                        ),
                        binding.headView, params.width, 233F.toPixels()
                    )
                    binding.countryHeadView.visibility = View.GONE
                    // oncallLayout and the nickname are dimmed to 20% opacity on locked cards.
                    binding.oncallLayout.alpha = 0.2F
                    binding.nicknameText.alpha = 0.2F
                } else {
                    binding.countryHeadView.visibility = View.VISIBLE
                    // A card drawn locked before the user became VIP is undimmed.
                    binding.oncallLayout.alpha = 1F
                    binding.nicknameText.alpha = 1F
                    binding.oncallLayout.visibility = View.VISIBLE
                    binding.nicknameText.visibility = View.VISIBLE
                    ImageLoader.load(
                        user.avatar_url, binding.headView,
                        params.width, 233F.toPixels()
                    )
                }


                // The online icon is updated only when a status is present.
                val onlineStatus = user.extend.online_status
                if (onlineStatus != null) {
                    updateOnlineStatus(onlineStatus)
                }

                binding.oncallView.setOnClickListener {
                    // The context is cast to Activity, so the adapter must be built with one; the
                    // third argument is passed as 0.
                    AppNavigator.openUserInfo(
                        context as Activity,
                        user,
                        0
                    )
                }
            }
        }

        private fun updateOnlineStatus(status: OnlineStatus) {
            // Busy is checked before online, so a status that is both shows the busy icon;
            // anything else gets the offline icon.
            if (status.isBusy()) {
                binding.onlineView.setImageResource(R.drawable.tanz_drawable_user_busy_icon)
            } else if (status.isOnline()) {
                binding.onlineView.setImageResource(R.drawable.tanz_drawable_user_online_icon)
            } else {
                binding.onlineView.setImageResource(R.drawable.tanz_drawable_user_offline_icon)
            }
        }

        override fun onClick(v: View) {
            val user = this.user
            if (user != null) {
                // Reports the position and user from the last bind.
                bindCallback.invoke(position, user)
            }
        }
    }

}
