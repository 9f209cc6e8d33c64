package com.renvatec.sdk.bookreader.widget.reader.translation

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** 拆句: reads a track sentence by sentence; [loop] repeats the sentence. */
class SplittingSentenceView(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet) {
    var loop = false

    fun isLoop() = loop
}
