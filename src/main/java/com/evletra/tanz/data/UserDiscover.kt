/*
 * A user's discover detail: the user and their profile wall. getUserProfileMediaList turns the
 * pictures a User carries into profile-wall entries.
 */
package com.evletra.tanz.data

data class UserDiscover(
    var user: User? = null,
    var pic_video_list: List<UserProfileMedia>? = null
) {
    companion object {
        @JvmStatic
        fun getUserProfileMediaList(medias: List<ImageInfo>?): List<UserProfileMedia> =
            medias?.map {
                UserProfileMedia(it.id, UserProfileMedia.TYPE_PICTURE, it.url, it.url, it.width, it.height)
            } ?: emptyList()
    }
}
