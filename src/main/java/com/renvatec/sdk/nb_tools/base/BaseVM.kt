package com.renvatec.sdk.nb_tools.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

abstract class BaseVM : ViewModel() {
    val TAG: String = javaClass.simpleName

    /** Runs on the main thread in the view model's scope, which ends when the model is cleared. */
    fun launch(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch(block = block)
}
