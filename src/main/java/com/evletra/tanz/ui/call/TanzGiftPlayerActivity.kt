/*
 * Plays a one-shot SVGA gift animation and closes itself when it ends. start passes the animation
 * location in the "animationUrl" extra. onCreate installs a view callback whose onFinished
 * finishes the activity, then hands the location to playGiftAnimation. That method decodes the
 * animation from the network or from assets and starts the view with a single loop once parsing
 * completes. A parse error shows a toast and finishes the activity as well.
 */
package com.evletra.tanz.ui.call

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import databinding.ActivityTanzGiftPlayerBinding

import com.evletra.tanz.R
import com.evletra.tanz.base.TanzActivity
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import util.ToastUtils

import java.net.URL
import java.util.Locale

class TanzGiftPlayerActivity : TanzActivity() {

    private lateinit var binding: ActivityTanzGiftPlayerBinding
    private val svgaParser = SVGAParser.shareParser()

    companion object {
        fun start(context: Context, animationUrl: String) {
            val intent = Intent(context, TanzGiftPlayerActivity::class.java)
            intent.putExtra("animationUrl", animationUrl)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTanzGiftPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.svgaImage.clearsAfterStop = true
        binding.svgaImage.setCallback(object : SVGACallback {
            override fun onPause() {
            }

            override fun onFinished() {
                finish()
            }

            override fun onStep(frame: Int, percentage: Double) {
            }
        })
        val animationUrl = intent.getStringExtra("animationUrl")
        // Without the extra nothing is decoded or played, and the activity stays open until the
        // user leaves it.
        if(animationUrl != null) {
            playGiftAnimation(animationUrl)
        }
    }

    private fun playGiftAnimation(animationUrl: String) {
        val parseCompletion = object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                binding.svgaImage.setVideoItem(videoItem)
                binding.svgaImage.visibility = View.VISIBLE
                // One loop means onFinished fires after a single pass, which closes the activity.
                binding.svgaImage.loops = 1
                binding.svgaImage.startAnimation()
            }

            override fun onError() {
                ToastUtils.show(R.string.tanz_string_parse_error)
                finish()
            }
        }
        try {
            // Remote URLs are downloaded; anything else is read from assets
            if (animationUrl.lowercase(Locale.getDefault()).startsWith("http://") || animationUrl.lowercase(Locale.getDefault())
                    .startsWith("https://")
            ) {
                svgaParser.decodeFromURL(URL(animationUrl), parseCompletion)
            } else {
                svgaParser.decodeFromAssets(animationUrl, parseCompletion)
            }
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }
}
