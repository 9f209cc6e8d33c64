/*
 * Keeps the reader's saved settings: the voice playback speed, and on/off switch states stored
 * under a key the caller gives, with a caller default used on read. Every method and the speed
 * getter pass this object and their arguments to JniLib1740383342 and return what comes back.
 */
package com.renvatec.sdk.bookreader.preference

import com.fort.andJni.JniLib1740383342
import com.renvatec.sdk.init.manager.PdpSDKManager

object BookPreference {
    private fun getSpKey(key: String) = "${PdpSDKManager.config.userId}_$key"

    /**
     * 保存语音播放速度
     *
     */
    fun savePlaySpeed(speed: Float) {
        JniLib1740383342.cV(this, speed, 529)
    }
    val playSpeed: Float
        get() {
            return JniLib1740383342.cF(this, 527)
        }

    /**
     * 保存设置开关状态 [spKey] 开关的Key [isOpen] 开关状态是否开启
     */
    fun saveSettingSwitchStatus(spKey: String, isOpen: Boolean) {
        JniLib1740383342.cV(this, spKey, isOpen, 530)
    }

    /**
     * 获取设置开关状态
     * [spKey] 开关的Key  [isOpenDefault] 默认是否开启
     */
    fun getSettingSwitchStatus(spKey: String, isOpenDefault: Boolean): Boolean {
        return JniLib1740383342.cZ(this, spKey, isOpenDefault, 528)
    }
}
