package uts.sdk.modules.yyldHomeworkFiles

import android.app.Activity
import android.content.Intent
import example.awaitMain
import example.offerDocument
import example.pickDocuments
import io.dcloud.HostEntryActivity
import io.dcloud.uts.UTSCallback
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeworkFilesTest {
    private val activity = Robolectric.buildActivity(HostEntryActivity::class.java).setup().get()
    private val root = File(activity.cacheDir, "yyld-homework-files")

    private fun file(path: String) = File(activity.cacheDir, path).apply { parentFile!!.mkdirs(); writeText("x") }

    private fun pick(limit: Number): MutableList<String> {
        val answers = mutableListOf<String>()
        pickHomeworkFilesByJs(limit, UTSCallback { answers.add(it[0] as String) })
        return answers
    }

    private fun answer(answers: List<String>): JSONObject {
        awaitMain { answers.isNotEmpty() }
        return JSONObject(answers.single())
    }

    @Test
    fun pickCopiesTheDocumentsIntoABatchOfTheCache() {
        val answers = pick(3)
        val started = shadowOf(activity).peekNextStartedActivityForResult()
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.action)
        assertTrue(started.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        pickDocuments(activity, offerDocument(activity, "../a.pdf", "hello"), offerDocument(activity, "b.txt", "hi!"))

        val files = answer(answers).getJSONArray("files")
        val first = files.getJSONObject(0)
        val second = File(files.getJSONObject(1).getString("path"))
        assertEquals("../a.pdf", first.getString("name"))
        assertEquals(5, first.getInt("size"))
        assertEquals("hello", File(first.getString("path")).readText())
        assertEquals("1-b.txt", second.name)
        assertEquals(File(first.getString("path")).parentFile, second.parentFile)
        assertEquals(root, second.parentFile!!.parentFile)
    }

    @Test
    fun onePickAtATimeAndCancelOrFailedLaunchEndIt() {
        val first = pick(1)
        assertEquals("{\"error\":\"文件选择器暂时不可用\"}", pick(1).single())
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertEquals("{\"files\":[]}", first.single())

        shadowOf(activity.application).checkActivities(true)
        assertEquals("{\"error\":\"无法打开系统文件选择器\"}", pick(1).single())
        shadowOf(activity.application).checkActivities(false)
        val afterFailure = pick(1)
        pickDocuments(activity, offerDocument(activity, "c.pdf", "c"))
        assertEquals(1, answer(afterFailure).getJSONArray("files").length())
    }

    @Test
    fun tooManyOrNamelessDocumentsAnswerAnErrorAndLeaveNoBatch() {
        val tooMany = pick(0)
        pickDocuments(activity, offerDocument(activity, "a", "1"), offerDocument(activity, "b", "2"))
        assertEquals("所选文件超过剩余可上传数量", answer(tooMany).getString("error"))

        val nameless = pick(5)
        pickDocuments(activity, offerDocument(activity, "", "3"))
        assertEquals("无法读取文件名", answer(nameless).getString("error"))
        assertEquals(listOf<String>(), root.list()!!.toList())
    }

    @Test
    fun releaseDeletesOnlyTheModulesFilesAndTheEmptiedBatch() {
        val first = file("yyld-homework-files/b/0-a.pdf")
        val second = file("yyld-homework-files/b/1-b.pdf")
        val outside = file("other/keep.pdf")
        val sneaky = File(root, "b/../../other/keep.pdf")

        releaseHomeworkFilesByJs(JSONArray(listOf(first.path, sneaky.path)).toString())
        assertFalse(first.exists())
        assertTrue(outside.exists())
        assertTrue(second.parentFile!!.exists())

        releaseHomeworkFilesByJs(JSONArray(listOf(second.path)).toString())
        assertFalse(second.parentFile!!.exists())
        assertEquals(listOf<String>(), root.list()!!.toList())
    }
}
