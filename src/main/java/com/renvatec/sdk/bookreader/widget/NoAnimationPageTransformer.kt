/*
 * Cancels ViewPager2's horizontal scroll offset for each page, so page changes show no slide.
 */
package com.renvatec.sdk.bookreader.widget

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class NoAnimationPageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        // Position 1 with width 1080 gives -1080, which pulls the incoming page back over the
        // visible area.
        page.translationX = -position * page.width
    }
}
