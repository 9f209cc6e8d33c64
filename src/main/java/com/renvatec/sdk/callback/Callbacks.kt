/*
 * Callbacks through which the SDK reports to the host about opening a book, a download's progress
 * and the reader's events.
 */
package com.renvatec.sdk.callback

import android.content.Context
import com.renvatec.sdk.bookreader.download.DownloadStatus
import com.renvatec.sdk.data.BuyDialogStyleConfig
import com.renvatec.sdk.data.PdpSDKBookInfo
import com.renvatec.sdk.data.PdpSDKButton
import com.renvatec.sdk.init.manager.IBookController
import com.renvatec.sdk.nb_tools.data.SDKErrorCode

/**
 * openBook passes the book id to onSuccess, and passes SDK_NOT_INIT or BOOK_ID_EMPTY to onFail.
 */
interface OpenBookCallback {
    fun onSuccess(description: String)
    fun onFail(error: SDKErrorCode)
}

/** Called on the download's own thread. */
interface DownloadCallback {
    fun onStatusChanged(status: DownloadStatus)
    /**
     * A percent of the known length; it is not sent when the length is unknown.
     */
    fun onProgress(progress: Int)
    fun onSuccess(path: String)
    fun onFail(error: Exception)
}

/**
 * BookReaderActivity calls bookControllerCallback with itself as the controller before it asks
 * showBuyAlert.
 */
interface PdpSDKCallback {
    fun bookControllerCallback(data: PdpSDKBookInfo, controller: IBookController?)
    fun defaultBuyAlertStyle(data: PdpSDKBookInfo): BuyDialogStyleConfig
    fun bookClosed(data: PdpSDKBookInfo)
    fun bookOpened(data: PdpSDKBookInfo)
    fun onBookPageChanged(data: PdpSDKBookInfo)
    fun onButtonPress(button: PdpSDKButton, data: PdpSDKBookInfo)
    fun onReaderLoadFail(throwable: Throwable)
    fun onReaderLoadSuccess(data: PdpSDKBookInfo)

    /** Answers true when the host shows its own buy alert, false for the SDK's default dialog. */
    fun showBuyAlert(context: Context, data: PdpSDKBookInfo): Boolean
}
