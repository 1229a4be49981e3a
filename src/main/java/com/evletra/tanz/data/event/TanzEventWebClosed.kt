/*
 * Bus event posted when the web/scheme screen closed.
 */
package com.evletra.tanz.data.event

class TanzEventWebClosed
