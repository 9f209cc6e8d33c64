package com.renvatec.sdk.nb_tools

import android.content.Context
import android.os.SystemClock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun Context.tabletDp2px(dp: Float): Float = dp * resources.displayMetrics.density

/** Passes the first value, then drops the values that follow it within [windowMillis]. */
fun <T> Flow<T>.throttleFirst(windowMillis: Long = 500): Flow<T> = flow {
    var last: Long? = null
    collect {
        val now = SystemClock.elapsedRealtime()
        if (last == null || now - last!! >= windowMillis) {
            last = now
            emit(it)
        }
    }
}
