/*
 * Holds the open book's reader state and acts as an event hub between the reader's components, its
 * player and the host SDK callback. Each event has a private Mutable flow that only this class
 * writes to, and callers collect a read-only view of it. Flows built with replay 1 hand their
 * latest value to collectors that subscribe later. Flows with no replay and no buffer deliver only
 * to collectors that are active at emit time, and the event is dropped when none are. Page changes
 * also go straight to the registered listeners and the SDK callback. Repositories, the data
 * provider and the big-data service come lazily from Koin on first use.
 */
package com.renvatec.sdk.bookreader.viewmodel

import android.content.Intent

import com.fort.andJni.JniLib1740383342
import com.renvatec.sdk.bookreader.activity.printerType
import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.constant.ReciteState
import com.renvatec.sdk.bookreader.data.BookAudio
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.data.ReaderSettingEvent
import com.renvatec.sdk.bookreader.data.RequestMagicBookResult
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.data.VideoInfo
import com.renvatec.sdk.bookreader.listener.BookPageChangeListener
import com.renvatec.sdk.bookreader.provide.BookDataProvider
import com.renvatec.sdk.bookreader.repository.BookDataRepository
import com.renvatec.sdk.bookreader.repository.BookInitRepository
import com.renvatec.sdk.callback.PdpSDKCallback
import com.renvatec.sdk.data.BookInitialize
import com.renvatec.sdk.data.PdpSDKBookInfo
import com.renvatec.sdk.data.PdpSDKButton
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.init.service.IPepBigDataService
import com.renvatec.sdk.nb_tools.base.BaseVM
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.media.core.TrackPlayer
import com.renvatec.sdk.nb_tools.persistence.db.NBMagicBookDB
import com.renvatec.sdk.nb_tools.persistence.db.RoomBookInfo
import com.renvatec.sdk.nb_tools.persistence.db.RoomBookInfoDao
import com.renvatec.sdk.nb_tools.throttleFirst
import com.jinxin.sdk.evaluate.data.EvaluationData

import org.koin.java.KoinJavaComponent

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/*
 * 书本的视图模型，主要缓存当前书的信息、定义事件、观察者
 * */
class BookVM : BaseVM() {
    /**
     * Resolved from Koin on first access and kept for the life of the view model; its engineType,
     * page_no and bookId are read by the page-change log and the bookmark lookup.
     */
    val initRepo: BookInitRepository by lazy { KoinJavaComponent.get<BookInitRepository>(BookInitRepository::class.java) }
    private val bookRepo: BookDataRepository by lazy { KoinJavaComponent.get<BookDataRepository>(BookDataRepository::class.java) }
    private val pepBigDataService: IPepBigDataService by lazy { KoinJavaComponent.get<IPepBigDataService>(IPepBigDataService::class.java) }
    var beginEvaluateTime: Long = 0
    var lastTrackMode: TrackMode? = null

    val pDPSDKBookInfo: PdpSDKBookInfo
        get() = JniLib1740383342.cL(this, 637) as PdpSDKBookInfo

    val sDKCallback: PdpSDKCallback?
        get() = JniLib1740383342.cL(this, 643) as PdpSDKCallback?

    private fun onBookOpened() {
        sDKCallback?.bookOpened(pDPSDKBookInfo)
    }

    val currentPlayTrack: TrackInfo?
        get() = JniLib1740383342.cL(this, 633) as TrackInfo?

    fun setCurrentPlayTrack(trackInfo: TrackInfo?) {
        JniLib1740383342.cV(this, trackInfo, 661)
    }

    /**
     * Returns early only when both the new value and the current track are null, so repeated
     * clears do not re-emit. Any non-null value is emitted even if it equals the current one. For
     * example, current A with new null emits null.
     */
    private suspend fun innerSetCurrentPlayTrack(trackInfo: TrackInfo?) {
        if (trackInfo == null && currentPlayTrack == null) {
            return
        }
        _currentPlayTrackFlow.emit(trackInfo)
    }

