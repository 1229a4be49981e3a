/*
 * Bus event asking the call screen to send the chosen gift to the peer.
 */
package com.evletra.tanz.data.event

import com.evletra.tanz.data.Gift

class TanzEventSendGift(val gift: Gift)
