/*
 * Parcelable wrapper around a nullable list of CoinChargeData options.
 */
package com.evletra.tanz.data

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class PayOptions(var options : List<CoinChargeData>?): Parcelable