    val currentPlayVideo: VideoInfo?
        get() = JniLib1740383342.cL(this, 634) as VideoInfo?

    fun setCurrentPlayVideo(videoInfo: VideoInfo?) {
        JniLib1740383342.cV(this, videoInfo, 662)
    }

    var currentTrackMode: TrackMode
        get() = JniLib1740383342.cL(this, 635) as TrackMode
        private set(mode) {
            JniLib1740383342.cV(this, mode, 676)
        }

    /**
     * Shared source of the page list, current page, page index, orientation flag, player and magic
     * book; several members here read through it on every access rather than caching.
     */
    val bookDataProvider: BookDataProvider by lazy { KoinJavaComponent.get<BookDataProvider>(BookDataProvider::class.java) }

    /**
     * The book's player: it plays the tracks that the reading helpers dispatch.
     */
    val trackDispatcher: TrackPlayer
        get() = bookDataProvider.player

    /**
     * The track that starts playing; null once playback stops.
     */
    val bookInfoFlow4Track: Flow<TrackInfo?>
        get() = trackDispatcher.currentTrackFlow

    /**
     * Replay of 1 hands a component container built after the reader started the book's start data.
     */
    private val _bookInitialize = MutableSharedFlow<BookInitialize>(1, 0)
    val bookInitialize = _bookInitialize.asSharedFlow()

    /**
     * The emit runs inside launch so this non-suspending method can call the suspending emit; with
     * replay 1 the latest start data stays available to later collectors.
     */
    fun onBookInitialize(bookInitialize: BookInitialize) {
        launch {
            _bookInitialize.emit(bookInitialize)
        }
    }

    private val _bookFlow = MutableSharedFlow<RequestMagicBookResult>(1, 0)
    val bookFlow = _bookFlow.asSharedFlow()

    /**
     * Recomputed from the provider on every read; holding the returned list does not track later
     * page list updates.
     */
    val bookPageList: List<BookPage>
        get() = bookDataProvider.getBookPageList()
    val currentBookPage get() = bookDataProvider.getCurrentBookPage()

    /**
     * Starts as false and is changed here only by updateOrientation.
     */
    private val _isLandscapeFlow = MutableStateFlow(false)
    val isLandscapeFlow = _isLandscapeFlow.asStateFlow()

    private val _bookPageListFlow = MutableSharedFlow<List<BookPage>>(1, 0)
    val bookPageListFlow: SharedFlow<List<BookPage>> = _bookPageListFlow.asSharedFlow()

    /**
     * No replay and no buffer, so emit suspends until every active collector has taken the event.
     * An event sent while nobody collects is lost.
     */
    private val _readerSettingEventFlow = MutableSharedFlow<ReaderSettingEvent>()
    val readerSettingEventFlow = _readerSettingEventFlow.asSharedFlow()

    /**
     * A copy-on-write list lets listeners add or remove themselves while onBookPageChange is
     * iterating. The loop walks a snapshot, so a listener added mid-dispatch is first called on
     * the next page change.
     */
    private val pageChangeListenerList = CopyOnWriteArrayList<BookPageChangeListener>()

    /**
     * Same rule as the track version: null is skipped only when no video is current, and every
     * non-null value is emitted.
     */
    private suspend fun innerSetCurrentPlayVideo(videoInfo: VideoInfo?) {
        if (videoInfo == null && currentPlayVideo == null) {
            return
        }
        _currentPlayVideoFlow.emit(videoInfo)
    }

    private val _currentPlayTrackFlow = MutableSharedFlow<TrackInfo?>(1, 0)
    val currentPlayTrackFlow = _currentPlayTrackFlow.asSharedFlow()

    private val _currentPlayVideoFlow = MutableSharedFlow<VideoInfo?>(1, 0)
    val currentPlayVideoFlow = _currentPlayVideoFlow.asSharedFlow()
    val bookInfoFlow4Video: Flow<VideoInfo?> = currentPlayVideoFlow

