/*
 * Represents a region as a parcelable record. getLetter files the name under an index letter: it
 * converts the name with Pinyin.toPinyin, upper-cases the first character, and uses '#' for
 * anything outside A-Z.
 */
package com.evletra.tanz.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import java.util.Locale

import pinyin.Pinyin

@SuppressLint("ParcelCreator")
data class ProfileRegion(
    var code: String = "",
    var name: String = "",
    var icon: String = "",
    var id: Long = 0,
    var popular: Boolean = false
) : Parcelable {

    // First pinyin letter of the name in upper case, or "#" when it is not A-Z
    fun getLetter(): String {
        // An empty name returns an empty string, not '#'.
        if (TextUtils.isEmpty(name))
            return ""
        val py = Pinyin.toPinyin(name)
        var fc = py.substring(0, 1)
        fc =  fc.uppercase(Locale.getDefault())
        // matches tests the whole string, which here is the single character taken by substring,
        // so a digit such as '1' yields '#'.
        if (!Regex("[A-Z]").matches(fc))
            fc = "#"

        return fc
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Creator reads code, name, icon, id and the flag in exactly this order.
        out.writeString(code)
        out.writeString(name)
        out.writeString(icon)
        out.writeLong(id)
        // Popular is written as 1 or 0, and Creator treats any nonzero int as true.
        out.writeInt(if (popular) 1 else 0)
    }

    class Creator : Parcelable.Creator<ProfileRegion> {
        override fun createFromParcel(parcel: Parcel): ProfileRegion {
            return ProfileRegion(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ProfileRegion?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileRegion> = Creator()
    }
}
