/*
 * Bus event posted when the server asks the app to show its rating dialog.
 */
package com.evletra.tanz.data.event

class TanzEventRatePsh