    private val _followTrackClickFlow = MutableSharedFlow<TrackInfo>()
    val followTrackClickFlow = _followTrackClickFlow.asSharedFlow().throttleFirst()

    private val _scoreTrackClickFlow = MutableSharedFlow<TrackInfo>()
    val scoreTrackClickFlow = _scoreTrackClickFlow.asSharedFlow().throttleFirst()

    private val _updateEvaluationTrackFlow = MutableSharedFlow<TrackInfo>()
    val updateEvaluationTrackFlow = _updateEvaluationTrackFlow.asSharedFlow()

    private val _trackContainerEmptyClickFlow = MutableSharedFlow<Boolean>()
    val trackContainerEmptyClickFlow = _trackContainerEmptyClickFlow.asSharedFlow()

    private val _followReciteEnableFlow = MutableSharedFlow<Boolean>(1, 0)
    val followReciteEnableFlow = _followReciteEnableFlow.asSharedFlow()

    /**
     * A StateFlow starting at NORMAL; setting an equal value does not notify collectors again.
     */
    private val _currentTrackModeFlow = MutableStateFlow(TrackMode.NORMAL)
    val currentTrackModeFlow = _currentTrackModeFlow.asStateFlow()

    private val _catalogVisibleFlow = MutableStateFlow(false)
    val catalogVisibleFlow = _catalogVisibleFlow.asStateFlow()

    /**
     * Null, or a pair with a null side, means the repeat range is not complete yet;
     * setRepeatStartOrEndTrack fills it start first, then end.
     */
    private val _repeatReadScopeTrackFlow = MutableStateFlow<Pair<TrackInfo?, TrackInfo?>?>(null)//repeat读时，start和end
    val repeatReadScopeTrackFlow = _repeatReadScopeTrackFlow.asStateFlow()

    private val _requirePageTurningFlow = MutableSharedFlow<Pair<Int, Boolean>>()//是否需要翻页及翻页方向，true-下一页，false-上一页
    val requirePageTurningFlow = _requirePageTurningFlow.asSharedFlow()

    /**
     * The Boolean is true when addComponent announces a component and false when removeComponent
     * does.
     */
    private val _componentLifecycleFlow = MutableSharedFlow<Pair<IComponent, Boolean>>()
    val componentLifecycleFlow = _componentLifecycleFlow.asSharedFlow()

    private val _allowPageTurningFlow = MutableSharedFlow<Boolean>()
    val allowPageTurningFlow = _allowPageTurningFlow.asSharedFlow()

    private val _reciteCheckedTrackInfoFlow = MutableSharedFlow<Pair<Boolean, TrackInfo>>()
    val reciteCheckedTrackInfoFlow = _reciteCheckedTrackInfoFlow.asSharedFlow()

    private val _reciteStateFlow = MutableSharedFlow<ReciteState>()
    val reciteStateFlow = _reciteStateFlow.asSharedFlow()

    private val _restartEvaluationFlow = MutableSharedFlow<Boolean>()
    val restartEvaluationFlow = _restartEvaluationFlow.asSharedFlow()

    val isLandscape: Boolean
        get() = JniLib1740383342.cZ(this, 648)

    fun isBuy(): Boolean = JniLib1740383342.cZ(this, 647)

    fun initBookData(intent: Intent) {
        JniLib1740383342.cV(this, intent, 646)
    }

    fun setShowCatalogComponent(show: Boolean) {
        _catalogVisibleFlow.value = show
    }

    /**
     * Flips whatever value is current; collectors see the toggle because the new value always
     * differs from the old one.
     */
    fun showOrHideCatalogComponent() {
        _catalogVisibleFlow.value = !_catalogVisibleFlow.value
    }

    fun enterFollowEvaluation(trackInfo: TrackInfo) {
        JniLib1740383342.cV(this, trackInfo, 621)
    }

