/*
 * Reply of follow/yes and follow/no: the follow state now (1 followed).
 */
package com.evletra.tanz.data

data class FollowResp(var follow: Int = 0)
