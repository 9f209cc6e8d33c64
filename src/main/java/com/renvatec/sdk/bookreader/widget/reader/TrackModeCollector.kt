/*
 * Clears the container's child views on each TrackMode emission, ignoring the emitted value.
 */
package com.renvatec.sdk.bookreader.widget.reader

import com.renvatec.sdk.data.TrackMode
import kotlinx.coroutines.flow.FlowCollector

internal class TrackModeCollector(private val container: VideoInfoContainer) :
    FlowCollector<TrackMode> {
    override suspend fun emit(value: TrackMode) {
        // At an orientation-change page index, the current views stay.
        if (container.bookDataProvider.isOrientationChangePageIndex) { return }
        container.removeAllViews()
    }
}
