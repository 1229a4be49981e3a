/*
 * Bus event posted when the count of free chat messages changed; the chat input hint refreshes.
 */
package com.evletra.tanz.data.event

class TanzEventIMFreeUpdate
