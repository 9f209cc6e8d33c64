package com.renvatec.sdk.nb_tools.animation

import android.view.View

object AnimationHelper {
    /** Shows the view and fades it in from transparent. */
    fun alphaIn(view: View, duration: Long) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(duration).start()
    }
}
