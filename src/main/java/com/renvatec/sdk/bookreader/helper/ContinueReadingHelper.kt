package com.renvatec.sdk.bookreader.helper

import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.nb_tools.media.core.TrackPlayer
import kotlinx.coroutines.CoroutineScope

/**
 * 连读 helper: its reading runs in the reader's packed code; here it only holds what it reads with.
 */
class ContinueReadingHelper(
    val scope: CoroutineScope,
    val trackDispatcher: TrackPlayer,
    val viewModel: BookVM,
)
