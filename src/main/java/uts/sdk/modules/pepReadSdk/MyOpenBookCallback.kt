/*
 * Logs the outcome of PdpSDKManager.openBook: the success description or the error's desc; nothing
 * else reacts to it.
 */
package uts.sdk.modules.pepReadSdk

import com.renvatec.sdk.callback.OpenBookCallback
import com.renvatec.sdk.nb_tools.data.SDKErrorCode

import io.dcloud.uts.console

open class MyOpenBookCallback : OpenBookCallback {
    override fun onSuccess(description: String) {
        console.log("UTS：打开书本成功：$description")
    }

    override fun onFail(error: SDKErrorCode) {
        console.log("UTS：打开书本失败：${error.desc}")
    }
}
