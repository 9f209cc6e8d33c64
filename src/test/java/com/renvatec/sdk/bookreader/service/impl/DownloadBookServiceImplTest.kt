/*
 * Runs DownloadBookServiceImpl against a local JDK HttpServer and records each download's
 * callbacks. The server serves a 40,000-byte book at once, a slow stream, a response cut short,
 * and a held route that waits on a latch, so a download can be stopped while its request is still
 * open. Download counts its latch down on success, failure, pause or cancel, and await fails the
 * test after 10 seconds. The server stops after each test, and stopping it also releases any held
 * handler.
 */
package com.renvatec.sdk.bookreader.service.impl

import com.renvatec.sdk.bookreader.download.DownloadStatus
import com.renvatec.sdk.bookreader.download.DownloadStatus.CANCELLED
import com.renvatec.sdk.bookreader.download.DownloadStatus.COMPLETED
import com.renvatec.sdk.bookreader.download.DownloadStatus.DOWNLOADING
import com.renvatec.sdk.bookreader.download.DownloadStatus.PAUSED
import com.renvatec.sdk.bookreader.download.DownloadStatus.PENDING
import com.renvatec.sdk.callback.DownloadCallback
import com.renvatec.sdk.data.PdpSDKConfig
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DownloadBookServiceImplTest {
    /**
     * Each byte value is its index modulo 256, so a saved file can be compared with the book byte
     * for byte.
     */
    private val book = ByteArray(40_000) { it.toByte() }
    private val release = CountDownLatch(1)
    /**
     * Port 0 lets the system pick a free port, and url reads the chosen one.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/book") { it.sendResponseHeaders(200, book.size.toLong()); it.responseBody.use { out -> out.write(book) } }
        createContext("/slow") {
            try {
                // A length of 0 means a chunked body of unknown size. 200 writes of 100 bytes, 10
                // ms apart, make it last about two seconds, so a test can pause or cancel it
                // midway. The IOException thrown when the client closes the stream is swallowed.
                it.sendResponseHeaders(200, 0)
                it.responseBody.use { out -> repeat(200) { out.write(book, 0, 100); out.flush(); Thread.sleep(10) } }
            } catch (_: IOException) {
            }
        }
        // Promises 50,000 bytes and sends 20,000; closing short throws, and the server drops the connection.
        createContext("/short") {
            it.sendResponseHeaders(200, 50_000)
            it.responseBody.use { out -> out.write(book, 0, 20_000); out.flush() }
        }
        // Answers once released: the book, or under /held/missing a 404.
        createContext("/held") {
            // Each held request blocks for up to 10 s until release is counted down.
            release.await(10, TimeUnit.SECONDS)
            if (it.requestURI.path != "/held") return@createContext it.sendResponseHeaders(404, -1)
            it.sendResponseHeaders(200, book.size.toLong())
            it.responseBody.use { out -> out.write(book) }
        }
        // The cached pool lets several held handlers block at once without stopping other routes
        // from being served.
        executor = Executors.newCachedThreadPool()
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}"
    private val service = DownloadBookServiceImpl()

    init {
        // The SDK is initialised before any download, here without a user id.
        PdpSDKManager.init(RuntimeEnvironment.getApplication(), PdpSDKConfig.Builder("key").build())
    }

    @After
    fun stopServer() = server.stop(0).also { release.countDown() }

    private class Download : DownloadCallback {
        val statuses = CopyOnWriteArrayList<DownloadStatus>()
        val progress = CopyOnWriteArrayList<Int>()
        var path: String? = null
        var error: Exception? = null
        val ended = CountDownLatch(1)

        /**
         * Only PAUSED and CANCELLED end the wait through a status change, while success and
         * failure end it through their own callbacks.
         */
        override fun onStatusChanged(status: DownloadStatus) {
            statuses.add(status)
            if (status == PAUSED || status == CANCELLED) ended.countDown()
        }
        override fun onProgress(progress: Int) { this.progress.add(progress) }
        override fun onSuccess(path: String) { this.path = path; ended.countDown() }
        override fun onFail(error: Exception) { this.error = error; ended.countDown() }
        /**
         * Returns the Download itself, so assertions can follow the wait directly.
         */
        fun await() = apply { assertTrue(ended.await(10, TimeUnit.SECONDS)) }
    }

    private fun download(bookId: String, path: String) = Download().also { service.downloadBook(bookId, url + path, it) }

    /**
     * Polls up to 500 times, 5 ms apart, which is about 2.5 s. It returns without failing if
     * DOWNLOADING never arrives.
     */
    private fun awaitDownloading(download: Download) {
        repeat(500) { if (DOWNLOADING in download.statuses) return; Thread.sleep(5) }
    }

    @Test
    fun downloadsTheBookWithItsProgress() {
        // The statuses arrive as PENDING, DOWNLOADING, COMPLETED, the last progress value is 100,
        // and the saved file matches the served bytes.
        val download = download("b1", "/book").await()
        assertEquals(listOf(PENDING, DOWNLOADING, COMPLETED), download.statuses)
        assertEquals(100, download.progress.last())
        assertTrue(File(download.path!!).readBytes().contentEquals(book))
    }

    @Test
    fun badUrlAndMissingBookFail() {
        // A URL with no scheme fails with an error. A 404 fails with the code in its message and
        // FAILED last. A body shorter than its declared length fails after DOWNLOADING and leaves
        // no file starting with b4.
        assertNotNull(Download().also { service.downloadBook("b2", "nowhere", it) }.await().error)
        val missing = download("b3", "/missing").await()
        assertTrue(missing.error!!.message!!.contains("404"))
        assertEquals(DownloadStatus.FAILED, missing.statuses.last())
        val short = download("b4", "/short").await()
        assertEquals(listOf(PENDING, DOWNLOADING, DownloadStatus.FAILED), short.statuses)
        assertNotNull(short.error)
        // listFiles()!! requires the books folder under filesDir to exist by this point.
        assertEquals(listOf<File>(), File(RuntimeEnvironment.getApplication().filesDir, "books").listFiles()!!.filter { it.name.startsWith("b4") })
    }

    @Test
    fun aStoppedDownloadThatEndsLateReportsItsStatusAndKeepsTheNewerBook() {
        val paused = download("h1", "/held")
        val cancelled = download("h2", "/held/missing")
        awaitDownloading(paused)
        awaitDownloading(cancelled)
        service.pauseDownloadBook("h1")
        service.cancelDownloadBook("h2")
        val again = download("h1", "/book").await()
        release.countDown()
        assertEquals(PAUSED, paused.await().statuses.last())
        assertEquals(CANCELLED, cancelled.await().statuses.last())
        assertTrue(File(again.path!!).readBytes().contentEquals(book))
    }

    @Test
    fun cancelPauseAndCancelAllActOnTheirDownloads() {
        val cancelled = download("c1", "/slow")
        val other = download("c2", "/book")
        awaitDownloading(cancelled)
        service.cancelDownloadBook("c1")
        assertEquals(CANCELLED, cancelled.await().statuses.last())
        assertNotNull(other.await().path)

        val paused = download("p1", "/slow")
        awaitDownloading(paused)
        service.pauseDownloadBook("p1")
        assertEquals(PAUSED, paused.await().statuses.last())

        val all = listOf(download("a1", "/slow"), download("a2", "/slow"))
        all.forEach { awaitDownloading(it) }
        service.cancelAllDownload()
        all.forEach { assertEquals(CANCELLED, it.await().statuses.last()) }
    }
}
