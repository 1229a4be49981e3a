/*
 * Wires the inflated rating layout to RatingsPanel state when the panel binds its view. User star
 * changes update userRating and the caption. Each tag becomes a checkable Chip, and toggling it
 * adds or removes the tag's id in selectedTagIds. Close dismisses the panel. Submit runs submitRating
 * and registers the returned Disposable with the host TanzActivity.
 */
package com.evletra.tanz.ui.call.view

import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import app.databinding.RatingPanelBinding
import com.google.android.material.chip.Chip
import com.evletra.tanz.R
import com.evletra.tanz.base.BasePanel
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.ChatCallRating

internal class RatingBinder(
    private val binding: RatingPanelBinding,
    private val chatCallRating: ChatCallRating,
    private val ratingsPanel: RatingsPanel
) : (View, BasePanel) -> Unit {
    override fun invoke(view: View, panel: BasePanel) {
        binding.ratingBar.setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            if (fromUser) {
                // toInt truncates, so 2.5 would be stored as 2. No caption branch matches a
                // fractional value, so the previous text would stay.
                ratingsPanel.userRating = rating.toInt()

                if (rating == 1.0f) {
                    binding.ratingText.setText(R.string.tanz_string_rating_star_1)
                } else if (rating == 2.0f) {
                    binding.ratingText.setText(R.string.tanz_string_rating_star_2)
                } else if (rating == 3.0f) {
                    binding.ratingText.setText(R.string.tanz_string_rating_star_3)
                } else if (rating == 4.0f) {
                    binding.ratingText.setText(R.string.tanz_string_rating_star_4)
                } else if (rating == 5.0f) {
                    binding.ratingText.setText(R.string.tanz_string_rating_star_5)
                }
            }
        }
        // Adds one chip per tag to tagGroup, in the order of chatCallRating.tags.
        chatCallRating.tags.map { tag ->
            val chip = Chip(ratingsPanel.hostContext)
            chip.setTextColor(ContextCompat.getColor(chip.context, R.color.tanz_color_selector_text_rating))
            chip.setChipBackgroundColorResource(R.color.tanz_color_selector_tag_rating)
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            chip.gravity = Gravity.CENTER
            chip.textAlignment = View.TEXT_ALIGNMENT_CENTER
            chip.isCheckable = true;
            chip.isCloseIconVisible = false //设置 Chip 是否显示关闭图标（一个删除叉）
            chip.isChipIconVisible = false //设置 Chip 是否显示图标
            chip.isCheckedIconVisible = false
            chip.text = tag.tag

            chip.setOnCheckedChangeListener { compoundButton, b ->
                if (b) {
                    // Ids are narrowed with toInt. The set ignores duplicate adds, so checking a
                    // chip again keeps a single entry.
                    ratingsPanel.selectedTagIds.add(tag.id.toInt())
                } else {
                    ratingsPanel.selectedTagIds.remove(tag.id.toInt())
                }
            }

            binding.tagGroup.addView(chip)
        }

        binding.closeButton.setOnClickListener {
            panel.dismiss()
        }
        // Outside a TanzActivity nothing is sent; the click only logs an error.
        binding.submitButton.setOnClickListener {
            // 提交，上一页
            if (ratingsPanel.hostContext is TanzActivity) {
                (ratingsPanel.hostContext as TanzActivity).addDisposable(ratingsPanel.submitRating(chatCallRating))
            } else {
                Log.e("RatingsPanel", "addDisposableObserve error, context is not a TanzActivity")
            }
        }
    }
}
