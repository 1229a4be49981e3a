/*
 * Opens the media picker for a fragment; the picked paths come back to the fragment's
 * onActivityResult under "select_result", with "select_result_video_selected" for a video.
 */
package com.evletra.tanz.base

import android.content.Intent
import androidx.fragment.app.Fragment
import me.nereo.multi_image_selector.MultiImageSelectorActivity

object MediaPickerLauncher {

    @JvmStatic
    fun launch(fragment: Fragment, requestCode: Int, maxCount: Int, showVideo: Boolean) {
        val intent = Intent(fragment.requireContext(), MultiImageSelectorActivity::class.java)
            .putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxCount)
            .putExtra(MultiImageSelectorActivity.EXTRA_SHOW_VIDEO, showVideo)
        fragment.startActivityForResult(intent, requestCode)
    }
}
