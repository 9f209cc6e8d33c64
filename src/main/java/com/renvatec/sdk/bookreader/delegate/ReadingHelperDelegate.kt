/*
 * Creates the repeat and continue reading helpers for a BookReaderActivity and also listens to the
 * media player. initReadingHelper stores the activity and builds both helpers from its view model
 * and that model's track dispatcher. It has to run before the getters or any playback-ended
 * callback, because the getters unwrap with !! and the activity field is lateinit. Player events
 * pass the current track on to the repeat helper, and the end of playback may clear the view
 * model's current track.
 */
package com.renvatec.sdk.bookreader.delegate

import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.helper.ContinueReadingHelper
import com.renvatec.sdk.bookreader.helper.RepeatReadingHelper
import com.renvatec.sdk.bookreader.widget.reader.translation.SplittingSentenceView
import com.renvatec.sdk.data.isContinue
import com.renvatec.sdk.data.isRepeat
import com.renvatec.sdk.nb_tools.media.core.IMediaPlayer
import com.renvatec.sdk.nb_tools.media.core.PlayerListener
import com.renvatec.sdk.sdk_rj.R

class ReadingHelperDelegate : IReadingHelper, PlayerListener {

    private var repeatReadingHelper: RepeatReadingHelper? = null

    private var continueReadingHelper: ContinueReadingHelper? = null

    private lateinit var activity: BookReaderActivity

    /**
     * Throws NullPointerException when called before initReadingHelper, and the same holds for the
     * repeat getter below.
     */
    override fun getContinueReadingHelper(): ContinueReadingHelper {
        return continueReadingHelper!!
    }

    override fun getRepeatReadingHelper(): RepeatReadingHelper {
        return repeatReadingHelper!!
    }

    override fun initReadingHelper(activity: BookReaderActivity) {
        this.activity = activity

        val viewModel = activity.viewModel
        val trackDispatcher = viewModel.trackDispatcher

        this.repeatReadingHelper = RepeatReadingHelper(
            activity,
            trackDispatcher,
            viewModel,
        )

        this.continueReadingHelper = ContinueReadingHelper(
            activity.lifecycleScope,
            trackDispatcher,
            viewModel
        )
    }

    /**
     * Can be called before initialisation: the null-safe calls skip forwarding when there is no
     * repeat helper yet or no current track.
     */
    override fun onEvents(player: IMediaPlayer, events: Player.Events) {
        player.currentTrack?.let {
            repeatReadingHelper?.onInvalidPlay(it)
        }
    }

    override fun onPlayerStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) {
            val trackMode = activity.viewModel.currentTrackMode
            // A missing view counts as not looping, so in plain playback the track is still
            // cleared.
            val splittingSentenceView =
                activity.findViewById<SplittingSentenceView>(R.id.splitting_sentence_view)
            if (!trackMode.isContinue() && !trackMode.isRepeat() &&
                (splittingSentenceView == null || !splittingSentenceView.isLoop())
            ) {
                // 非连读、复读且非循环拆句时，播放结束后重置当前音轨为空
                activity.viewModel.setCurrentPlayTrack(null)
            }

        }
    }

    /**
     * The remaining callbacks do nothing here.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) = Unit

    override fun onPlayerError(error: Exception) = Unit

    override fun onPlayerSpeedChanged(speed: Float) = Unit

    override fun onProgressUpdate(progress: Long) = Unit

    override fun onVolumeChanged(volume: Float) = Unit
}
