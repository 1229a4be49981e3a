/*
 * Bus event posted after a user was blocked, so lists that show users reload.
 */
package com.evletra.tanz.data.event

class TanzEventBlockSync
