/*
 * Holds whether follow recite is enabled, as a state flow that starts false; PdpSDKManager's Koin
 * module shares one instance.
 */
package com.renvatec.sdk.bookreader.repository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class BookDataRepository {
    private val _followReciteEnableFlow = MutableStateFlow(false)
    val followReciteEnableFlow = _followReciteEnableFlow.asStateFlow()

    fun setFollowReciteEnable(enable: Boolean) {
        _followReciteEnableFlow.value = enable
    }
}
