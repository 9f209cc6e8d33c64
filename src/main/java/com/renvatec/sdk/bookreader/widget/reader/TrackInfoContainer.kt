package com.renvatec.sdk.bookreader.widget.reader

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** Holds the views of a page's tracks. */
class TrackInfoContainer(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet)

/** The mark of a track that can be read after. */
class TrackFollowElementView(context: Context, attributeSet: AttributeSet? = null) : View(context, attributeSet)
