/*
 * Wraps a possibly null list of avatar strings for Parcel transport, writing it with
 * writeStringList and rebuilding it as an ArrayList.
 */
package com.evletra.tanz.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class RandomAvatars(var avatars: List<String>?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeStringList(avatars)
    }

    class Creator : Parcelable.Creator<RandomAvatars> {
        override fun createFromParcel(parcel: Parcel): RandomAvatars {
            // createStringArrayList returns null when a null list was written, so a null avatars
            // field survives the round trip.
            return RandomAvatars(parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<RandomAvatars?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RandomAvatars> = Creator()
    }

}
