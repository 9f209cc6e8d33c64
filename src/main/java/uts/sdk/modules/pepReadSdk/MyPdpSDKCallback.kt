/*
 * Supplies the SDK's callbacks. It records the book controller in currentBookController and puts
 * MyBuyDialogViewClickListener into the buy dialog's style config, leaving the other hooks empty.
 */
package uts.sdk.modules.pepReadSdk

import android.content.Context

import com.renvatec.sdk.callback.PdpSDKCallback
import com.renvatec.sdk.data.BuyDialogStyleConfig
import com.renvatec.sdk.data.PdpSDKBookInfo
import com.renvatec.sdk.data.PdpSDKButton
import com.renvatec.sdk.init.manager.IBookController

open class MyPdpSDKCallback: PdpSDKCallback {
    override fun bookControllerCallback(data: PdpSDKBookInfo, controller: IBookController?) {
        // May store null; the buy listener checks for null before closing the book.
        currentBookController = controller
    }

    override fun defaultBuyAlertStyle(data: PdpSDKBookInfo): BuyDialogStyleConfig {
        val config = BuyDialogStyleConfig()
        // Copies the styles and cancel listener from a fresh BuyDialogStyleConfig and replaces
        // only the view click listener.
        return BuyDialogStyleConfig(config.titleStyle, config.contentStyle, config.cancelStyle, config.confirmStyle, MyBuyDialogViewClickListener(), config.onCancelClickListener)
    }

    override fun bookClosed(data: PdpSDKBookInfo) {
    }

    override fun bookOpened(data: PdpSDKBookInfo) {
    }

    override fun onBookPageChanged(data: PdpSDKBookInfo) {
    }

    override fun onButtonPress(button: PdpSDKButton, data: PdpSDKBookInfo) {
    }

    override fun onReaderLoadFail(throwable: Throwable) {
    }

    override fun onReaderLoadSuccess(data: PdpSDKBookInfo) {
    }

    override fun showBuyAlert(context: Context, data: PdpSDKBookInfo): Boolean {
        // Returns false for every book.
        return false
    }

}
