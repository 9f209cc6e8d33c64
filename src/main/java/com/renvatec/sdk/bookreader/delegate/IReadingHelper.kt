/*
 * Provides the reader's continue and repeat reading helpers; BookReaderActivity calls
 * initReadingHelper in onCreate.
 */
package com.renvatec.sdk.bookreader.delegate

import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.helper.ContinueReadingHelper
import com.renvatec.sdk.bookreader.helper.RepeatReadingHelper

interface IReadingHelper {
    fun getContinueReadingHelper(): ContinueReadingHelper
    fun getRepeatReadingHelper(): RepeatReadingHelper
    fun initReadingHelper(activity: BookReaderActivity)
}
