/*
 * Shows VideoInfo elements as a BaseElementContainer tied to the activity's shared player. Its
 * single PlayerListener is registered in init and again on each attach, and removed on detach.
 * Every listener callback and every override, plus playVideoInfo, forwards its arguments with a
 * distinct integer to the native library. TrackModeCollector and PlayVideoInfoCollector call into
 * removeAllViews and playVideoInfo.
 */
package com.renvatec.sdk.bookreader.widget.reader

import android.content.Context
import android.util.AttributeSet
import androidx.media3.common.Player
import com.fort.andJni.JniLib1740383342
import com.renvatec.sdk.bookreader.data.BaseElementInfo
import com.renvatec.sdk.bookreader.data.VideoInfo
import com.renvatec.sdk.nb_tools.media.core.IMediaPlayer
import com.renvatec.sdk.nb_tools.media.core.PlayerListener

// Member bodies are implemented in native code through JniLib1740383342.
class VideoInfoContainer(context: Context, attributeSet: AttributeSet) :
    BaseElementContainer<VideoInfo>(context, attributeSet) {

    /**
     * One instance lives as long as the view, so removeListener on detach gets the exact object
     * that was added.
     */
    private val playerListener: PlayerListener

    init {
        playerListener = object : PlayerListener {
            override fun onEvents(player: IMediaPlayer, events: Player.Events) {
                JniLib1740383342.cV(this, player, events, 976)
            }

            override fun onProgressUpdate(progress: Long) {
                JniLib1740383342.cV(this, progress, 981)
            }

            override fun onVolumeChanged(volume: Float) {
                JniLib1740383342.cV(this, volume, 982)
            }

            override fun onPlayerStateChanged(playbackState: Int) {
                JniLib1740383342.cV(this, playbackState, 980)
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                JniLib1740383342.cV(this, isPlaying, 977)
            }

            override fun onPlayerError(error: Exception) {
                JniLib1740383342.cV(this, error, 978)
            }

            override fun onPlayerSpeedChanged(speed: Float) {
                JniLib1740383342.cV(this, speed, 979)
            }
        }
        // This runs after playerListener is assigned, so the player never gets an unset listener.
        // activity must already be usable while the constructor runs.
        activity.player.addListener(playerListener)
    }

    /** A detached container stops listening to the shared player; attached again, it listens again. */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        activity.player.addListener(playerListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        activity.player.removeListener(playerListener)
    }

    override fun onElementClick(info: BaseElementInfo): Boolean {
        return JniLib1740383342.cZ(this, info, 994)
    }

    override fun initContainerData() {
        JniLib1740383342.cV(this, 993)
    }

    override fun flowStatusCollect() {
        JniLib1740383342.cV(this, 991)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getElementInfoList(): List<VideoInfo> {
        // The cast is unchecked, so a list holding another type fails only when an element is read
        // as VideoInfo.
        return JniLib1740383342.cL(this, 992) as List<VideoInfo>
    }

    fun playVideoInfo(videoInfo: VideoInfo) {
        JniLib1740383342.cV(this, videoInfo, 995)
    }
}
