/*
 * Describes a resource by url, filesize (defaulting to 0) and description, with Moshi handling the
 * JSON conversion.
 */
package com.renvatec.sdk.bookreader.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Resource(
    val url: String? = null,
    val filesize: Long = 0L,
    val description: String? = null,
)
