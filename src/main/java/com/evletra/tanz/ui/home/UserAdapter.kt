/*
 * Shows a recycler list of User rows, each with avatar, nickname, chat price, optional country, an
 * age and gender badge and an online status icon. replaceUsers and addUsers edit the shared
 * backing list and then redraw every row. onCreateViewHolder inflates a row, and onBindViewHolder
 * passes the position to UserViewHolder.bind, which reads that user from the same list. A tap on
 * the VIP mask goes through onClick to bindCallback with the row's position and user, while a tap
 * on the click area opens the user detail screen directly.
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
import com.evletra.tanz.data.User
import app.databinding.ItemUserBinding
import image.ImageLoader

class UserAdapter(context: Activity) : TanzRecyclerAdapter(context) {

    /**
     * Backing list shared with every holder; getItemCount returns its size, so bind only receives
     * indexes inside it.
     */
    private val users = ArrayList<User>()

    /**
     * A null list clears everything and leaves the adapter empty. Either way the whole list is
     * redrawn.
     */
    fun replaceUsers(users: List<User>?) {
        this.users.clear()
        if (users != null) {
            for (user in users) {
                this.users.add(user)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Appends in order and does not skip users already present; a null list adds nothing but still
     * triggers a full redraw.
     */
    fun addUsers(users: List<User>?) {
        if (users != null) {
            for (user in users) {
                this.users.add(user)
            }
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val binding = ItemUserBinding.inflate(
            mInflater,
            parent,
            false
        )
        return UserViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return users.size
    }

    inner class UserViewHolder(private val binding: ItemUserBinding) :
        BaseViewHolder(binding.root), View.OnClickListener {
        lateinit var user: User
        /**
         * Position from the last bind. onClick reports it because a recycled holder changes rows.
         */
        private var position: Int = 0

        init {
            setClickListener(this)
        }

        override fun bind(position: Int) {
            this.position = position
            user = users[position]
            ImageLoader.load(
                user.avatar_url,
                binding.ivAvatar,
                dp2px(100f),
                dp2px(100f)
            )
            binding.tvNickName.text = user.nick_name
            binding.tvChatPrice.text = user.chatPrice.toString()
            // The country layout and its flag and name are filled only when the user has a
            // country; otherwise the layout is hidden.
            binding.countryLayout.visibility = View.GONE
            user.country?.let {
                binding.countryLayout.visibility = View.VISIBLE
                ImageLoader.load(
                    it.icon,
                    binding.ivCountry,
                    dp2px(16f),
                    dp2px(16f)
                )
                binding.tvCountry.text = it.name
            }
            binding.genderView.setLabelText(user.age.toString())
            if (user.isMale) {
                binding.genderView.setBackgroundResource(R.drawable.tanz_dra_gradient_gender_male)
                binding.genderView.setIconRes(R.drawable.tanz_drawable_ic_gender_male_white)
            } else {
                binding.genderView.setBackgroundResource(R.drawable.tanz_dra_gradient_gender_female)
                binding.genderView.setIconRes(R.drawable.tanz_drawable_ic_gender_female_white)
            }

            // Only the last item shows the VIP mask, and only for non-VIP users
            binding.vipMask.setVisibility(View.GONE)
            // Resetting the mask to GONE first stops a recycled holder from keeping it. With 10
            // rows, only position 9 can show the mask.
            if (position == itemCount - 1) {
                if (!TanzApplication.getAppInstance().currentUser.isVip) {
                    binding.vipMask.setVisibility(View.VISIBLE)
                }
            }
            // Mask taps go to this holder's onClick, which the init block also registered through
            // setClickListener.
            binding.vipMask.setOnClickListener(this)

            binding.clickArea.setOnClickListener { v: View? ->
                AppNavigator.openUserDetail(
                    mContext as Activity,
                    user,
                    0
                )
            }

            // The busy check comes first, so a user who is both on a call and online gets the busy
            // icon.
            val onlineStatus = user.onlineStatus
            if (onlineStatus != null) {
                if (onlineStatus.isOn_call) {
                    binding.ivOnlineStatus.setImageResource(R.drawable.tanz_drawable_adapter_busy_icon) //当前正占线，无法通话
                } else if (onlineStatus.isOnline) {
                    binding.ivOnlineStatus.setImageResource(R.drawable.tanz_drawable_adapter_online_icon) //当前在线
                } else {
                    binding.ivOnlineStatus.setImageResource(R.drawable.tanz_drawable_adapter_offline_icon) //当前不在线
                }
            } else {
                binding.ivOnlineStatus.setImageDrawable(null)
            }
        }

        /**
         * Redraws every row before handing the stored position and user to bindCallback.
         */
        override fun onClick(v: View) {
            notifyDataSetChanged()
            bindCallback.invoke(position, user)
        }
    }
}
