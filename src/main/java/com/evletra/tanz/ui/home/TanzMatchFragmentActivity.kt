/*
 * Hosts a full screen whose content comes entirely from its layout. The layout's status bar view
 * is fitted to the system status bar, and the close button finishes the screen. start launches it
 * without any extras.
 */
package com.evletra.tanz.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.evletra.tanz.base.TanzActivity
import app.databinding.ActivityMatchFragmentBinding
import statusbar.StatusBarHelper

class TanzMatchFragmentActivity : TanzActivity() {
    private lateinit var binding: ActivityMatchFragmentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMatchFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Done after setContentView, because binding.statusBar must already be in the window.
        StatusBarHelper.fitStatusBar(this, binding.statusBar)

        binding.closeButton.setOnClickListener {
            finish()
        }
    }

    companion object {
        fun start(context: Context) {
            Log.d("C_T_PhoneCallAc", "startMatchFragmentAc")
            context.startActivity(Intent(context, TanzMatchFragmentActivity::class.java))
        }
    }
}
