/*
 * Holds one book's parsed data: audio lists in several variants, the raw page list, separate
 * landscape and portrait page lists, resource and book info, trial pages and track info. The two
 * methods choose which stored list a caller gets, by screen orientation for pages and by whether
 * flattened v2 audio exists.
 */
package com.renvatec.sdk.bookreader.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MagicBook(
    /**
     * 朗读音频列表
     */
    val bookaudio: MutableList<BookAudio>? = null,

    /**
     * 朗读音频列表
     */
    val bookaudio_v2: MutableList<BookAudio>? = null,

    /**
     * 朗读音频列表
     */
    val bookaudio_v3: MutableList<BookAudio>? = null,

    /**
     * 朗读音频列表
     */
    var bookaudio_v2_flat: MutableList<BookAudio>? = null,

    /**
     * 朗读音频列表
     */
    var bookaudio_v3_flat: MutableList<BookAudio>? = null,

    /**
     * 绘本数据里的页
     */
    val bookpage: MutableList<BookPage>? = null,

    /**
     * 横屏的绘本内容
     */
    var horizontalBookPage: MutableList<BookPage> = mutableListOf(),

    /**
     * 竖屏的绘本内容
     */
    var verticalBookPage: MutableList<BookPage> = mutableListOf(),

    /**
     * 资源信息
     */
    val resource: ResourceInfo? = null,

    /**
     * 绘本信息
     */
    val bookinfo: BookInfo? = null,

    /**
     * 体验的页
     */
    val experiencePageIds: MutableList<BookPage> = mutableListOf(),

    /**
     * 链接的所有音轨的信息
     */
    val allTrackInfoList: MutableList<TrackInfo> = mutableListOf(),
) {

    /**
     * 绘本的页
     */
    fun getBookPageList(isLandscapeMode: Boolean): List<BookPage>? {
        // Every raw bookpage entry gets the orientation flag before the matching orientation list
        // is returned; if bookpage is null nothing is flagged. The result is never null, despite
        // the nullable return type.
        bookpage?.forEach { page ->
            page.setLandscapeMode(isLandscapeMode)
        }
        return if (isLandscapeMode) horizontalBookPage else verticalBookPage
    }

    /**
     * 音频列表
     */
    fun getBookAudio(): MutableList<BookAudio> {
        // If bookaudio_v2_flat is null or empty, this falls back to bookaudio, or to a new empty
        // list that is not stored.
        return if (bookaudio_v2_flat.isNullOrEmpty()) {
            bookaudio ?: mutableListOf()
        } else bookaudio_v2_flat!!
    }
}
