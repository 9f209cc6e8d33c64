/*
 * A player that exposes its current track and notifies the listeners added to it; TrackPlayer
 * implements it.
 */
package com.renvatec.sdk.nb_tools.media.core

import androidx.media3.common.Player
import com.renvatec.sdk.bookreader.data.TrackInfo

interface IMediaPlayer {
    /**
     * Null when nothing is loaded; TrackPlayer clears it on stop.
     */
    val currentTrack: TrackInfo?
    fun addListener(listener: PlayerListener)
    fun removeListener(listener: PlayerListener)
}

/** The player's states and events, in media3's [Player] terms. */
interface PlayerListener {
    fun onEvents(player: IMediaPlayer, events: Player.Events)
    fun onPlayerStateChanged(playbackState: Int)
    fun onIsPlayingChanged(isPlaying: Boolean)
    fun onPlayerError(error: Exception)
    fun onPlayerSpeedChanged(speed: Float)
    fun onProgressUpdate(progress: Long)
    fun onVolumeChanged(volume: Float)
}
