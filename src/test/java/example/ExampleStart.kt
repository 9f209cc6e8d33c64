package example

import android.os.Looper
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import io.dcloud.HostEntryActivity
import io.dcloud.uts.UTSCallback
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import uts.sdk.modules.pepReadSdk.refreshPepReadPermissionByJs
import uts.sdk.modules.pepReadSdk.startReaderActivityByJs
import uts.sdk.modules.yyldHomeworkFiles.pickHomeworkFilesByJs
import uts.sdk.modules.yyldHomeworkFiles.releaseHomeworkFilesByJs

/**
 * Starts the app as its host does and plays the host's script side against the plug-ins.
 * Run alone: mvn -B verify -Dtest=ExampleStart (kept out of the normal run: it asserts nothing).
 */
@RunWith(RobolectricTestRunner::class)
class ExampleStart {
    @Test
    fun start() {
        val host = Robolectric.buildActivity(HostEntryActivity::class.java).setup().get()
        println("host started: ${host.javaClass.simpleName}")

        // Homework files: the page picks two documents, then releases the copies.
        val answers = mutableListOf<String>()
        pickHomeworkFilesByJs(2, UTSCallback { answers.add(it[0] as String) })
        pickDocuments(host, offerDocument(host, "essay.pdf", "my essay"), offerDocument(host, "photo.jpg", "a photo"))
        awaitMain { answers.isNotEmpty() }
        println("pickHomeworkFilesByJs answered: ${answers.single()}")
        val files = JSONObject(answers.single()).getJSONArray("files")
        val paths = (0 until files.length()).map { files.getJSONObject(it).getString("path") }
        releaseHomeworkFilesByJs(JSONArray(paths).toString())
        paths.forEach { println("released $it, exists: ${File(it).exists()}") }

        // Reader: the page opens a book; the unpaid book shows the buy dialog, and its confirm returns to the page.
        startReaderActivityByJs("book-1", "token", "user-1", UTSCallback { println("page: purchase callback ran") })
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(host).nextStartedActivity
        val reader = Robolectric.buildActivity(BookReaderActivity::class.java, started).setup().get()
        println("reader open for ${started.getStringExtra(BookReaderActivity.EXTRA_BOOK_ID)}: ${!reader.isFinishing}")
        val dialog = ShadowDialog.getLatestDialog()
        println("buy dialog showing: ${dialog.isShowing}")
        dialog.window!!.decorView.withText("去购买")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        println("after confirm: dialog showing ${dialog.isShowing}, reader closed ${reader.isFinishing}")
        val refresh = runCatching { runBlocking { refreshPepReadPermissionByJs("user-1").await() } }
        println("refreshPepReadPermissionByJs rejected: ${refresh.exceptionOrNull()?.message}")
    }
}
