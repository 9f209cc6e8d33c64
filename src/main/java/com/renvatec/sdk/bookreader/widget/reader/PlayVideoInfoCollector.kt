/*
 * Collects a VideoInfo flow, passing each value straight to the container's playVideoInfo without
 * delay or filtering.
 */
package com.renvatec.sdk.bookreader.widget.reader

import com.renvatec.sdk.bookreader.data.VideoInfo
import kotlinx.coroutines.flow.FlowCollector

internal class PlayVideoInfoCollector(private val container: VideoInfoContainer) :
    FlowCollector<VideoInfo> {

    override suspend fun emit(value: VideoInfo) {
        container.playVideoInfo(value)
    }
}
