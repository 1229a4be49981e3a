/*
 * Bus event carrying the reward-ad state after an ad reward was claimed (null when the reply
 * had none).
 */
package com.evletra.tanz.data.event

import com.evletra.tanz.data.AdsData

class TanzEventAdsChanged(val ad: AdsData?)
