package com.renvatec.sdk.bookreader.download

import com.renvatec.sdk.callback.DownloadCallback
import com.renvatec.sdk.init.manager.PdpSDKManager
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Downloads books over HTTP into the app's files, each on its own thread. The state of each
 * download is kept here by book id.
 */
class BookDownloadManager private constructor() {
    private val tasks = ConcurrentHashMap<String, ResourceTask>()
    private val executor = Executors.newCachedThreadPool()

    /** A book that downloads already keeps its download. */
    fun downloadBook(bookId: String, url: String, callback: DownloadCallback) {
        val file = File(PdpSDKManager.getApplication().filesDir, "books/$bookId")
        val task = ResourceTask(url, file.path)
        if (tasks.putIfAbsent(bookId, task) != null) return
        callback.onStatusChanged(task.status)
        executor.execute { download(bookId, task, callback) }
    }

    /** The paused download stops; downloading the book again starts it over. */
    fun pauseDownload(bookId: String) {
        tasks.remove(bookId)?.let { stop(it, DownloadStatus.PAUSED) }
    }

    fun cancelDownload(bookId: String) {
        tasks.remove(bookId)?.let { stop(it, DownloadStatus.CANCELLED) }
    }

    fun cancelAllDownload() {
        tasks.keys.forEach { cancelDownload(it) }
    }

    private fun stop(task: ResourceTask, status: DownloadStatus) {
        synchronized(task) {
            if (task.status == DownloadStatus.PENDING || task.status == DownloadStatus.DOWNLOADING) task.status = status
        }
    }

    /** Moves the task on from [from] only, running [onMove] first; answers whether it did. */
    private fun move(task: ResourceTask, from: DownloadStatus, to: DownloadStatus, callback: DownloadCallback, onMove: () -> Unit = {}) =
        synchronized(task) { (task.status == from).also { if (it) { onMove(); task.status = to } } }
            .also { if (it) callback.onStatusChanged(to) }

    private fun download(bookId: String, task: ResourceTask, callback: DownloadCallback) {
        val file = File(task.path)
        // Each download writes its own part and moves it to the book's path only as it completes, so a
        // stopped download never touches the file of a newer download of the book.
        val part = File("${task.path}.${UUID.randomUUID()}.part")
        try {
            if (!move(task, DownloadStatus.PENDING, DownloadStatus.DOWNLOADING, callback)) return callback.onStatusChanged(task.status)
            val connection = URL(task.url).openConnection() as HttpURLConnection
            try {
                if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode}: ${task.url}")
                val total = connection.contentLengthLong
                file.parentFile?.mkdirs()
                connection.inputStream.use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var done = 0L
                        while (task.status == DownloadStatus.DOWNLOADING) {
                            val count = input.read(buffer)
                            // A known length (-1 when unknown) that the connection fell short of fails the download.
                            if (count < 0 && done < total) throw IOException("Connection closed after $done of $total bytes: ${task.url}")
                            if (count < 0) break
                            output.write(buffer, 0, count)
                            done += count
                            if (total > 0) callback.onProgress((done * 100 / total).toInt())
                        }
                    }
                }
            } finally {
                connection.disconnect()
            }
            if (move(task, DownloadStatus.DOWNLOADING, DownloadStatus.COMPLETED, callback) {
                    if (!part.renameTo(file)) throw IOException("Cannot move ${part.path} to ${file.path}")
                }) {
                callback.onSuccess(file.path)
            } else {
                part.delete()
                callback.onStatusChanged(task.status)
            }
        } catch (error: Exception) {
            part.delete()
            if (move(task, DownloadStatus.DOWNLOADING, DownloadStatus.FAILED, callback)) callback.onFail(error) else callback.onStatusChanged(task.status)
        } finally {
            tasks.remove(bookId, task)
        }
    }

    companion object {
        private val manager by lazy { BookDownloadManager() }

        @JvmStatic
        fun getInstance() = manager
    }
}
