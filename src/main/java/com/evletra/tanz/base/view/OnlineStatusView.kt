/*
 * Shows a user's presence as a colored badge with a dot and a label, inflated into a LinearLayout.
 * Both setters give on-call priority over online, so a status that is both shows as busy.
 * Both set the dot, text and background in every branch; setStatusWithBack leaves the text color
 * as earlier calls set it.
 */
package com.evletra.tanz.base.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.evletra.tanz.R
import com.evletra.tanz.data.OnlineStatus

import app.databinding.OnlineStatusBinding

class OnlineStatusView : LinearLayout {



    /**
     * Set only in the three-argument constructor; the two-argument constructor reaches it through
     * delegation.
     */
    private val binding : OnlineStatusBinding
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {

        // Inflated with attachToParent true, so the layout's children become direct children of
        // this view.
        binding = OnlineStatusBinding.inflate(LayoutInflater.from(context),this,true)


    }
    fun setStatus(status:OnlineStatus){
        // Shown first because the offline branch hides the dot; without this, a call made after an
        // offline call would keep the dot hidden.
        binding.statusDot.visibility = View.VISIBLE

        if (status.isOn_call) {
            binding.statusDot.setImageResource(R.drawable.tanz_dra_dot_white)
            binding.statusText.text = context.getString(R.string.tanz_string_busy)
            binding.statusLayout.setBackgroundResource(R.drawable.tanz_dra_corners14dp_ffa900)
        } else if (status.isOnline) {
            binding.statusDot.setImageResource(R.drawable.tanz_dra_dot_white)
            binding.statusText.text = context.getString(R.string.tanz_string_online)
            binding.statusLayout.setBackgroundResource(R.drawable.tanz_dra_corners14dp_0dcccc)
        } else {
            binding.statusLayout.setBackgroundResource(R.drawable.tanz_dra_corners13dp_back_40p)
            binding.statusDot.visibility =  View.GONE
            // No other branch sets a text color, so white stays in effect after a later
            // non-offline call.
            binding.statusText.setTextColor(Color.WHITE)
            binding.statusText.text = context.getString(R.string.tanz_string_off_line)
        }
    }

    /**
     * Like setStatus, but the busy case uses a 13dp background.
     */
    fun setStatusWithBack(status:OnlineStatus){
        binding.statusDot.visibility = View.VISIBLE

        if (status.isOn_call) {
            binding.statusText.text = context.getString(R.string.tanz_string_busy)
            binding.statusLayout.setBackgroundResource(R.drawable.tanz_dra_corners13dp_ffa900)
        } else if (status.isOnline) {
            binding.statusText.text = context.getString(R.string.tanz_string_online)
            binding.statusLayout.setBackgroundResource(R.drawable.tanz_dra_corners14dp_0dcccc)
        } else {
            binding.statusLayout.setBackgroundResource(R.drawable.tanz_dra_corners13dp_back_40p)
            binding.statusDot.visibility = View.GONE
            binding.statusText.text = context.getString(R.string.tanz_string_off_line)
        }

    }

}
