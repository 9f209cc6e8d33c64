/*
 * Carries the outcome of a book request: a Throwable, a MagicBook, both or neither.
 */
package com.renvatec.sdk.bookreader.data

data class RequestMagicBookResult(
    val error: Throwable? = null,
    val magicBook: MagicBook? = null
)
