/*
 * Implements DownloadBookService by passing each call, with its book id, url and callback,
 * unchanged to the BookDownloadManager singleton. Construction also hands the new object to
 * JniLib1740383342.
 */
package com.renvatec.sdk.bookreader.service.impl

import com.fort.andJni.JniLib1740383342
import com.renvatec.sdk.bookreader.download.BookDownloadManager
import com.renvatec.sdk.callback.DownloadCallback
import com.renvatec.sdk.init.service.DownloadBookService

class DownloadBookServiceImpl : DownloadBookService {

    init {
        JniLib1740383342.cV(this, 574)
    }

    /**
     * The manager is fetched through getInstance on every call rather than held in a field.
     */
    override fun downloadBook(bookId: String, url: String, callback: DownloadCallback) {
        BookDownloadManager.getInstance().downloadBook(bookId, url, callback)
    }

    override fun pauseDownloadBook(bookId: String) {
        BookDownloadManager.getInstance().pauseDownload(bookId)
    }

    override fun cancelDownloadBook(bookId: String) {
        BookDownloadManager.getInstance().cancelDownload(bookId)
    }

    override fun cancelAllDownload() {
        BookDownloadManager.getInstance().cancelAllDownload()
    }
}
