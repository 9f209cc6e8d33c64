/*
 * Checks the order in which BookDataProvider returns the tracks chosen for reciting, using a left
 * page with tracks 1 to 3 and a right page with tracks 4 and 5.
 */
package com.renvatec.sdk.bookreader.provide

import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.data.TrackInfo
import org.junit.Assert.assertEquals
import org.junit.Test

class BookDataProviderTest {
    private val left = BookPage(1, isLeftPage = true, trackinfo = (1..3).map { TrackInfo(it) })
    private val right = BookPage(2, isLeftPage = false, trackinfo = (4..5).map { TrackInfo(it) })

    private fun ordered(vararg selected: TrackInfo) =
        BookDataProvider().apply { reciteSelectedTrackList.addAll(selected) }.orderedSelectedReciteList

    /**
     * When left-page tracks are chosen, only those are kept, in page order, and b2 is dropped.
     * Otherwise the order follows the page of the chosen tracks, and a track with no page is
     * returned as chosen.
     */
    @Test
    fun reciteOrderTakesTheLeftPageInPageOrderThenTheFirstPageThenTheListItself() {
        val (a1, _, a3) = left.trackinfo
        val (b1, b2) = right.trackinfo
        assertEquals(listOf(a1, a3), ordered(b2, a3, a1))
        assertEquals(listOf(b1, b2), ordered(b2, b1))
        val pageless = TrackInfo(9)
        assertEquals(listOf(pageless), ordered(pageless))
        assertEquals(left.trackinfo, BookDataProvider().getOrderedReciteList(left))
    }
}
