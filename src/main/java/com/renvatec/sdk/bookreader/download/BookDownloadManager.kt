package com.renvatec.sdk.bookreader.download

import com.renvatec.sdk.callback.DownloadCallback
import com.renvatec.sdk.init.manager.PdpSDKManager
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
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

    /** Moves the task on from [from] only; answers whether it did. */
    private fun move(task: ResourceTask, from: DownloadStatus, to: DownloadStatus, callback: DownloadCallback) =
        synchronized(task) { (task.status == from).also { if (it) task.status = to } }
            .also { if (it) callback.onStatusChanged(to) }

    private fun download(bookId: String, task: ResourceTask, callback: DownloadCallback) {
        val file = File(task.path)
        try {
            if (!move(task, DownloadStatus.PENDING, DownloadStatus.DOWNLOADING, callback)) return callback.onStatusChanged(task.status)
            val connection = URL(task.url).openConnection() as HttpURLConnection
            try {
                if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode}: ${task.url}")
                val total = connection.contentLengthLong
                file.parentFile?.mkdirs()
                connection.inputStream.use { input ->
                    file.outputStream().use { output ->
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
            if (move(task, DownloadStatus.DOWNLOADING, DownloadStatus.COMPLETED, callback)) {
                callback.onSuccess(file.path)
            } else {
                file.delete()
                callback.onStatusChanged(task.status)
            }
        } catch (error: Exception) {
            file.delete()
            if (move(task, DownloadStatus.DOWNLOADING, DownloadStatus.FAILED, callback)) callback.onFail(error)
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
