/*
 * Host-facing services for downloading, pausing and cancelling book downloads, and for opening a
 * book from a bundle.
 */
package com.renvatec.sdk.init.service

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.renvatec.sdk.callback.DownloadCallback

interface DownloadBookService {
    fun downloadBook(bookId: String, url: String, callback: DownloadCallback)
    fun pauseDownloadBook(bookId: String)
    fun cancelDownloadBook(bookId: String)
    fun cancelAllDownload()
}

interface SDKBookService {
    fun openBook(activity: FragmentActivity?, bundle: Bundle?): Boolean
}

interface IPepBigDataService
