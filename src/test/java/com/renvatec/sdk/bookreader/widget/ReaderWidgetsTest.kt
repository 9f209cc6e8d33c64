/*
 * Exercises ComponentContainer and the other reader widgets inside a Robolectric reader.
 * RecordingComponentsService logs each call together with the container it was given, so tests can
 * count how often and on which container components are built. Other tests cover back-press
 * routing through components, the video container's player listener across detach and attach, the
 * page shadow's pixels, and the no-animation page transformer.
 */
package com.renvatec.sdk.bookreader.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.openReader
import com.renvatec.sdk.bookreader.repository.BookInitRepository
import com.renvatec.sdk.bookreader.service.InitComponentsService
import com.renvatec.sdk.bookreader.widget.reader.VideoInfoContainer
import com.renvatec.sdk.data.BookInitialize
import com.renvatec.sdk.nb_tools.media.core.TrackPlayer
import com.renvatec.sdk.sdk_rj.R
import java.net.URL
import java.util.Collections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The components provider that this test registers (META-INF/services): it records what it is asked. */
class RecordingComponentsService : InitComponentsService {
    override fun initComponents(context: Context, container: ComponentContainer) {
        calls.add(container to "components")
    }

    override fun initBottomFunComponent(context: Context, container: ComponentContainer, extraUrl: String?) {
        calls.add(container to "bottom $extraUrl")
    }

    companion object {
        /**
         * The log is shared by every test and every reader, so each test that counts calls clears
         * it first.
         */
        val calls = mutableListOf<Pair<ComponentContainer, String>>()
    }
}

@RunWith(RobolectricTestRunner::class)
class ReaderWidgetsTest {
    /**
     * onBackPressed counts every call and returns takesBack, where true means the press was
     * handled.
     */
    private open class Part(context: Context, private val takesBack: Boolean = false) : IComponent {
        override val view = View(context)
        var backPresses = 0
        override fun onBackPressed() = takesBack.also { backPresses++ }
    }

    /**
     * This part always takes the back press.
     */
    private class FrontPart(context: Context) : Part(context, true)

    private val reader = openReader().get()
    private val container = reader.findViewById<ComponentContainer>(R.id.componentContainer)!!

    @Test
    fun containerAddsBringsToFrontFindsAndRemovesComponents() {
        val a = Part(reader)
        val b = FrontPart(reader)
        container.addComponent(a)
        container.addComponent(b, 0)
        assertEquals(listOf(b, a), container.getAllComponent())
        container.bringToFront(b)
        assertEquals(listOf(a, b), container.getAllComponent())
        assertEquals(listOf(a.view, b.view), container.children.toList())
        assertSame(b, container.findComponent(FrontPart::class.java))
        assertNull(container.findComponent(String::class.java))
        container.removeComponent(a)
        assertEquals(listOf(b), container.getAllComponent())
        assertNull(a.view.parent)
    }

    @Test
    fun backPressGoesToComponentsFirstAndDetachingDropsThem() {
        val a = Part(reader)
        val b = FrontPart(reader)
        container.addComponent(a)
        container.addComponent(b)
        container.addBackPressedIntercept()
        reader.onBackPressedDispatcher.onBackPressed()
        assertEquals(1 to 0, b.backPresses to a.backPresses)
        assertFalse(reader.isFinishing)

        (container.parent as ViewGroup).removeView(container)
        assertEquals(listOf<IComponent>(), container.getAllComponent())
        reader.onBackPressedDispatcher.onBackPressed()
        assertEquals(1 to 0, b.backPresses to a.backPresses)
        assertTrue(reader.isFinishing)
    }

    @Test
    fun unansweredBackPressPassesOnToTheReader() {
        val a = Part(reader)
        container.addComponent(a)
        container.addBackPressedIntercept()
        reader.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, a.backPresses)
        assertTrue(reader.isFinishing)
    }

    @Test
    fun onlyTheMainContainerBuildsComponentsOnEachBookInitialize() {
        val bookInitialize = BookInitialize("b", "https://extra")
        KoinJavaComponent.get<BookInitRepository>(BookInitRepository::class.java).bookInitializeBean = bookInitialize
        RecordingComponentsService.calls.clear()
        val reader = openReader().get()
        val main = reader.findViewById<ComponentContainer>(R.id.componentContainer)!!
        ComponentContainer(reader, Robolectric.buildAttributeSet().build())
        reader.viewModel.onBookInitialize(bookInitialize)
        val built = listOf(main to "components", main to "bottom https://extra")
        assertEquals(built + built, RecordingComponentsService.calls)
    }

    @Test
    fun aRecreatedReaderBuildsItsComponentsOnce() {
        val controller = openReader()
        RecordingComponentsService.calls.clear()
        val main = controller.recreate().get().findViewById<ComponentContainer>(R.id.componentContainer)!!
        assertEquals(listOf(main, main), RecordingComponentsService.calls.map { it.first })
    }

    @Test
    fun noComponentsAreBuiltWithoutAProvider() {
        val thread = Thread.currentThread()
        val loader = thread.contextClassLoader
        thread.contextClassLoader = object : ClassLoader(loader) {
            override fun getResources(name: String) = Collections.emptyEnumeration<URL>()
        }
        RecordingComponentsService.calls.clear()
        try {
            assertNull(InitComponentsService.provider())
            openReader()
        } finally {
            thread.contextClassLoader = loader
        }
        assertEquals(listOf<Any>(), RecordingComponentsService.calls)
    }

    @Test
    fun aDetachedVideoContainerStopsListeningToTheSharedPlayerUntilAttachedAgain() {
        val video = reader.findViewById<VideoInfoContainer>(R.id.video_info_container)!!
        val listeners = TrackPlayer::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(reader.player) as List<*>
        fun videoListeners() = listeners.count { it!!.javaClass.enclosingClass == VideoInfoContainer::class.java }
        assertEquals(1, videoListeners())
        val parent = video.parent as ViewGroup
        parent.removeView(video)
        assertEquals(0, videoListeners())
        parent.addView(video)
        assertEquals(1, videoListeners())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pageShadowDrawsNoDimInTheStandInsNormalMode() {
        val shadow = reader.findViewById<PageShadow>(R.id.page_shadow)!!
        val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        shadow.layout(0, 0, 40, 40)
        shadow.draw(Canvas(bitmap))
        assertEquals(0, bitmap.getPixel(20, 20))
    }

    @Test
    fun noAnimationPageTransformerPinsPagesInPlace() {
        val page = View(reader).apply { layout(0, 0, 100, 10) }
        NoAnimationPageTransformer().transformPage(page, 1f)
        assertEquals(-100f, page.translationX)
        NoAnimationPageTransformer().transformPage(page, -0.5f)
        assertEquals(50f, page.translationX)
    }
}
