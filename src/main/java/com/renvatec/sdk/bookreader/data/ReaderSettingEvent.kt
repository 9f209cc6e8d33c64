/*
 * Models the rows of a settings panel as a sealed hierarchy: a switch with a Boolean default, a
 * feedback row with no key or default, and a play-speed row with a Float default of 1. The is*
 * checks let callers branch on the row kind.
 */
package com.renvatec.sdk.bookreader.data

/**
 * setting panel
 */
sealed class ReaderSettingEvent(
    val showText: String?,
    val spKey: String?,
    val defaultValue: Any? = null,
) {

    /**
     * 是否是 switch 的显示
     */
    fun isSwitchType() = this is SettingSwitch

    fun isMoreIconType() = this is SettingFeedback

    /**
     * 播放倍数
     */
    fun isPlaySpeedType() = this is SettingPlaySpeed
}

class SettingSwitch(showText: String?, spKey: String?, defaultValue: Boolean = false) :
    ReaderSettingEvent(showText, spKey, defaultValue)

class SettingFeedback(showText: String?) : ReaderSettingEvent(showText, null)

class SettingPlaySpeed(showText: String?, spKey: String?, defaultValue: Float = 1f) :
    ReaderSettingEvent(showText, spKey, defaultValue)
