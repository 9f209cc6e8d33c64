package com.renvatec.sdk.bookreader.widget.reader

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.data.BaseElementInfo
import com.renvatec.sdk.bookreader.provide.BookDataProvider

/**
 * Shows a page's elements of one kind. Its data is set up and its flows collected once it is
 * attached to the reader.
 */
abstract class BaseElementContainer<T : BaseElementInfo>(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet) {

    val activity = context as BookReaderActivity
    val bookDataProvider: BookDataProvider
        get() = activity.bookDataProvider

    abstract fun onElementClick(info: BaseElementInfo): Boolean
    abstract fun initContainerData()
    abstract fun flowStatusCollect()
    abstract fun getElementInfoList(): List<T>

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initContainerData()
        flowStatusCollect()
    }
}
