package com.renvatec.sdk.data

/**
 * A book's start data. [extra_url] is handed to the bottom function component.
 */
data class BookInitialize(
    val bookId: String,
    val extra_url: String? = null,
)
