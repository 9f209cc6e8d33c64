package uts.sdk.modules.pepReadSdk

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import com.melnevan.yyldb.wxapi.WXEntryActivity
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.init.manager.PdpSDKManager
import example.withText
import io.dcloud.HostEntryActivity
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PepReadSdkTest {
    private val host = Robolectric.buildActivity(HostEntryActivity::class.java).setup().get()
    private val clicks = mutableListOf<String>()

    private fun open(bookId: String, userId: String, click: String = bookId): Intent? {
        startReaderActivityByJs(bookId, "token", userId, UTSCallback { clicks.add(click) })
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(host).nextStartedActivity
    }

    private fun consoleLogs() = ShadowLog.getLogsForTag("console").map { it.msg }

    @Test
    fun openBookInitsOnceLogsInAndStartsTheReader() {
        isSdkInitialized = false
        val started = open("b1", "")
        val config = PdpSDKManager.config
        assertEquals("guest", config.userId)
        assertEquals(BookReaderActivity::class.java.name, started!!.component!!.className)
        assertEquals("b1", started.getStringExtra(BookReaderActivity.EXTRA_BOOK_ID))
        assertTrue(consoleLogs().contains("UTS：打开书本成功：b1"))

        open("b2", "u1")
        assertSame(config, PdpSDKManager.config)
        assertEquals("u1", config.userId)
        open("b3", "")
        assertEquals("u1", config.userId)
    }

    @Test
    fun openBookWithoutABookIdFails() {
        assertNull(open("", "u1"))
        assertTrue(consoleLogs().contains("UTS：打开书本失败：书本 id 为空"))
    }

    @Test
    fun purchaseClickClosesTheBookAndCallsTheLastPageCallback() {
        open("b1", "u1", click = "first")
        val started = open("b1", "", click = "second")
        val reader = Robolectric.buildActivity(BookReaderActivity::class.java, started).setup().get()
        assertSame(reader, currentBookController)
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        dialog.window!!.decorView.withText("去购买")!!.performClick()
        assertFalse(dialog.isShowing)
        assertTrue(reader.isFinishing)
        assertEquals(listOf<String>(), clicks)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("second"), clicks)
    }

    @Test
    fun refreshPermissionRejects() {
        val error = assertThrows(UTSError::class.java) { runBlocking { refreshPepReadPermissionByJs("u1").await() } }
        assertEquals("安卓阅读器请使用 startReaderActivity 刷新并打开书本", error.message)
    }

    @Test
    fun weChatEntryStartsAndFinishes() {
        assertTrue(Robolectric.buildActivity(WXEntryActivity::class.java).setup().get().isFinishing)
    }
}
