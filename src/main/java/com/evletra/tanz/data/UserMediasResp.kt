/*
 * Reply of profile/pic_video_list: the signed-in user's profile wall.
 */
package com.evletra.tanz.data

data class UserMediasResp(var pic_video_list: List<UserProfileMedia>? = null)