    fun showTrackEvaluationResult(trackInfo: TrackInfo) {
        JniLib1740383342.cV(this, trackInfo, 666)
    }

    fun reciteSelectedTrackInfo(isChecked: Boolean, trackInfo: TrackInfo) {
        JniLib1740383342.cV(this, isChecked, trackInfo, 652)
    }

    fun enterContinueReadingMode() {
        JniLib1740383342.cV(this, 620)
    }

    fun exitContinueReadingMode() {
        JniLib1740383342.cV(this, 625)
    }

    /**
     * The enable state goes through bookRepo rather than being set on a flow here.
     */
    fun enableFollowReciteTrack() {
        bookRepo.setFollowReciteEnable(true)
    }

    fun disableFollowReciteTrack() {
        bookRepo.setFollowReciteEnable(false)
    }

    fun updateBookPageList() {
        JniLib1740383342.cV(this, 670)
    }

    fun getBookData() {
        JniLib1740383342.cV(this, 629)
    }

    /**
     * Writes both the flow and the provider flag, so flow collectors and code that reads
     * bookDataProvider.isLandscape see the same orientation.
     */
    fun updateOrientation(isLandscape: Boolean) {
        _isLandscapeFlow.value = isLandscape
        bookDataProvider.isLandscape = isLandscape
    }

    fun sendReaderSettingEvent(event: ReaderSettingEvent) {
        launch {
            _readerSettingEventFlow.emit(event)
        }
    }

    /*
    * 翻页完成，通知监听者
    * */
    fun onBookPageChange(index: Int) {
        // Logged before the index is overwritten, so the line shows the old index and the new one
        // side by side.
        NBLog.d(
            initRepo.engineType?.let { printerType(it) },
            TAG,
            "onBookPageChange :currentPageIndex = ${bookDataProvider.currentPageIndex}, newIndex = $index, "
        )
        bookDataProvider.currentPageIndex = index
        // While isOrientationChangePageIndex is true, the page change leaves the playing track
        // alone; otherwise null is passed to setCurrentPlayTrack.
        if (!bookDataProvider.isOrientationChangePageIndex) setCurrentPlayTrack(null)
        // Listeners receive currentBookPage as read after the provider's index was updated; the
        // SDK callback is told only after all listeners return.
        pageChangeListenerList.forEach {
            it.onBookPageChange(index, currentBookPage)
        }
        sDKCallback?.onBookPageChanged(pDPSDKBookInfo)
        // The orientation flag is cleared 500 ms later in a coroutine, so any page change inside
        // that window also keeps the playing track, and later ones do not.
        launch {
            delay(500)
            bookDataProvider.isOrientationChangePageIndex = false
        }
    }

    fun swiperToNextPage() {
        JniLib1740383342.cV(this, 667)
    }

    fun swiperToPreviousPage() {
        JniLib1740383342.cV(this, 668)
    }

    /**
     * @param index 目标纵向页面的index
     */
    fun jumpSpecificPageIndex(index: Int, smoothScroll: Boolean? = null) {
        JniLib1740383342.cV(this, index, smoothScroll, 649)
    }

    fun updateEvaluationTrack(trackInfo: TrackInfo) {
        launch {
            _updateEvaluationTrackFlow.emit(trackInfo)
        }
    }

    fun reciteState(reciteState: ReciteState) {
        launch {
            _reciteStateFlow.emit(reciteState)
        }
    }

    fun restartEvaluation(isRestart: Boolean) {
        launch {
            _restartEvaluationFlow.emit(isRestart)
        }
    }

    fun enterRepeatReadingMode() {
        JniLib1740383342.cV(this, 624)
    }

    fun exitRepeatReadingMode() {
        JniLib1740383342.cV(this, 628)
    }


