/*
 * Describes a parcelable region whose code, name, contact number, default language and VIP-only
 * flag are written and read in one fixed order.
 */
package com.evletra.tanz.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class RegionVO(
    var region_code: String,
    var name: String?,
    var contact_number: String?,
    var default_lang: String? = null,
    var vip_only: Int = 0,
) : Parcelable {

    /**
     * Only the value 1 counts as VIP-only; 0 or any other number returns false.
     */
    val isVipOnly: Boolean get() = vip_only == 1

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(region_code)
        out.writeString(name)
        out.writeString(contact_number)
        out.writeString(default_lang)
        out.writeInt(vip_only)
    }

    class Creator : Parcelable.Creator<RegionVO> {
        override fun createFromParcel(parcel: Parcel): RegionVO {
            // region_code is the only field read with !!, matching its non-null type, while the
            // three nullable strings may come back null.
            return RegionVO(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<RegionVO?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RegionVO> = Creator()
    }
}
