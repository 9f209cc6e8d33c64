/*
 * Suspends 200 ms, then plays videoInfo; cancellation during the wait skips playback.
 */
package com.renvatec.sdk.bookreader.widget.reader

import com.renvatec.sdk.bookreader.data.VideoInfo
import kotlinx.coroutines.delay

internal suspend fun VideoInfoContainer.playVideoInfoAfterDelay(videoInfo: VideoInfo) {
    delay(200)
    playVideoInfo(videoInfo)
}
