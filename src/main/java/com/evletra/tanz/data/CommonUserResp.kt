/*
 * Reply of the profile edit endpoints: the user as stored after the edit.
 */
package com.evletra.tanz.data

data class CommonUserResp(var user: User? = null)
