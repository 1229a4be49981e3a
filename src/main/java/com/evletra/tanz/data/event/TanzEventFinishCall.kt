/*
 * Bus event posted when no outgoing call is left, so call screens close.
 */
package com.evletra.tanz.data.event

class TanzEventFinishCall
