/*
 * Reply of profile/update_no_disturb: the do-not-disturb setting now stored (1 on).
 */
package com.evletra.tanz.data

data class DisturbResp(var no_disturb: Int = 0)
