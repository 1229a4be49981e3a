/*
 * Bus event posted when the socket auth reply changed the stored app-update prompt; the main
 * screen re-reads the update state.
 */
package com.evletra.tanz.data.event

class TanzEventAppUpdate
