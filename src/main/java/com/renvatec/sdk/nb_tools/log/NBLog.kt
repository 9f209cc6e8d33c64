package com.renvatec.sdk.nb_tools.log

import android.util.Log

object NBLog {
    /** A [printer] names the engine whose reader logs; it leads the message. */
    fun d(printer: String?, tag: String, msg: String) {
        Log.d(tag, if (printer == null) msg else "[$printer] $msg")
    }
}
