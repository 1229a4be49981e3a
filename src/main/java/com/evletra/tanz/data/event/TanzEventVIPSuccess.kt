/*
 * Bus event posted when the signed-in user became VIP (a VIP purchase or a refreshed profile).
 */
package com.evletra.tanz.data.event

class TanzEventVIPSuccess
