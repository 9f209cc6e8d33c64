package com.renvatec.sdk.bookreader

import android.content.Intent
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.data.MagicBook
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.data.PdpSDKConfig
import com.renvatec.sdk.init.manager.PdpSDKManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** A track whose audio plays for 100 ms on Robolectric's media player. */
fun track(id: Int) = TrackInfo(id, "track-$id.mp3", 10f * id, 10f, 10f * id + 8, 20f).also {
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.audio_url), ShadowMediaPlayer.MediaInfo(100, 0))
}

/** Two portrait pages: tracks 1 and 2 on the first, 3 on the second. */
fun twoPageBook(): MagicBook {
    val pages = mutableListOf(BookPage(1, "1", trackinfo = listOf(track(1), track(2))), BookPage(2, "2", false, trackinfo = listOf(track(3))))
    return MagicBook(bookpage = pages, verticalBookPage = pages)
}

/** Opens the reader as PdpSDKManager.openBook does, for a book that is handed in through its provider. */
fun openReader(book: MagicBook? = twoPageBook()): ActivityController<BookReaderActivity> {
    PdpSDKManager.init(RuntimeEnvironment.getApplication(), PdpSDKConfig.Builder("key").userId("u").build())
    val intent = Intent(RuntimeEnvironment.getApplication(), BookReaderActivity::class.java)
    return Robolectric.buildActivity(BookReaderActivity::class.java, intent.putExtra(BookReaderActivity.EXTRA_BOOK_ID, "b"))
        .setup().also { it.get().bookDataProvider.magicBook = book }
}
