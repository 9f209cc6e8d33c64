/*
 * Shows all follow tracks in the container set through setFollowContainer.
 */
package com.renvatec.sdk.bookreader.delegate.track

import com.renvatec.sdk.bookreader.widget.reader.TrackInfoContainer

interface IFollowTrackClick {
    fun showAllFollowTrack()
    fun setFollowContainer(container: TrackInfoContainer)
}
