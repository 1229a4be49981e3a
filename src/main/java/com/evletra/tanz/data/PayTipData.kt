/*
 * Carries an optional PayTip through a Parcel: writeToParcel puts a 1/0 presence flag before the
 * tip's own fields, and Creator reads that flag to decide whether to rebuild the tip.
 */
package com.evletra.tanz.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

@SuppressLint("ParcelCreator")
data class PayTipData(var tip: PayTip?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null tip is written as a lone 0 with no fields after it, which Creator relies on.
        if (tip == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            tip?.writeToParcel(out, flags)
        }
    }

    class Creator : Parcelable.Creator<PayTipData> {
        override fun createFromParcel(parcel: Parcel): PayTipData {
            val tip =
                if (parcel.readInt() == 0) null else parcelableCreator<PayTip>().createFromParcel(parcel)

            return PayTipData(tip)
        }

        override fun newArray(size: Int): Array<PayTipData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayTipData> = Creator()
    }

}
