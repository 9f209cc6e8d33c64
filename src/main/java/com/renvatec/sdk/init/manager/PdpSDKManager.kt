/*
 * Entry point of the SDK. init stores the application and config and starts Koin with the SDK's
 * module. openBook checks the config and the book id, then starts BookReaderActivity.
 * refreshBookAuthStatus sets the init repository's start data and refreshes the book's purchase
 * state. init must run before getApplication, login and refreshBookAuthStatus, because those read
 * lateinit fields or Koin components that it sets up.
 */
package com.renvatec.sdk.init.manager

import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.provide.BookDataProvider
import com.renvatec.sdk.bookreader.repository.BookDataRepository
import com.renvatec.sdk.bookreader.repository.BookInitRepository
import com.renvatec.sdk.callback.OpenBookCallback
import com.renvatec.sdk.data.BookInitialize
import com.renvatec.sdk.data.OpenBookParam
import com.renvatec.sdk.data.PdpSDKConfig
import com.renvatec.sdk.nb_tools.data.SDKErrorCode
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent

object PdpSDKManager {
    private lateinit var application: Application

    lateinit var config: PdpSDKConfig
        private set

    /** One reader at a time: the repositories are shared, each BookVM gets its own provider. */
    private val sdkModule = module {
        single { BookInitRepository() }
        single { BookDataRepository() }
        factory { BookDataProvider() }
    }

    fun init(application: Application, config: PdpSDKConfig) {
        this.application = application
        this.config = config
        // Koin starts only when no global context exists yet; a later init keeps the running
        // context and its modules.
        if (GlobalContext.getOrNull() == null) startKoin { modules(sdkModule) }
    }

    fun getApplication(): Application = application

    /** BookPreference keys per user, so the user's settings follow the login. */
    fun login(userId: String) {
        config.userId = userId
    }

    /** The purchase state itself is refreshed by the init repository, which the reader reads. */
    fun refreshBookAuthStatus(param: OpenBookParam, callback: OpenBookCallback?) {
        // Taken from Koin, so init must have run before this call.
        val initRepository = KoinJavaComponent.get<BookInitRepository>(BookInitRepository::class.java)
        val bookInitialize = BookInitialize(param.bookId)
        // The reader uses this start data only when its book id matches the book being opened.
        initRepository.bookInitializeBean = bookInitialize
        initRepository.refreshBookAuth(bookInitialize)
        callback?.onSuccess(param.bookId)
    }

    fun openBook(activity: FragmentActivity, param: OpenBookParam, callback: OpenBookCallback) {
        val error = when {
            // Checked first, so without init even a blank id fails with SDK_NOT_INIT; after init,
            // an id such as "  " gives BOOK_ID_EMPTY.
            !::config.isInitialized -> SDKErrorCode.SDK_NOT_INIT
            param.bookId.isBlank() -> SDKErrorCode.BOOK_ID_EMPTY
            else -> null
        }
        if (error != null) return callback.onFail(error)
        activity.startActivity(
            Intent(activity, BookReaderActivity::class.java).putExtra(BookReaderActivity.EXTRA_BOOK_ID, param.bookId)
        )
        // startActivity only requests the reader, so onSuccess comes before the reader is created.
        callback.onSuccess(param.bookId)
    }
}
