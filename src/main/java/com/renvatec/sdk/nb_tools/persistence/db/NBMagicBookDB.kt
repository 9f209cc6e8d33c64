package com.renvatec.sdk.nb_tools.persistence.db

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/** The SDK's book store: each book's saved bookmark page, keyed by book id. */
object NBMagicBookDB {
    fun getBookInfoDao(application: Application): RoomBookInfoDao =
        RoomBookInfoDao(application.getSharedPreferences("nb_magic_book_db", Context.MODE_PRIVATE))
}

class RoomBookInfoDao(private val store: SharedPreferences) {
    fun getBookInfo(bookId: String): RoomBookInfo? =
        if (store.contains(bookId)) RoomBookInfo(bookId, store.getLong(bookId, 0)) else null
}

data class RoomBookInfo(val bookId: String, val bookmarkPageId: Long?)
