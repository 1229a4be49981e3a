/*
 * Reply of see_ad/check and see_ad/get_reward: the rewarded-ad state after the call.
 */
package com.evletra.tanz.data

data class AdsResp(var see_ad: AdsData? = null)
