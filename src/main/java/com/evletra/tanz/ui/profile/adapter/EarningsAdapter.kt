/*
 * Lists account transactions in a RecyclerView. setTransactions replaces the list, addTransactions
 * appends to it, and each EarningViewHolder reads its transaction by position when bound. A row
 * shows the info text, an optional gift icon, a signed and coloured amount, the creation time and,
 * for timed transactions, a formatted duration. Clicking a row marks it selected, refreshes the
 * list and reports the transaction to the base adapter's clickListener.
 */
package com.evletra.tanz.ui.profile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evletra.tanz.R
import com.evletra.tanz.data.UserAccountTrans
import databinding.EarningsItemBinding
import image.ImageLoader
import recycler.ClickListenerHolder
import recycler.ClickableRecyclerAdapter
import util.Logger
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * earnings list RecyclerView.Adapter
 */
class EarningsAdapter(private val context: Context) : ClickableRecyclerAdapter() {
    private val transactions = arrayListOf<UserAccountTrans>()

    override fun onBindViewHolder(holder: ClickListenerHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return transactions.size
    }

    /**
     * Null or empty input is ignored without a refresh, so an empty next page keeps the list as it
     * is.
     */
    fun addTransactions(datas: List<UserAccountTrans>?) {
        if (!datas.isNullOrEmpty()) {
            transactions.addAll(datas)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClickListenerHolder {
        val binding = EarningsItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return EarningViewHolder(binding)
    }

    inner class EarningViewHolder(private val binding: EarningsItemBinding) : ClickListenerHolder(binding.root), View.OnClickListener {

        lateinit var accountTrans: UserAccountTrans
        private var position = 0

        init {
            setClickListener(this)
        }

        override fun bind(position: Int) {
            this.position = position
            this.accountTrans = this@EarningsAdapter.transactions[position]
            // 1. 交易信息, 描述
            binding.infoText.text = accountTrans.info
            // 2. 礼物
            val gift = accountTrans.extend.gift_icon
            // Both null and an empty string hide the gift icon; otherwise the icon is loaded at
            // 22dp square.
            if (gift != null && gift.isNotEmpty()) {
                binding.giftIcon.visibility = View.VISIBLE
                ImageLoader.load(gift, binding.giftIcon, dpToPx(22f), dpToPx(22f))
            } else {
                binding.giftIcon.visibility = View.GONE
            }
            // 3. 数量
            if (accountTrans.amount < 0f) {
                binding.amountText.setTextColor(getColor(R.color.b1))
                val amount = String.format("%.2f", accountTrans.amount)
                binding.amountText.text = amount
            } else {
                binding.amountText.setTextColor(getColor(R.color.tanz_color_5A5ADA))
                val amount = String.format("%.2f", accountTrans.amount)
                binding.amountText.text = "+ $amount"
            }
            // 4. 时间
            binding.timeText.text = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(accountTrans.create_time)
            // 5. 时长
            if (accountTrans.extend.duration > 0) {
                binding.durationText.visibility = View.VISIBLE
                // duration is in seconds. For example, 3725 gives hour 1, minute 2 and second 5,
                // shown as "01:02:05" after the duration title. Hours are not capped at 24.
                val hour = accountTrans.extend.duration / 3600
                val minute = (accountTrans.extend.duration - hour * 3600) / 60
                val second = (accountTrans.extend.duration - hour * 3600 - minute * 60)
                val title = context.getString(R.string.tanz_string_duration)
                binding.durationText.text = "$title ${String.format("%02d", hour)}:${String.format("%02d", minute)}:${String.format("%02d", second)}"
            } else {
                binding.durationText.visibility = View.GONE
            }
        }

        override fun onClick(v: View) {
            // Rebinds every row so the selection state redraws, then passes the bound position and
            // transaction on.
            setSelectedPosition(adapterPosition)
            notifyDataSetChanged()
            clickListener?.onItemClick(position, accountTrans)
        }
    }

    /**
     * Always clears and refreshes, so null or an empty list leaves the screen empty.
     */
    fun setTransactions(datas: List<UserAccountTrans>?) {
        Logger.log("datas = $datas")
        transactions.clear()
        if (!datas.isNullOrEmpty()) {
            transactions.addAll(datas)
        }
        notifyDataSetChanged()
    }
}
