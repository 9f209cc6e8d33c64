package com.renvatec.sdk.bookreader.helper

import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.nb_tools.media.core.TrackPlayer

/**
 * 复读：reads the tracks from the repeat start track to the repeat end track, in book order.
 */
class RepeatReadingHelper(
    activity: BookReaderActivity,
    @Suppress("UNUSED_PARAMETER") trackDispatcher: TrackPlayer,
    private val bookVM: BookVM,
) : BaseReadingHelper(activity) {

    override val trackList: List<TrackInfo>?
        get() {
            val start = bookVM.getRepeatStartTrack() ?: return null
            val end = bookVM.getRepeatEndTrack() ?: start
            val tracks = bookDataProvider.getBookPageList().flatMap { it.allTrackInfoList }
            val from = tracks.indexOf(start)
            val to = tracks.indexOf(end)
            if (from < 0 || to < 0) return null
            return tracks.subList(minOf(from, to), maxOf(from, to) + 1)
        }

    override fun readingMode() = TrackMode.REPEAT_READING

    override fun exit() {
        stopReading()
        bookVM.exitRepeatReadingMode()
    }

    /** A track that plays outside the repeat range is stopped, and repeat reading ends. */
    fun onInvalidPlay(trackInfo: TrackInfo) {
        if (inProcess() && trackInfo !in allTrackInfoList) exit()
    }
}
