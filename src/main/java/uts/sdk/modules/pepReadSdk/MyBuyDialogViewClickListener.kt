/*
 * Handles the buy-dialog click by dismissing the dialog and closing the open book, then runs the
 * stored purchase callback on the main dispatcher.
 */
package uts.sdk.modules.pepReadSdk

import android.app.Dialog

import com.renvatec.sdk.data.BuyDialogViewClickListener

import io.dcloud.uts.UTSAndroid

open class MyBuyDialogViewClickListener : BuyDialogViewClickListener {

    override fun onClickListener(dialog: Dialog) {
        dialog.dismiss()
        if (currentBookController != null) {
            currentBookController!!.closeBook()
        }
        if(globalPurchaseClickCallback != null){
            UTSAndroid.getDispatcher("main").async { _ ->
                globalPurchaseClickCallback!!.invoke()
            }
        }
    }

}
