/*
 * Bus event posted when the server reports that the user's pictures changed.
 */
package com.evletra.tanz.data.event

class TanzEventUserPicsUpdate
