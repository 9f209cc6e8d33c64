/*
 * Plays one track at a time through a platform MediaPlayer. It publishes the current track in a
 * state flow and reports each change to its listeners as a media3 playback state, a playing flag
 * and events. play releases the previous player before making a new one, so at most one
 * MediaPlayer is held. stop releases that player and clears the current track.
 */
package com.renvatec.sdk.nb_tools.media.core

import android.media.MediaPlayer
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.FlagSet
import androidx.media3.common.Player
import com.renvatec.sdk.bookreader.data.TrackInfo
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Plays a book's tracks, one at a time, with the platform's media player, and tells its listeners
 * the playback state and events.
 */
class TrackPlayer : IMediaPlayer {
    /**
     * Copy-on-write, so a listener can add or remove listeners while it is being notified without
     * breaking the loop.
     */
    private val listeners = CopyOnWriteArrayList<PlayerListener>()
    private var mediaPlayer: MediaPlayer? = null

    private val _currentTrackFlow = MutableStateFlow<TrackInfo?>(null)
    val currentTrackFlow = _currentTrackFlow.asStateFlow()

    override val currentTrack: TrackInfo?
        get() = _currentTrackFlow.value

    /** A listener that is already added is not added twice. */
    override fun addListener(listener: PlayerListener) {
        listeners.addIfAbsent(listener)
    }

    override fun removeListener(listener: PlayerListener) {
        listeners.remove(listener)
    }

    /** Adds the listener until the lifecycle is destroyed. */
    fun setPlayerListener(listener: PlayerListener, lifecycle: Lifecycle) {
        addListener(listener)
        // Removal is tied to the lifecycle's destroy, so callers do not need to remove the
        // listener themselves.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                removeListener(listener)
            }
        })
    }

    /** Stops what plays and plays the track from its start. */
    fun play(track: TrackInfo) {
        mediaPlayer?.release()
        // Published before preparing, so listeners briefly see the track even when play fails;
        // stop in the catch then clears it.
        _currentTrackFlow.value = track
        val player = MediaPlayer().also { mediaPlayer = it }
        try {
            player.apply {
                // Completion reports STATE_ENDED without clearing the current track or releasing
                // the player.
                setOnCompletionListener { changeState(Player.STATE_ENDED, false) }
                setDataSource(track.audio_url)
                // setDataSource and prepare block and may throw, which sends control to the catch
                // below.
                prepare()
                start()
            }
            changeState(Player.STATE_READY, true)
        } catch (error: Exception) {
            // stop sends STATE_IDLE to listeners before they receive the error.
            stop()
            listeners.forEach { it.onPlayerError(error) }
        }
    }

    fun pause() {
        // Only a playing player is paused, so a second pause sends no state.
        mediaPlayer?.takeIf { it.isPlaying }?.let {
            it.pause()
            changeState(Player.STATE_READY, false)
        }
    }

    fun stop() {
        mediaPlayer?.release()
        mediaPlayer = null
        _currentTrackFlow.value = null
        // Sent even when nothing was playing.
        changeState(Player.STATE_IDLE, false)
    }

    private fun changeState(playbackState: Int, isPlaying: Boolean) {
        // Every change flags both events, whether or not each value changed; each listener gets
        // the state, then isPlaying, then the events.
        val events = Player.Events(
            FlagSet.Builder().addAll(Player.EVENT_PLAYBACK_STATE_CHANGED, Player.EVENT_IS_PLAYING_CHANGED).build()
        )
        listeners.forEach {
            it.onPlayerStateChanged(playbackState)
            it.onIsPlayingChanged(isPlaying)
            it.onEvents(this, events)
        }
    }
}
