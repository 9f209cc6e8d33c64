/*
 * Drives a Robolectric BookReaderActivity opened on the two-page book and checks the reader's view
 * model and helpers: page changes and their listeners, repeat reading over a range of tracks, the
 * fade-in of follow tracks, the view model's flows and settings, and the audio id lookup for a
 * page. Time moves only when the paused main looper is idled, so delays such as the 500 ms
 * page-change step and the 100 ms track length are hit exactly.
 */
package com.renvatec.sdk.bookreader

import android.os.Looper
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.constant.ReciteState
import com.renvatec.sdk.bookreader.data.BookAudio
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.data.MagicBook
import com.renvatec.sdk.bookreader.data.SettingFeedback
import com.renvatec.sdk.bookreader.delegate.track.FollowTrackClickDelegate
import com.renvatec.sdk.bookreader.listener.BookPageChangeListener
import com.renvatec.sdk.bookreader.repository.BookDataRepository
import com.renvatec.sdk.bookreader.widget.reader.TrackFollowElementView
import com.renvatec.sdk.bookreader.widget.reader.TrackInfoContainer
import com.renvatec.sdk.data.TrackMode
import java.time.Duration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReaderStateTest {
    /**
     * openReader runs in the constructor, so every test method gets its own activity and view
     * model.
     */
    private val controller = openReader()
    private val reader = controller.get()
    private val viewModel = reader.viewModel
    private val pages = viewModel.bookPageList
    /**
     * t1 and t2 are the first page's two tracks and t3 is the second page's only track, as
     * twoPageBook builds them, and each one plays for 100 ms.
     */
    private val t1 = pages[0].trackinfo[0]
    private val t2 = pages[0].trackinfo[1]
    private val t3 = pages[1].trackinfo[0]
    private val looper = shadowOf(Looper.getMainLooper())

    /**
     * Moves the looper clock on by millis and runs every task due by then; with 0 it runs only the
     * tasks that are already due.
     */
    private fun idle(millis: Long = 0) = looper.idleFor(Duration.ofMillis(millis))

    /**
     * lifecycleScope launches on Main.immediate, so the collector subscribes before this returns,
     * and values emitted later are added once the looper runs.
     */
    private fun <T> collect(flow: Flow<T>) = mutableListOf<T>().also { list ->
        reader.lifecycleScope.launch { flow.collect { list.add(it) } }
    }

    /**
     * The listener is told synchronously with the new index and page, while
     * isOrientationChangePageIndex stays set for 500 ms of looper time: it is still true at 499
     * and false at 500.
     */
    @Test
    fun pageChangeStoresTheIndexTellsListenersAndClearsTheOrientationFlagLater() {
        val told = mutableListOf<Pair<Int, BookPage>>()
        viewModel.addPageChangeListener(object : BookPageChangeListener {
            override fun onBookPageChange(index: Int, bookPage: BookPage) { told.add(index to bookPage) }
        })
        reader.bookDataProvider.isOrientationChangePageIndex = true
        viewModel.onBookPageChange(1)
        assertEquals(1, reader.bookDataProvider.currentPageIndex)
        assertEquals(listOf(1 to pages[1]), told)
        idle(499)
        assertTrue(reader.bookDataProvider.isOrientationChangePageIndex)
        idle(1)
        assertFalse(reader.bookDataProvider.isOrientationChangePageIndex)
    }

    /**
     * With the range t1 to t2, continueReading starts t1 once the looper runs, and the helper has
     * moved to t2 after 100 ms. While paused, needPlayVideoInfo(t2) is false, and it is true again
     * after continuing.
     */
    @Test
    fun repeatReadingPlaysTheRangePausesContinuesAndStops() {
        val helper = reader.repeatReadingHelper
        reader.bookItem.model = TrackMode.REPEAT_READING
        viewModel.setRepeatStartOrEndTrack(t1)
        viewModel.setRepeatStartOrEndTrack(t2)
        helper.continueReading()
        idle()
        assertEquals(t1, reader.player.currentTrack)
        assertEquals(t1, helper.currentPlayTrack)
        idle(100)
        assertEquals(t2, helper.currentPlayTrack)
        idle(100)
        assertEquals(t2, reader.player.currentTrack)
        assertTrue(helper.inProcess())

        helper.pauseReading()
        idle()
        assertTrue(helper.isPause())
        assertFalse(helper.needPlayVideoInfo(t2))
        helper.continueReading()
        idle()
        assertFalse(helper.isPause())
        assertTrue(helper.needPlayVideoInfo(t2))

        // After stopPlay, a page change resumes reading 500 ms later with t2, the track it had
        // reached, and not with t1.
        reader.bookDataProvider.stopPlay()
        viewModel.onBookPageChange(1)
        idle(499)
        assertNull(reader.player.currentTrack)
        idle(1)
        assertEquals(t2, reader.player.currentTrack)

        // Destroying the activity ends repeat reading and leaves the player with no track.
        controller.destroy()
        assertFalse(helper.inProcess())
        assertNull(reader.player.currentTrack)
    }

    /**
     * With no range set, the reading list is empty, so the page change never plays a track, and
     * after 2000 ms a task is still scheduled, which means the retry keeps rescheduling itself.
     */
    @Test
    fun pageChangeRetriesWhileTheReadingListIsEmpty() {
        reader.bookItem.model = TrackMode.REPEAT_READING
        reader.repeatReadingHelper.continueReading()
        assertTrue(reader.repeatReadingHelper.inProcess())
        viewModel.onBookPageChange(1)
        idle(2000)
        assertNull(reader.player.currentTrack)
        assertTrue(looper.nextScheduledTaskTime > Duration.ZERO)
    }

    /**
     * With only a start track set, playing t3 through startPlay, outside the range, ends repeat
     * reading at once and leaves the player empty.
     */
    @Test
    fun aTrackPlayedOutsideTheRepeatRangeEndsRepeatReading() {
        reader.bookItem.model = TrackMode.REPEAT_READING
        viewModel.setRepeatStartOrEndTrack(t1)
        reader.repeatReadingHelper.continueReading()
        assertTrue(reader.repeatReadingHelper.inProcess())
        reader.bookDataProvider.startPlay(listOf(t3), t3)
        assertFalse(reader.repeatReadingHelper.inProcess())
        assertNull(reader.player.currentTrack)
    }

    /**
     * Only GONE TrackFollowElementView children are changed: each becomes visible at alpha 0 and
     * fades to 1 within 300 ms. A visible one keeps its alpha of 0.5, and a plain View stays GONE.
     */
    @Test
    fun showAllFollowTrackFadesInOnlyHiddenFollowTrackViews() {
        val container = TrackInfoContainer(reader)
        val hidden = TrackFollowElementView(reader).apply { visibility = View.GONE }
        val shown = TrackFollowElementView(reader).apply { alpha = 0.5f }
        val other = View(reader).apply { visibility = View.GONE }
        listOf(hidden, shown, other).forEach { container.addView(it) }
        FollowTrackClickDelegate().apply { setFollowContainer(container) }.showAllFollowTrack()
        assertEquals(View.VISIBLE, hidden.visibility)
        assertEquals(0f, hidden.alpha)
        idle(300)
        assertEquals(1f, hidden.alpha)
        assertEquals(0.5f, shown.alpha)
        assertEquals(View.GONE, other.visibility)
    }

    @Test
    fun viewModelStateAndEvents() {
        // Setting the catalog to shown and then toggling it leaves the flow false.
        viewModel.setShowCatalogComponent(true)
        viewModel.showOrHideCatalogComponent()
        assertFalse(viewModel.catalogVisibleFlow.value)

        // The first call sets the start and the second sets the end, while the third leaves the
        // pair t1 to t2 unchanged.
        viewModel.setRepeatStartOrEndTrack(t1)
        viewModel.setRepeatStartOrEndTrack(t2)
        viewModel.setRepeatStartOrEndTrack(t3)
        assertEquals(t1 to t2, viewModel.repeatReadScopeTrackFlow.value)

        // The collectors are attached before any event is sent. addComponent then removeComponent
        // emit (component, true) and then (component, false), and each other call emits its
        // argument once.
        val components = collect(viewModel.componentLifecycleFlow)
        val settings = collect(viewModel.readerSettingEventFlow)
        val evaluations = collect(viewModel.updateEvaluationTrackFlow)
        val recites = collect(viewModel.reciteStateFlow)
        val restarts = collect(viewModel.restartEvaluationFlow)
        val component = object : IComponent { override val view = View(reader) }
        val feedback = SettingFeedback("f")
        viewModel.addComponent(component)
        viewModel.removeComponent(component)
        viewModel.sendReaderSettingEvent(feedback)
        viewModel.updateEvaluationTrack(t3)
        viewModel.reciteState(ReciteState.FINISH)
        viewModel.restartEvaluation(true)
        idle()
        assertEquals(listOf(component to true, component to false), components)
        // Joining the four lists keeps their order, so one equality check covers all four flows.
        assertEquals(listOf(feedback, t3, ReciteState.FINISH, true), settings + evaluations + recites + restarts)

        // The follow-recite flag lives in the Koin-held BookDataRepository, so the test reads it
        // from there rather than from the view model.
        val repository = KoinJavaComponent.get<BookDataRepository>(BookDataRepository::class.java)
        viewModel.enableFollowReciteTrack()
        assertTrue(repository.followReciteEnableFlow.value)
        viewModel.disableFollowReciteTrack()
        assertFalse(repository.followReciteEnableFlow.value)
    }

    /**
     * a1 lists pages 1 and 2, and a2 lists only page 2. Page 2 gives a2, the later match, and the
     * call with no argument gives a1, which is the answer for page 1. An unlisted page, id 9,
     * gives an empty id.
     */
    @Test
    fun audioIdOfAPageIsTheLastAudioThatListsIt() {
        reader.bookDataProvider.magicBook = MagicBook(
            bookaudio = mutableListOf(BookAudio("a1", listOf(1, 2)), BookAudio("a2", listOf(2))), verticalBookPage = pages.toMutableList()
        )
        assertEquals("a1", viewModel.getAudioIdWithBookPage())
        assertEquals("a2", viewModel.getAudioIdWithBookPage(pages[1]))
        assertEquals("", viewModel.getAudioIdWithBookPage(BookPage(9)))
    }
}
