/*
 * Plain JUnit checks of the reader's data rules: which page list MagicBook returns for each
 * orientation and how that choice changes a page's track list, which audio list getBookAudio
 * prefers, an evaluation's audio duration, which evaluation states count as exits, and the type
 * tests of reader setting events.
 */
package com.renvatec.sdk.bookreader.data

import com.jinxin.sdk.evaluate.data.EvaluationData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class DataRulesTest {
    /**
     * getBookPageList(true) returns the horizontal list, and the paired page then lists its own
     * and its right page's tracks, with the left track's bookPage pointing at the pair. Calling it
     * with false returns the vertical list and switches the same page back to its own tracks only.
     */
    @Test
    fun bookPageListSetsTheModeOnEveryPage() {
        val left = TrackInfo(1)
        val right = TrackInfo(2)
        val pair = BookPage(1, trackinfo = listOf(left), rightBookPage = BookPage(2, trackinfo = listOf(right)))
        val single = BookPage(3)
        val book = MagicBook(bookpage = mutableListOf(pair, single), horizontalBookPage = mutableListOf(pair), verticalBookPage = mutableListOf(pair, single))

        assertEquals(listOf(pair), book.getBookPageList(true))
        assertEquals(listOf(left, right), pair.allTrackInfoList)
        assertSame(pair, left.bookPage)
        assertEquals(listOf(pair, single), book.getBookPageList(false))
        assertEquals(listOf(left), pair.allTrackInfoList)
    }

    /**
     * A non-empty flat v2 list wins. An empty one falls back to bookaudio, and with neither list
     * set the result is an empty list.
     */
    @Test
    fun bookAudioPrefersTheFlatV2List() {
        val audio = mutableListOf(BookAudio("a"))
        val flat = mutableListOf(BookAudio("f"))
        assertEquals(flat, MagicBook(bookaudio = audio, bookaudio_v2_flat = flat).getBookAudio())
        assertEquals(audio, MagicBook(bookaudio = audio, bookaudio_v2_flat = mutableListOf()).getBookAudio())
        assertEquals(listOf<BookAudio>(), MagicBook().getBookAudio())
    }

    @Test
    fun evaluationRules() {
        // The duration is audio_end minus audio_start, truncated: 1500 − 200.7 = 1299.3, which
        // gives 1299.
        assertEquals(1299L, Evaluation(audio_end = 1500).apply { audio_start = 200.7f }.getAudioDuration())
        val data = EvaluationData()
        // isExitState is reached with CountingDown as the receiver. The four ending states count
        // as exits, and Evaluating does not.
        with(EvaluationState.CountingDown) {
            listOf(EvaluationState.CancelEvaluate, EvaluationState.EvaluationFail(data), EvaluationState.EvaluationSuccess(data),
                EvaluationState.ShowEvaluationResult(null)).forEach { assertTrue(it.isExitState()) }
            assertFalse(EvaluationState.Evaluating(data).isExitState())
        }
    }

    @Test
    fun readerSettingEventTypes() {
        val events = listOf(SettingSwitch("s", "k"), SettingFeedback("f"), SettingPlaySpeed("p", "speed"))
        assertEquals(listOf(true, false, false), events.map { it.isSwitchType() })
        assertEquals(listOf(false, true, false), events.map { it.isMoreIconType() })
        assertEquals(listOf(false, false, true), events.map { it.isPlaySpeedType() })
    }
}
