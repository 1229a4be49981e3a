/*
 * Asks the user to rate the app with one to five stars; the label under the stars names the
 * chosen score. Submit hands the score to the star listener (the screen sends it to
 * profile/rate_app); with no stars chosen it does nothing. Cancel closes it.
 */
package com.evletra.tanz.ui.home.view

import android.content.Context
import android.widget.RatingBar
import com.evletra.tanz.R

class RatingDialog(context: Context) : HomeCardDialog(context) {

    private var starListener: ((Float) -> Unit)? = null
    private val ratingBar = RatingBar(context)

    private val labels = intArrayOf(
        R.string.tanz_string_rating_star_1, R.string.tanz_string_rating_star_2,
        R.string.tanz_string_rating_star_3, R.string.tanz_string_rating_star_4,
        R.string.tanz_string_rating_star_5
    )

    init {
        addTitle(context.getString(R.string.tanz_string_home_rate_title))
        ratingBar.numStars = 5
        ratingBar.stepSize = 1f
        ratingBar.rating = 0f
        addBlock(ratingBar)
        val label = addMessage("")
        ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
            val index = rating.toInt() - 1
            label.text = if (index in labels.indices) context.getString(labels[index]) else ""
        }
        addButton(context.getString(R.string.tanz_string_submit)) {
            val rating = ratingBar.rating
            if (rating > 0f) {
                starListener?.invoke(rating)
            }
        }
        addButton(context.getString(R.string.tanz_string_cancel), false) { dismiss() }
    }

    val rating: Float
        get() = ratingBar.rating

    fun setOnStarListener(listener: (Float) -> Unit) {
        starListener = listener
    }
}
