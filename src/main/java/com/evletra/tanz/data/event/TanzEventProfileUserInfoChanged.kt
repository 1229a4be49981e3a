/*
 * Bus event posted when the signed-in user's profile was stored anew.
 */
package com.evletra.tanz.data.event

class TanzEventProfileUserInfoChanged
