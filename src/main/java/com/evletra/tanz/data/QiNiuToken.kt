/*
 * Reply of qiniu_token: one upload token per media kind and the time (ms) they expire.
 */
package com.evletra.tanz.data

data class QiNiuToken(
    var image_token: String? = null,
    var video_token: String? = null,
    var voice_token: String? = null,
    var expire_time: Long = 0
)
