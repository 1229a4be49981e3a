/*
 * One picture or video of a user's profile wall: type 1 picture, 2 video (url is the video,
 * cover_url its still).
 */
package com.evletra.tanz.data

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class UserProfileMedia(
    var id: Long = 0,
    var type: Int = TYPE_PICTURE,
    var url: String? = null,
    var cover_url: String? = null,
    var width: Int = 0,
    var height: Int = 0,
    var duration: Int = 0
) : Parcelable {

    fun isVideo(): Boolean = type == TYPE_VIDEO

    companion object {
        const val TYPE_PICTURE = 1
        const val TYPE_VIDEO = 2
    }
}
