/*
 * Fades in each TrackFollowElementView child of a TrackInfoContainer that is currently GONE, using
 * the SDK's configured animation duration. setFollowContainer must be called before
 * showAllFollowTrack, since the container field is lateinit.
 */
package com.renvatec.sdk.bookreader.delegate.track

import android.view.View
import androidx.core.view.children
import com.renvatec.sdk.bookreader.widget.reader.TrackFollowElementView
import com.renvatec.sdk.bookreader.widget.reader.TrackInfoContainer
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.animation.AnimationHelper

class FollowTrackClickDelegate : IFollowTrackClick {

    private lateinit var container: TrackInfoContainer

    override fun showAllFollowTrack() {
        container.children.forEach {
            // Children of other types, or ones that are VISIBLE or INVISIBLE, are left untouched.
            if (it is TrackFollowElementView && it.visibility == View.GONE) {
                AnimationHelper.alphaIn(it, PdpSDKManager.config.animationDuration)
            }
        }
    }

    override fun setFollowContainer(container: TrackInfoContainer) {
        this.container = container
    }
}
