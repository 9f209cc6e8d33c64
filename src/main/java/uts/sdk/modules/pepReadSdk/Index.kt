/*
 * Bridges a JS caller to the reader SDK. startReaderActivity stores the purchase callback, then on
 * the main dispatcher initializes the SDK once, logs in the given user, refreshes book auth and
 * opens the book. The top-level variables are shared with the callback classes: MyPdpSDKCallback
 * fills currentBookController, and MyBuyDialogViewClickListener reads it and
 * globalPurchaseClickCallback on a buy-dialog click. The JS adapters wrap a UTSCallback as a
 * Kotlin lambda and turn the promise from refreshPepReadPermission into a Deferred.
 */
package uts.sdk.modules.pepReadSdk

import android.app.Application

import androidx.fragment.app.FragmentActivity

import com.renvatec.sdk.data.OpenBookParam
import com.renvatec.sdk.data.PdpSDKConfig
import com.renvatec.sdk.init.manager.IBookController
import com.renvatec.sdk.init.manager.PdpSDKManager

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.console
import io.dcloud.uts.toDeferred
import io.dcloud.uts.wrapUTSPromise

import kotlinx.coroutines.Deferred

// 控制器引用
var currentBookController: IBookController? = null
// 购买回调引用
var globalPurchaseClickCallback: (() -> Unit)? = null
// SDK 初始化标记，确保只初始化一次
var isSdkInitialized = false

// =========================================================================================
// Native 端接口 (供 Android 原生代码调用)
// =========================================================================================

fun startReaderActivity(bookId: String, token: String, outUserId: String, onPurchaseClick: () -> Unit) {
    // Each call overwrites the earlier callback; the buy-dialog listener reads this variable when
    // clicked.
    globalPurchaseClickCallback = onPurchaseClick

    val uniActivity = UTSAndroid.getUniActivity()
    val applicationContext = UTSAndroid.getAppContext() as Application

    if (uniActivity != null && applicationContext != null) {
        val fragmentActivity = uniActivity as FragmentActivity

        // isSdkInitialized is read and written only inside this block, so every init check runs on
        // the main dispatcher.
        UTSAndroid.getDispatcher("main").async { _ ->

            // -------------------------------------------------------------------------
            // SDK 初始化逻辑
            // -------------------------------------------------------------------------
            if (!isSdkInitialized) {
                // 1. 构建 SDK 配置
                val config = PdpSDKConfig.Builder("YOUR_SDK_APP_KEY") // 你的 SDK KEY
                    .userId("guest")         // 初始用户
                    .disableAnimation(false)
                    .isDebug(false)
                    .sdkCallback(MyPdpSDKCallback())
                    .build()


                // 2. 执行初始化 (在 Application 上下文中)
                PdpSDKManager.init(applicationContext, config)

                // Set only after init returns; if init throws, the flag stays false and the next
                // call tries again.
                isSdkInitialized = true
                console.log("UTS: PdpSDKManager 初始化完成")
            }

            // -------------------------------------------------------------------------
            // 执行登录与打开流程
            // -------------------------------------------------------------------------

            // 动态登录
            if (outUserId != "") {
                // An empty outUserId skips login, so the SDK keeps the user from an earlier login
                // or the "guest" set at init.
                PdpSDKManager.login(outUserId)
            }

            val param = OpenBookParam(bookId)
            val callback = MyOpenBookCallback()
            // Auth status is refreshed with a null callback, and the same param object is then
            // passed to openBook.
            PdpSDKManager.refreshBookAuthStatus(param, null)
            // 打开书籍
            PdpSDKManager.openBook(fragmentActivity, param, callback)

        }
    } else {
        // Nothing is opened here, but the purchase callback stored above stays set.
        console.error("UTS: 获取 Activity 或 AppContext 失败")
    }
}

/**
 * 刷新安卓阅读器权限
 *
 * 安卓端不支持单独刷新权限，返回的 Promise 总是以 UTSError 拒绝，
 * 请改用 startReaderActivity 刷新并打开书本。
 */
fun refreshPepReadPermission(userId: String): UTSPromise<Unit> {
    // The throw happens inside the wrapped block, so callers get a rejected promise instead of an
    // exception at call time.
    return wrapUTSPromise {
        throw UTSError("安卓阅读器请使用 startReaderActivity 刷新并打开书本")
    }
}

// =========================================================================================
// JS 端接口 (适配器)
// =========================================================================================

fun startReaderActivityByJs(bookId: String, token: String, outUserId: String, onPurchaseClick: UTSCallback) {
    // fnJS is filled only when empty; otherwise it becomes a lambda that calls invoke().
    if (onPurchaseClick.fnJS == null) {
        onPurchaseClick.fnJS = {
            onPurchaseClick.invoke()
        }
    }
    // The cast treats fnJS as a no-argument function, which becomes the purchase callback.
    startReaderActivity(bookId, token, outUserId, onPurchaseClick.fnJS as () -> Unit)
}

suspend fun refreshPepReadPermissionByJs(userId: String): Deferred<Unit> {
    // Because that promise always rejects, awaiting this Deferred fails.
    return refreshPepReadPermission(userId).toDeferred()
}
