/*
 * Drives read-aloud playback for one reading mode on top of the book reader activity and its
 * shared player. The constructor sets up everything else: a player listener that moves to the next
 * track when playback ends, collectors on the view model's track and video flows that set the
 * current track and clear the pause flag, and a destroy observer that stops reading. startReading
 * snapshots the subclass's trackList and starts playback. Page changes, continueReading and
 * pauseReading then control bookDataProvider. Most actions are skipped unless reading has started
 * and readingMode() matches the book's mode.
 */
package com.renvatec.sdk.bookreader.helper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.listener.BookPageChangeListener
import com.renvatec.sdk.bookreader.provide.BookDataProvider
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.nb_tools.media.core.IMediaPlayer
import com.renvatec.sdk.nb_tools.media.core.PlayerListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/* * 纯读模式下，负责做朗读帮助类
 *  给外部提供一个全局的操作方法和唯一实现
 *
* */
abstract class BaseReadingHelper(
    protected val activity: BookReaderActivity
) : BookPageChangeListener {
    // 是否处于阅读状态
    private var isEnterReading: Boolean = false

    /**
     * 当前播放的音频信息,外部获取当前播放的音频信息,只读不可写
     */
    var currentPlayTrack: TrackInfo? = null
        protected set

    /**
     * 跟随当前朗读模式的所有音频元素,所有的纯朗读的音视频全部来自于这里
     */
    var allTrackInfoList: List<TrackInfo> = emptyList()
        private set

    /**
     * Resolved on first use rather than when the helper is constructed.
     */
    protected val bookDataProvider: BookDataProvider by lazy { activity.bookDataProvider }

    /*全局共享ViewModel实例,直接使用*/
    protected val viewModel: BookVM by lazy { ViewModelProvider(activity)[BookVM::class.java] }

    /**
     * Starts as true, so isPause() reports paused before any reading has begun.
     */
    private val _isPauseReadingFlow: MutableStateFlow<Boolean> = MutableStateFlow(true)
    val isPauseReadingFlow: StateFlow<Boolean> = _isPauseReadingFlow

    init {
        // 监听播放完毕,进行是否自动播放下一个的处理
        activity.remotePlayerHelper?.setPlayerListener(object : PlayerListener {
            override fun onEvents(player: IMediaPlayer, events: Player.Events) {
            }

            override fun onPlayerStateChanged(playbackState: Int) {
                // The player is shared, so end events are ignored while the book is in a different
                // reading mode.
                if (!isTargetReadingMode())
                    return
                if (playbackState == Player.STATE_ENDED) {
                    trackPlayEndToNext()
                }
            }

            override fun onPlayerSpeedChanged(speed: Float) {
            }

            override fun onVolumeChanged(volume: Float) {
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
            }

            override fun onProgressUpdate(progress: Long) {
            }

            override fun onPlayerError(error: Exception) {
            }
        }, activity.lifecycle)

        // 音频信息变化时,更新当前播放的音频并退出暂停状态
        activity.lifecycleScope.launch {
            viewModel.bookInfoFlow4Track.collect { info ->
                if (info == null) return@collect
                // This also moves the anchor that getNextPlayTrack counts from.
                currentPlayTrack = info //播放的就是当前的value值
                isPauseReading(false)
            }
        }

        // 视频信息变化时,以视频关联的第一个音频作为当前播放的音频
        activity.lifecycleScope.launch {
            viewModel.bookInfoFlow4Video.collect { info ->
                if (info == null) return@collect
                currentPlayTrack = info.relatedFirstTrack
                isPauseReading(false)
            }
        }

        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                stopReading()
            }
        })
    }

    /**
     * indexOf gives -1 when currentPlayTrack is null or not in the list, so the result is index 0,
     * the first track. After the last track the index equals the list size and getOrNull returns
     * null.
     */
    private fun getNextPlayTrack(): TrackInfo? =
        allTrackInfoList.getOrNull(allTrackInfoList.indexOf(currentPlayTrack) + 1)

    //是否暂停状态 ,不对外提供,只做内部判断读取状态
    private fun isPauseReading(isPauseReading: Boolean) {
        // The value changes only once the launched coroutine runs, unlike stopReading, which sets
        // it directly with update.
        activity.lifecycleScope.launch {
            _isPauseReadingFlow.emit(isPauseReading)
        }
    }

    //确认该书信息是否处于阅读状态,因为纯朗读和假朗读都会对这个状态有影响
    protected fun isTargetReadingMode(): Boolean {
        return readingMode() == activity.bookItem.modelAsTrackMode()
    }

    abstract val trackList: List<TrackInfo>?
    abstract fun readingMode(): TrackMode

    abstract fun exit()

    fun continueReading() {
        // startReading itself returns early when the reading mode does not match.
        if (!inProcess()) {
            startReading()
            return
        }
        isPauseReading(false)
        // playNextTrackInfo prefers currentPlayTrack, so this resumes the same track rather than
        // advancing.
        playNextTrackInfo()
    }

    //停止朗读
    protected fun stopReading() {
        if (inProcess()) {
            // Set directly so the paused state holds at once, including during onDestroy.
            _isPauseReadingFlow.update { true }
            bookDataProvider.stopPlay()
            // allTrackInfoList and currentPlayTrack are kept, so a later startReading refreshes
            // the list but resumes the same track.
            isEnterReading = false
        }
    }

    fun inProcess(): Boolean = isEnterReading

    /*
    * 只是通用的逻辑,但是每个阅读模式还是不同,要给出抽象让子类设置
    * */
    protected open fun startReading() {
        if (!isTargetReadingMode())
            return
        // A null trackList becomes an empty list. Playback then starts only if currentPlayTrack is
        // already set.
        allTrackInfoList = trackList.orEmpty()
        isEnterReading = true
        isPauseReading(false)//设置不是暂停状态
        playNextTrackInfo()
    }

    // 页面切换后,继续阅读
    override fun onBookPageChange(index: Int, bookPage: BookPage) {
        if (!inProcess() || !isTargetReadingMode())
            return
        isPauseReading(false)//设置不是暂停状态
        pageChangeContinueRead(bookPage)
    }

    // 页面切换后,延时继续播放;音频列表尚未准备好时稍后重试
    private fun pageChangeContinueRead(bookPage: BookPage) {
        // This retries every 500 ms for as long as the list stays empty. The coroutines end when
        // the lifecycle scope is cancelled.
        if (allTrackInfoList.isEmpty()) {
            activity.lifecycleScope.launch {
                delay(500)
                pageChangeContinueRead(bookPage)
            }
            return
        }
        activity.lifecycleScope.launch {
            delay(500)
            playNextTrackInfo()
        }
    }

    // 播放当前音频,没有时从列表的第一个开始
    private fun playNextTrackInfo() {
        // For example, with currentPlayTrack null and the list [A, B], A is played. With an empty
        // list nothing is played.
        val track = currentPlayTrack ?: getNextPlayTrack() ?: return
        bookDataProvider.startPlay(allTrackInfoList, track)
    }

    fun pauseReading() {
        isPauseReading(true)
        bookDataProvider.pausePlay()
    }

    //当前音视频列表是当前阅读部分,需要考虑到暂停状态等
    fun needPlayVideoInfo(trackInfo: TrackInfo): Boolean {
        // A paused reader never asks for a track to play, even when it is the current one.
        if (isPause()) {
            return false
        }
        // The match uses TrackInfo's equals, and the reader must also be started and in its own
        // mode.
        return trackInfo == currentPlayTrack && inProcess() && isTargetReadingMode()
    }

    fun isPause(): Boolean = isPauseReadingFlow.value

    private fun trackPlayEndToNext() {
        // For example, with the list [A, B, C] and B current, C is played. With C current nothing
        // happens. This method does not change currentPlayTrack; only the view model flows do.
        getNextPlayTrack()?.let {
            //不是空就播放下一个
            bookDataProvider.startPlay(allTrackInfoList, it)
        }
    }
}
