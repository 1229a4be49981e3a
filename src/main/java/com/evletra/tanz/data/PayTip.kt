/*
 * Parcelable record of a titled text tip, scoped by region and country code, with a status and
 * create and update timestamps. All fields default to zero or empty.
 */
package com.evletra.tanz.data

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class PayTip(var id: Long = 0,
                  var status: Int = 0,
                  var create_time: Long = 0,
                  var update_time: Long = 0,
                  var region_code: String = "",
                  var country_code: String = "",
                  var title: String = "",
                  var text: String = ""
): Parcelable
