package com.renvatec.sdk.bookreader.data

import android.graphics.RectF

/**
 * 渲染区域
 * [showRect] 需要渲染区域
 * [start] true则渲染始点，false则渲染终点
 */
data class RepeatFlagTag(
    val showRect: RectF?,
    val start: Boolean,
)
