package com.renvatec.sdk.bookreader.data

/** An audio of the book and the pages that it reads. */
data class BookAudio(
    val audioId: String = "",
    val containsPageIds: List<Long> = emptyList(),
)

data class BookSubject(
    val id: String? = null,
    val name: String? = null,
)

class BookInfo

class ResourceInfo
