/*
 * Hosts a book for reading. onCreate loads the book through BookVM, connects the reading helpers
 * to the player and to page changes, copies the view model's track mode into bookItem, and sends
 * start data once per view model. When the host set an SDK callback, the activity passes itself to
 * it as the IBookController. For an unbought book it then shows either the host's buy alert or its
 * own dialog. onDestroy always removes the page listener, but it stops playback and reports
 * closing only when the activity is finishing.
 */
package com.renvatec.sdk.bookreader.activity

import android.app.Dialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.renvatec.sdk.bookreader.delegate.ReadingHelperDelegate
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.data.BookInitialize
import com.renvatec.sdk.data.BuyDialogStyleConfig
import com.renvatec.sdk.data.BuyDialogViewClickListener
import com.renvatec.sdk.data.PdpSDKBookInfo
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.init.manager.IBookController
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.tabletDp2px
import com.renvatec.sdk.sdk_rj.R
import kotlinx.coroutines.launch

/** The log printer of a reading engine. */
fun printerType(engineType: String) = "engine-$engineType"

/**
 * The book reader, opened by PdpSDKManager.openBook for the book id in [EXTRA_BOOK_ID].
 */
class BookReaderActivity : FragmentActivity(), IBookController {

    /** The book's reading state: its model is the reading mode that the reading helpers check. */
    class BookItem(var model: TrackMode = TrackMode.NORMAL) {
        fun modelAsTrackMode() = model
    }

    val viewModel: BookVM by viewModels()
    /**
     * Read through the view model on each access, so it lasts as long as the view model does
     * across recreation.
     */
    val bookDataProvider get() = viewModel.bookDataProvider
    val player get() = bookDataProvider.player
    val remotePlayerHelper get() = player
    val bookItem = BookItem()
    private val readingHelper = ReadingHelperDelegate()
    /**
     * onCreate adds it as a page listener and onDestroy removes it, and each reads it through this
     * getter.
     */
    val repeatReadingHelper get() = readingHelper.getRepeatReadingHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bookId = intent.getStringExtra(EXTRA_BOOK_ID).orEmpty()
        viewModel.initBookData(intent)
        setContentView(R.layout.pdp_activity_book_reader)
        initReadingHelper()
        // Runs until the activity is destroyed and keeps bookItem.model equal to the latest track
        // mode.
        lifecycleScope.launch {
            viewModel.currentTrackModeFlow.collect { bookItem.model = it }
        }
        // Start data that refreshBookAuthStatus left for another book is ignored, and bare start
        // data for this id is used instead.
        val bookInitialize = viewModel.initRepo.bookInitializeBean?.takeIf { it.bookId == bookId }
        // A recreated reader keeps its view model, which replays the start data it already has.
        if (viewModel.bookInitialize.replayCache.isEmpty()) viewModel.onBookInitialize(bookInitialize ?: BookInitialize(bookId))
        viewModel.getBookData()
        // Without a host callback there is no controller hand-off and no buy check.
        val callback = PdpSDKManager.config.sdkCallback ?: return
        val bookInfo = PdpSDKBookInfo()
        callback.bookControllerCallback(bookInfo, this)
        // showBuyAlert is asked only for an unbought book, and false from it means the default
        // dialog is shown.
        if (!viewModel.isBuy() && !callback.showBuyAlert(this, bookInfo)) {
            showBuyDialog(callback.defaultBuyAlertStyle(bookInfo))
        }
    }

    private fun initReadingHelper() {
        readingHelper.initReadingHelper(this)
        remotePlayerHelper.setPlayerListener(readingHelper, lifecycle)
        viewModel.addPageChangeListener(repeatReadingHelper)
    }

    /** The default buy dialog: title, content, cancel and confirm, each in its style. */
    private fun showBuyDialog(style: BuyDialogStyleConfig) {
        val dialog = Dialog(this)
        // 16 dp in pixels, for example 32 px at density 2.
        val padding = tabletDp2px(16f).toInt()
        fun text(text: Int, appearance: Int, listener: BuyDialogViewClickListener? = null) = TextView(this).apply {
            setText(text)
            setTextAppearance(appearance)
            setPadding(padding, padding, padding, padding)
            listener?.let { setOnClickListener { _ -> it.onClickListener(dialog) } }
        }
        dialog.setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(text(R.string.pdp_buy_title, style.titleStyle))
            addView(text(R.string.pdp_buy_content, style.contentStyle))
            // A horizontal row with cancel before confirm; only these two views get listeners, and
            // each listener receives the dialog.
            addView(LinearLayout(context).apply {
                addView(text(R.string.pdp_buy_cancel, style.cancelStyle, style.onCancelClickListener))
                addView(text(R.string.pdp_buy_confirm, style.confirmStyle, style.viewClickListener))
            })
        })
        dialog.show()
    }

    override fun closeBook() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.removePageChangeListener(repeatReadingHelper)
        // On recreation the view model and its playback survive, so only a real close stops play.
        if (isFinishing) {
            bookDataProvider.stopPlay()
            viewModel.onBookClosed()
        }
    }

    companion object {
        /**
         * Intent key that PdpSDKManager.openBook fills with the book id.
         */
        const val EXTRA_BOOK_ID = "bookId"
    }
}
