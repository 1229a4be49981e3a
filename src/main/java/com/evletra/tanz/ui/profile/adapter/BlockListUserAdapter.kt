/*
 * Shows blocked users in a RecyclerView, one row per User with avatar, nickname, gender badge, age
 * and country. The adapter owns the users list: setUsers replaces it, addUsers appends a page and
 * removeUser drops one row, and each change is followed by a full refresh. A tap on the row's
 * itemLay goes to the listener set through setOnItemClickListener. A click on the holder itself
 * marks the row as selected and reports to the base adapter's clickListener.
 */
package com.evletra.tanz.ui.profile.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evletra.base.BaseApplication
import com.evletra.tanz.R
import com.evletra.tanz.data.User
import databinding.BlockUserItemBinding
import image.ImageLoader
import recycler.ClickListenerHolder
import recycler.ClickableRecyclerAdapter
import util.DensityUtils
import util.ToastUtils
import util.DialogUtil

/**
 * block user list data
 */
class BlockListUserAdapter(private val context: Context) : ClickableRecyclerAdapter() {
    /**
     * Optional; while it is unset, itemLay taps do nothing.
     */
    private var listener: OnItemClickListener? = null
    private val users = arrayListOf<User>()

    override fun onBindViewHolder(holder: ClickListenerHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bind(position)
    }


    override fun getItemCount(): Int {
        return users.size
    }

    /**
     * Null or empty input changes nothing and triggers no refresh, so loading an empty next page
     * keeps the current rows.
     */
    fun addUsers(datas: List<User>?) {
        if (!datas.isNullOrEmpty()) {
            users.addAll(datas)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClickListenerHolder {
        val binding = BlockUserItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return UserViewHolder(binding)
    }

    /**
     * The position must be inside users, otherwise removeAt throws IndexOutOfBoundsException.
     */
    fun removeUser(position: Int) {
        users.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * Unlike addUsers, this always clears and refreshes, so null or an empty list empties the
     * screen.
     */
    fun setUsers(datas: List<User>?) {
        users.clear()
        if (!datas.isNullOrEmpty()) {
            users.addAll(datas)
        }
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    inner class UserViewHolder(private val binding: BlockUserItemBinding) : ClickListenerHolder(binding.root), View.OnClickListener {

        lateinit var user: User
        private var position = 0

        init {
            setClickListener(this)
        }

        /**
         * The row's fields are read from users at bind time, and position is stored for both click
         * handlers.
         */
        override fun bind(position: Int) {
            this.position = position
            this.user = users[position]
            // 1. 图像
            ImageLoader.load(user.avatar_url, binding.avatarImg, dpToPx(48f), dpToPx(48f))
            // 2. 名字
            binding.nameText.text = ToastUtils.formatNickName(user.nick_name)
            // 3. item click
            binding.itemLay.setOnClickListener {
                if (listener != null) {
                    listener?.onItemClick(position, user)
                }
            }
            // 4. 性别和年龄
            if (user.gender == 1) {
                binding.genderIcon.setImageResource(R.drawable.tanz_drawable_ic_gender_male_white)
                binding.genderBg.background = DialogUtil.createGradientDrawable(
                    GradientDrawable.Orientation.BL_TR,
                    intArrayOf(R.color.tanz_color_3AEBFF, R.color.tanz_color_00CCFF),
                    DensityUtils.dpToPx(BaseApplication.getAppContext(), 10f)
                )
            } else {
                binding.genderIcon.setImageResource(R.drawable.tanz_drawable_ic_gender_female_white)
                binding.genderBg.background = DialogUtil.createGradientDrawable(
                    GradientDrawable.Orientation.BL_TR,
                    intArrayOf(R.color.tanz_color_FF53B4, R.color.tanz_color_FF4D4D),
                    DensityUtils.dpToPx(BaseApplication.getAppContext(), 10f)
                )
            }
            binding.ageText.text = user.extend.profile.age.toString()

            // 5. country
            val country = user.extend.profile.country_region
            // Without a country region, the country icon and text are cleared.
            if (country != null) {
                ImageLoader.load(country.icon, binding.countryIcon, dpToPx(48f), dpToPx(48f))
                binding.countryText.text = country.name
            } else {
                binding.countryIcon.setImageDrawable(null)
                binding.countryText.text = ""
            }
        }

        override fun onClick(v: View) {
            // The whole list is rebound so the selection change shows on every row, then the
            // listener receives the bound position and user.
            setSelectedPosition(adapterPosition)
            notifyDataSetChanged()
            clickListener?.onItemClick(position, user)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, user: User)
    }

}
