/*
 * The gift picker of a private chat: a grid of the gifts the server offers (GiftGridAdapter).
 * Tapping one returns it to the caller as the "gift" extra with RESULT_OK; leaving returns
 * RESULT_CANCELED. start delivers the result to the given callback through the host TanzActivity.
 */
package com.evletra.tanz.ui.call

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ActivityGiftSelectBinding
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.Gift

class TanzGiftSelectActivity : TanzActivity() {

    private lateinit var binding: ActivityGiftSelectBinding
    private val adapter = GiftGridAdapter { onGiftSelected(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGiftSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val recyclerView = RecyclerView(this)
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        recyclerView.adapter = adapter
        binding.root.addView(recyclerView, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setResult(Activity.RESULT_CANCELED)
        addDisposable(adapter.load())
    }

    private fun onGiftSelected(gift: Gift) {
        val data = Intent()
        data.putExtra("gift", gift)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object {
        const val REQUEST_CODE = 1101

        /** Opens the picker for a chat box; the result reaches callback through the host screen. */
        @JvmStatic
        fun start(activity: Activity, chatBoxId: Long, callback: TanzActivity.ActivityResultCallback) {
            val intent = Intent(activity, TanzGiftSelectActivity::class.java)
            intent.putExtra("chat_box_id", chatBoxId)
            if (activity is TanzActivity) {
                activity.startActivityForResultWithCallback(intent, REQUEST_CODE, callback)
            } else {
                activity.startActivityForResult(intent, REQUEST_CODE)
            }
        }
    }
}
