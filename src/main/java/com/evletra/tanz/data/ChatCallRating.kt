/*
 * The rating card the server attaches to an ended call: which call and call record it rates and
 * the tags the user can pick. Parcelable so the rating screen can receive it.
 */
package com.evletra.tanz.data

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class ChatCallRating(
    var call_id: Long = 0,
    var snap_id: Long = 0,
    var tags: List<Tag> = emptyList()
) : Parcelable {

    @SuppressLint("ParcelCreator")
    @Parcelize
    data class Tag(var id: Long = 0, var tag: String = "") : Parcelable
}
