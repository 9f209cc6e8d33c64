package com.renvatec.sdk.bookreader.component

import android.view.View

/** A part of the reader's interface, held by a component container. */
interface IComponent {
    val view: View

    /** Answers true when the component takes the back press. */
    fun onBackPressed(): Boolean = false
}
