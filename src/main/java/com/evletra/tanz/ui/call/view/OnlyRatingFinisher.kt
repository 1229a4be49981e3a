/*
 * Dismiss handler that finishes the host activity through RatingsPanel only when onlyRating was
 * set, and otherwise does nothing.
 */
package com.evletra.tanz.ui.call.view

internal class OnlyRatingFinisher(
    private val onlyRating: Boolean,
    private val ratingsPanel: RatingsPanel
) : () -> Unit {
    override fun invoke() {
        if (onlyRating) {
            ratingsPanel.finishActivity()
        }
    }

}
