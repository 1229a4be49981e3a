/*
 * Handles a link that opens the app with a data URI. It reads the paymode, orderid and status
 * query parameters and logs them. It then posts TanzEventWebClosed on the app event bus and
 * finishes without showing anything beyond an empty layout.
 */
package com.evletra.tanz.ui.profile

import android.content.Intent
import android.os.Bundle
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.event.TanzEventWebClosed
import app.databinding.ActivityEmptyBinding
import util.Logger

class TanzSchemeActivity : TanzActivity() {
    private lateinit var binding: ActivityEmptyBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEmptyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.initData()
    }

    private fun initData() {
        val intent: Intent? = this.getIntent()
        val uri = intent?.getData()
        if (uri != null) {
            val payMode = uri.getQueryParameter("paymode")
            val payOrderid = uri.getQueryParameter("orderid")
            val payStatus = uri.getQueryParameter("status")
            Logger.info("TanzMainActivity initData payMode :" + payMode + " orderid :" + payOrderid + "  status :" + payStatus)
            TanzApplication.getEventBus().post(TanzEventWebClosed())
        }
        // The screen finishes even when no URI was supplied, so it never stays on screen.
        this.finish()
    }
}
