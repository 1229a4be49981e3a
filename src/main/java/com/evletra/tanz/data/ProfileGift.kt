/*
 * Makes a profile gift parcelable by writing its four fields in a fixed order that Creator reads
 * back one by one.
 */
package com.evletra.tanz.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ProfileGift(
    var gift_id: Long = 0,
    var name: String = "",
    var icon: String = "",
    var total_count: Int = 0
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // createFromParcel must read in this exact order, so adding or reordering a field here
        // needs the same change there.
        out.writeLong(gift_id)
        out.writeString(name)
        out.writeString(icon)
        out.writeInt(total_count)
    }

    class Creator : Parcelable.Creator<ProfileGift> {
        override fun createFromParcel(parcel: Parcel): ProfileGift {
            // The !! on each readString expects the non-null name and icon that writeToParcel
            // stored.
            return ProfileGift(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ProfileGift?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileGift> = Creator()
    }

}
