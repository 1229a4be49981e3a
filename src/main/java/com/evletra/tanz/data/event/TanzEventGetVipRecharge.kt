/*
 * Bus event posted after a VIP recharge, so VIP-gated views redraw.
 */
package com.evletra.tanz.data.event

class TanzEventGetVipRecharge
