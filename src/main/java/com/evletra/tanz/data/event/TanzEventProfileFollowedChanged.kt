/*
 * Bus event posted when a follow state changed elsewhere; an open profile reloads.
 */
package com.evletra.tanz.data.event

class TanzEventProfileFollowedChanged
