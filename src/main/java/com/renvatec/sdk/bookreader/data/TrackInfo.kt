package com.renvatec.sdk.bookreader.data

import android.graphics.RectF

/**
 * A track: an area of a page and the audio read for it. Equality leaves the page out.
 */
data class TrackInfo(
    val track_id: Int = 0,
    val audio_url: String? = null,
    val left: Float = 0f,
    val top: Float = 0f,
    val right: Float = 0f,
    val bottom: Float = 0f,
) : BaseElementInfo() {
    fun getShowRect() = RectF(left, top, right, bottom)
}

data class VideoInfo(
    val video_url: String? = null,
    val relatedFirstTrack: TrackInfo? = null,
) : BaseElementInfo()
