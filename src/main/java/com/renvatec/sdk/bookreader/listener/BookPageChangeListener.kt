/*
 * Receives the index and the page when the book's page changes.
 */
package com.renvatec.sdk.bookreader.listener

import com.renvatec.sdk.bookreader.data.BookPage

interface BookPageChangeListener {
    fun onBookPageChange(index: Int, bookPage: BookPage)
}
