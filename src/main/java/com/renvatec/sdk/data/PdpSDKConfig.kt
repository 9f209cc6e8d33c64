/*
 * Settings passed to PdpSDKManager.init, made only through Builder; afterwards only userId
 * changes, through login.
 */
package com.renvatec.sdk.data

import com.renvatec.sdk.callback.PdpSDKCallback

class PdpSDKConfig private constructor(
    val appKey: String,
    var userId: String,
    val disableAnimation: Boolean,
    val isDebug: Boolean,
    val sdkCallback: PdpSDKCallback?,
) {
    /** Animations take no time when they are disabled. */
    val animationDuration: Long
        get() = if (disableAnimation) 0L else 300L

    /**
     * Defaults are an empty user id, animation on, debug off and no callback; without a callback
     * the reader skips its buy check.
     */
    class Builder(private val appKey: String) {
        private var userId = ""
        private var disableAnimation = false
        private var isDebug = false
        private var sdkCallback: PdpSDKCallback? = null

        fun userId(userId: String) = apply { this.userId = userId }
        fun disableAnimation(disable: Boolean) = apply { disableAnimation = disable }
        fun isDebug(debug: Boolean) = apply { isDebug = debug }
        fun sdkCallback(callback: PdpSDKCallback) = apply { sdkCallback = callback }
        fun build() = PdpSDKConfig(appKey, userId, disableAnimation, isDebug, sdkCallback)
    }
}
