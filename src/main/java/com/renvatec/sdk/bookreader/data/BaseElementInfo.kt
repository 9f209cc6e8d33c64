package com.renvatec.sdk.bookreader.data

/** An element shown on a page: it knows its page, which is linked when the page is built. */
open class BaseElementInfo {
    @Transient
    var bookPage: BookPage? = null
}
