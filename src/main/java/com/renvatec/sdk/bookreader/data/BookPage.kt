package com.renvatec.sdk.bookreader.data

/**
 * A page of the book. In landscape a left page shows beside its [rightBookPage], and the two read
 * as one: the right page's tracks and videos follow the left page's.
 */
data class BookPage(
    val page_id: Long = 0,
    val pageNo: String? = null,
    val isLeftPage: Boolean = true,
    val horizontalPageIndex: Int = 0,
    val verticalPageIndex: Int = 0,
    val trackinfo: List<TrackInfo> = emptyList(),
    val videoinfo: List<VideoInfo> = emptyList(),
    val rightBookPage: BookPage? = null,
) {
    @Transient
    private var isLandscapeMode = false

    init {
        trackinfo.forEach { it.bookPage = this }
        videoinfo.forEach { it.bookPage = this }
    }

    val allTrackInfoList: List<TrackInfo>
        get() = if (isLandscapeMode) trackinfo + rightBookPage?.trackinfo.orEmpty() else trackinfo

    val allVideoInfoList: List<VideoInfo>
        get() = if (isLandscapeMode) videoinfo + rightBookPage?.videoinfo.orEmpty() else videoinfo

    fun setLandscapeMode(isLandscapeMode: Boolean) {
        this.isLandscapeMode = isLandscapeMode
    }

    /** The page's tracks in the order of [trackList]; tracks that it lacks come first, in page order. */
    fun getAllSortedReciteTracks(trackList: MutableList<TrackInfo>): List<TrackInfo> =
        allTrackInfoList.sortedBy { trackList.indexOf(it) }
}