    /**
     * The first call fills the start, the second fills the end, and any later call does nothing
     * while both are set. Example: (null, null) then A gives (A, null), then B gives (A, B), then
     * C leaves (A, B). If only the end is set, the start is filled and the end is kept.
     */
    fun setRepeatStartOrEndTrack(track: TrackInfo) {
        launch {
            val startTrack = _repeatReadScopeTrackFlow.value?.first
            val endTrack = _repeatReadScopeTrackFlow.value?.second
            if (startTrack == null) {
                _repeatReadScopeTrackFlow.emit(track to endTrack)
            } else if (endTrack == null) {
                _repeatReadScopeTrackFlow.emit(startTrack to track)
            }
        }
    }

    /**
     * These read the value directly, while setRepeatStartOrEndTrack writes inside launch, so a
     * read made right after a set may still return the earlier pair.
     */
    fun getRepeatStartTrack(): TrackInfo? = _repeatReadScopeTrackFlow.value?.first
    fun getRepeatEndTrack(): TrackInfo? = _repeatReadScopeTrackFlow.value?.second

    fun trackContainerEmptyClick() {
        launch {
            _trackContainerEmptyClickFlow.emit(true)
        }
    }

    /**
     * Component announcements are not replayed; a collector that subscribes after this emit never
     * learns of the component.
     */
    fun addComponent(component: IComponent) {
        launch {
            _componentLifecycleFlow.emit(component to true)
        }
    }

    fun removeComponent(component: IComponent) {
        launch {
            _componentLifecycleFlow.emit(component to false)
        }
    }

    fun saveBookmark() {
        JniLib1740383342.cV(this, 657)
    }

    fun saveTrackFollowEvaluationToDB(page: BookPage, trackInfo: TrackInfo, data: EvaluationData) {
        JniLib1740383342.cV(this, page, trackInfo, data, 658)
    }

    fun saveTrackReciteEvaluationToDB(page: BookPage, trackInfo: TrackInfo, data: EvaluationData) {
        JniLib1740383342.cV(this, page, trackInfo, data, 659)
    }

    /**
     * suspendCoroutineUninterceptedOrReturn passes the continuation to the lambda, which either
     * returns the list at once or returns COROUTINE_SUSPENDED and resumes the continuation later;
     * the four methods below follow the same pattern.
     */
    suspend fun getPageTrackEvaluationFromDB(page: BookPage, trackMode: TrackMode): List<EvaluationData> =
        suspendCoroutineUninterceptedOrReturn { JniLib1740383342.cL(this, page, trackMode, it, 638) }

    suspend fun getPageTrackFollowEvaluationFromDB(page: BookPage): List<EvaluationData> =
        suspendCoroutineUninterceptedOrReturn { JniLib1740383342.cL(this, page, it, 639) }

    suspend fun getPageTrackReciteEvaluationFromDB(page: BookPage): List<EvaluationData> =
        suspendCoroutineUninterceptedOrReturn { JniLib1740383342.cL(this, page, it, 640) }

    suspend fun getTrackFollowEvaluationFromDB(trackInfoList: List<TrackInfo>): List<EvaluationData> =
        suspendCoroutineUninterceptedOrReturn { JniLib1740383342.cL(this, trackInfoList, it, 644) }

    suspend fun getTrackReciteEvaluationFromDB(trackInfoList: List<TrackInfo>): List<EvaluationData> =
        suspendCoroutineUninterceptedOrReturn { JniLib1740383342.cL(this, trackInfoList, it, 645) }

    /**
     * The list accepts duplicates, so a listener added twice is called twice per page change;
     * remove drops one occurrence per call.
     */
    fun addPageChangeListener(listener: BookPageChangeListener) {
        pageChangeListenerList.add(listener)
    }

    fun removePageChangeListener(listener: BookPageChangeListener) {
        pageChangeListenerList.remove(listener)
    }

