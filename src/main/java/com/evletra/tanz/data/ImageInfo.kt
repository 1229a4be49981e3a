/*
 * One uploaded image: its server id, URL and pixel size. Used in multi-image messages and in the
 * upload reply.
 */
package com.evletra.tanz.data

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class ImageInfo(
    var id: Long = 0,
    var url: String? = null,
    var width: Int = 0,
    var height: Int = 0
) : Parcelable
