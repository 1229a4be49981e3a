/*
 * Bus event posted after the app's online-status table was refreshed; visible rows redraw.
 */
package com.evletra.tanz.data.event

class TanzEventOnlineStatusSync
