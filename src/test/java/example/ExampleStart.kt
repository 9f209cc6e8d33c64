package example

import io.dcloud.HostEntryActivity
import io.dcloud.uts.UTSCallback
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
    }
}