    //查找书签页码：先按页码查找，找不到再按保存的书签页查找，再根据横竖屏和当前播放的音轨、视频换算index，找不到就返回第一页
    private suspend fun getBookmarkIndex(
        specialBookPage: BookPage?,
        showList: List<BookPage>
    ): Int {
        // Page resolution order: the given page first; then page_no when it is non-empty, where
        // "0" means the first shown page and any other value matches a page or its right-hand page
        // by pageNo. When that finds nothing, the bookmark page id saved in the database for the
        // book is tried.
        val bookPage = specialBookPage ?: run {
            initRepo.page_no?.takeIf { it.isNotEmpty() }?.let {
                if (it != "0") showList.find { page -> page.pageNo == it || page.rightBookPage?.pageNo == it }
                else showList.firstOrNull()
            } ?: run {
                val bookInfoDao: RoomBookInfoDao = NBMagicBookDB.getBookInfoDao(PdpSDKManager.getApplication())
                val bookInfo: RoomBookInfo? = bookInfoDao.getBookInfo(initRepo.bookId ?: "")
                val bookmarkPageId = bookInfo?.bookmarkPageId
                showList.find {
                    // A book with no saved bookmark id matches no page, leaving bookPage null.
                    bookmarkPageId != null && (it.page_id == bookmarkPageId || it.rightBookPage?.page_id == bookmarkPageId)
                }
            }
        }
        // In landscape the horizontal index is returned straight away, and the playing track or
        // video is not consulted.
        if (isLandscape) return bookPage?.horizontalPageIndex ?: 0
        // In portrait, a playing track found in the page's track list gives its own bookPage's
        // vertical index, which may be a different vertical page from bookPage; the video check
        // runs only if the track did not decide.
        currentPlayTrack?.let { track ->
            val trackList = bookPage?.allTrackInfoList ?: ArrayList()
            val index = trackList.indexOf(track)
            if (index != -1) return trackList[index].bookPage?.verticalPageIndex ?: 0
        }
        currentPlayVideo?.let { video ->
            val videoList = bookPage?.allVideoInfoList ?: ArrayList()
            val index = videoList.indexOf(video)
            if (index != -1) return videoList[index].bookPage?.verticalPageIndex ?: 0
        }
        // When no page was found, index 0 points to the first page.
        return bookPage?.verticalPageIndex ?: 0
    }

    private fun updatePageTurningState() {
        JniLib1740383342.cV(this, 677)
    }

    fun enterFollowReadingMode() {
        JniLib1740383342.cV(this, 622)
    }

    fun exitFollowReadingMode() {
        currentTrackMode = TrackMode.NORMAL
    }

    /**
     * The default data is evaluated at each call, so it is the book info current at that moment,
     * not at construction.
     */
    fun onButtonPress(button: PdpSDKButton, data: PdpSDKBookInfo = pDPSDKBookInfo) {
        JniLib1740383342.cV(this, button, data, 651)
    }

    /**
     * Both exit methods set NORMAL whatever the current mode is, so exitReciteMode called during
     * follow reading also returns to normal mode.
     */
    fun enterReciteMode() {
        currentTrackMode = TrackMode.RECITE
    }

    fun exitReciteMode() {
        currentTrackMode = TrackMode.NORMAL
    }

    fun getAudioIdWithBookPage(specialBookPage: BookPage? = null): String {
        val page = specialBookPage ?: currentBookPage
        val bookAudioList: List<BookAudio> = bookDataProvider.magicBook?.getBookAudio() ?: mutableListOf()
        // The list is scanned from last to first, so the last audio whose page ids contain the
        // page wins. With audios [X covering p1 and p2, Y covering p2], page p2 gives Y's id.
        for (j in bookAudioList.indices.reversed()) {
            if (bookAudioList[j].containsPageIds.contains(page?.page_id)) {
                return bookAudioList[j].audioId
            }
        }
        // Returned when there is no magic book, no audio list, or no audio covering the page.
        return ""
    }

    fun onBookClosed() {
        JniLib1740383342.cV(this, 650)
    }
}
