/*
 * The screen after a finished call that has a rating card: a summary of the call (the peer, how
 * long it lasted, what it cost) under the RatingsPanel, where the user rates the call and picks
 * tags. Submitting the rating finishes the screen (RatingsPanel); closing the panel leaves the
 * summary, whose button closes the screen.
 */
package com.evletra.tanz.ui.call

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.evletra.tanz.ActivityStarter
import com.evletra.tanz.R
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.ChatCallRating
import com.evletra.tanz.data.User
import com.evletra.tanz.ui.call.view.RatingsPanel
import image.ImageLoader
import util.DensityUtils
import util.ViewUtils
import utils.JsonUtils

class TanzRatingsActivity : TanzActivity() {

    private var ratingsPanel: RatingsPanel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ratingCard = intent.getParcelableExtra<ChatCallRating>(EXTRA_RATING_CARD)
        if (ratingCard == null) {
            finish()
            return
        }
        setContentView(R.layout.tanz_layout_activity_ratings)
        val duration = intent.getIntExtra(EXTRA_DURATION, 0)
        val cost = intent.getIntExtra(EXTRA_COST, 0)
        intent.getStringExtra(EXTRA_USER)?.let { JsonUtils.fromJson(it, User::class.java) }?.let { user ->
            val size = DensityUtils.dp2px(this, 96f)
            ImageLoader.load(user.avatar_url, findViewById<ImageView>(R.id.peer_avatar), size, size)
            findViewById<TextView>(R.id.peer_nick_name)?.text = user.nick_name
        }
        findViewById<TextView>(R.id.duration_text)?.text = "${getString(R.string.tanz_string_duration)} ${ViewUtils.formatDuration(duration)}"
        findViewById<TextView>(R.id.cost_text)?.text = getString(R.string.tanz_string_x_count, cost)
        findViewById<TextView>(R.id.close_button)?.setOnClickListener { finish() }

        val panel = RatingsPanel(this)
        panel.bind(ratingCard, false)
        ratingsPanel = panel
        panel.show()
    }

    override fun onDestroy() {
        ratingsPanel?.dismiss()
        ratingsPanel = null
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_DURATION = "duration"
        private const val EXTRA_COST = "cost"
        private const val EXTRA_RATING_CARD = "ratingCard"
        private const val EXTRA_USER = "user"

        @JvmStatic
        fun show(activity: Activity, duration: Int, cost: Int, ratingCard: ChatCallRating, user: User) {
            val intent = Intent(activity, TanzRatingsActivity::class.java)
            intent.putExtra(EXTRA_DURATION, duration)
            intent.putExtra(EXTRA_COST, cost)
            intent.putExtra(EXTRA_RATING_CARD, ratingCard)
            intent.putExtra(EXTRA_USER, JsonUtils.toJson(user))
            ActivityStarter.start(activity, intent)
        }
    }
}
