/*
 * A featured collection of hosts shown in the discover grid: its id (the feature_id of
 * webcasters/feature_users), name and cover.
 */
package com.evletra.tanz.data

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class CollectAnchorData(
    var id: Long = 0,
    var name: String = "",
    var cover_url: String? = null
) : Parcelable
