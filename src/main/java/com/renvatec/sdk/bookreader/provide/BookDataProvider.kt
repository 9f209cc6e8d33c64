/*
 * Holds the state of one open picture book: the loaded MagicBook, the orientation, the current
 * page index, the selected recite tracks and a TrackPlayer. Page lookups go through magicBook, and
 * isLandscape picks which page list is used, so changing the orientation or the book changes the
 * page that currentPageIndex points at. orderedSelectedReciteList puts the selected tracks in page
 * order by way of getOrderedReciteList, and the play, pause and stop calls go straight to player.
 */
package com.renvatec.sdk.bookreader.provide

import android.graphics.Rect
import com.fort.andJni.JniLib1740383342
import com.renvatec.sdk.bookreader.data.BookInfo
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.data.MagicBook
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.nb_tools.media.core.TrackPlayer

/**
 *
 * 绘本数据提供者类，用于提供绘本相关数据
 */
class BookDataProvider {
    var reciteSelectedTrackList: MutableList<TrackInfo> = mutableListOf()
        set(value) {
            JniLib1740383342.cV(this, value, 536)
        }

    var magicBook: MagicBook? = null
    // 横竖屏，决定页面列表
    var isLandscape = false
    // 书本的音轨播放器
    val player = TrackPlayer()
    // 是否是手动翻页
    var isManualTurningPage = false
    var currentPageIndex = 0
    //是否是方向切换页码
    var isOrientationChangePageIndex = false
    val isEnableAnimation: Boolean
        get() = JniLib1740383342.cZ(this, 535)
    val bookInfo: BookInfo
        get() = JniLib1740383342.cL(this, 533) as BookInfo
    val bookId: String
        get() = JniLib1740383342.cL(this, 532) as String
    val bookItemPadding: Rect? = null
    // 是否是跟读前播放的
    var isFollowBeforePlay = false
    val allTrackList: List<TrackInfo>?
        get() = JniLib1740383342.cL(this, 531) as List<TrackInfo>?

    val experiencePageIdList: List<BookPage>
        get() = JniLib1740383342.cL(this, 534) as List<BookPage>

    /**
     * Picks one page to order by and keeps only the selected tracks, in that page's recite order.
     * Example: a selection of [B on a right page, A on a left page] uses A's page; if that page
     * orders [A1, A, A2], the result is [A].
     */
    val orderedSelectedReciteList: List<TrackInfo>
        get() {
            val firstLeftPageTrackInfo =
                reciteSelectedTrackList.find { it.bookPage?.isLeftPage == true }

            // 寻找第一个可播放的左页子目标
            val bookPage = firstLeftPageTrackInfo?.bookPage

            // An empty filtered list is still non-null, so the fallback below runs only when no
            // selected track is on a left page.
            return bookPage?.let { page ->
                //页面要播放的所有音频列表
                val originList = getOrderedReciteList(page)
                val resList = mutableListOf<TrackInfo>()
                // 对需要播放的list进行过滤
                originList.forEach {
                    // Matches by TrackInfo equality and keeps duplicates that the page list
                    // repeats.
                    if (reciteSelectedTrackList.contains(it)) {
                        resList.add(it)
                    }
                }
                resList
            }
                // 没有左页，或者有左页而没有可播放的子目标
                ?: return reciteSelectedTrackList.firstOrNull()?.bookPage?.let { page ->
                //页面要播放的所有音频列表
                val originList = getOrderedReciteList(page)
                val resList = mutableListOf<TrackInfo>()
                // 对需要播放的list进行过滤
                originList.forEach {
                    if (reciteSelectedTrackList.contains(it)) {
                        resList.add(it)
                    }
                }
                return resList
            }
                ?: reciteSelectedTrackList
        }

    /**
     * 获取排序后的trackInfo,读文回听，跟读的时候需要更新被选上的。
     *
     */
    fun getOrderedReciteList(page: BookPage?): List<TrackInfo> {
        //页面要播放的所有音频列表
        var originList = page?.allTrackInfoList ?: mutableListOf()
        // Keeps, in allTrackList order, only the tracks that belong to this page, then lets the
        // page sort them; a null page gives an empty list.
        val allTrackList = allTrackList?.filter { originList.contains(it) }?.toMutableList()

        val orderedList =
            page?.getAllSortedReciteTracks(allTrackList ?: mutableListOf())

        return orderedList ?: mutableListOf()
    }

    /**
     * An empty list when no book is loaded.
     */
    fun getBookPageList(): List<BookPage> = magicBook?.getBookPageList(isLandscape).orEmpty()

    /**
     * A blank page stands in while no book is loaded or the index is past the list.
     */
    fun getCurrentBookPage(): BookPage = getBookPageList().getOrElse(currentPageIndex) { BookPage() }

    /**
     * Plays [trackInfo], a track of the reading list [trackList], on the book's player.
     */
    @Suppress("UNUSED_PARAMETER")
    fun startPlay(trackList: List<TrackInfo>, trackInfo: TrackInfo) {
        player.play(trackInfo)
    }

    fun pausePlay() {
        player.pause()
    }

    fun stopPlay() {
        player.stop()
    }

    /**
     * 是否显示译文
     */
    var isShowTranslate: Boolean = false

    /**
     * Runs after every property initializer above it, so player and the track list already exist
     * when this object is handed over.
     */
    init {
        JniLib1740383342.cV(this, 537)
    }
}
