package uts.sdk.modules.yyldHomeworkFiles

import io.dcloud.HostEntryActivity
import java.io.File
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeworkFilesTest {
    private val activity = Robolectric.buildActivity(HostEntryActivity::class.java).setup().get()
    private val root = File(activity.cacheDir, "yyld-homework-files")

    private fun file(path: String) = File(activity.cacheDir, path).apply { parentFile!!.mkdirs(); writeText("x") }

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
