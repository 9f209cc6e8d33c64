/*
 * Draws a dimming overlay whose form depends on the shared BookVM's current track mode. Recite and
 * follow-reading modes dim the whole view, and other non-repeat modes draw nothing extra. In
 * repeat-reading mode, while the activity's repeat-reading helper is not in process, it dims the
 * view but cuts an outlined, rounded hole at each rectangle in the track info list. Setting the
 * list does not redraw the view; a redraw is needed before new rectangles show.
 */
package com.renvatec.sdk.bookreader.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.nb_tools.tabletDp2px
import com.renvatec.sdk.sdk_rj.R

/**
 * 区域背景
 */
class PageShadow(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

    /**
     * Filled by copying, so later changes to the caller's list don't show here.
     */
    private var trackInfoList = mutableListOf<TrackInfo>()
    private val backgroundPaint =
        Paint().apply {
            // Black at alpha 0xb3, about 70% opaque.
            color = Color.parseColor("#b3000000")
        }
    private val activity by lazy { context as BookReaderActivity }
    private val viewModel by lazy {
        activity.viewModels<BookVM>().value
    }
    private val rectPaint =
        Paint().apply {
            // CLEAR erases the pixels under the shape, which makes a transparent hole in the dim
            // fill.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
    private val borderPaint =
        Paint().apply {
            color = ContextCompat.getColor(context, R.color.pdp_theme)
            style = Paint.Style.STROKE
            strokeWidth = context.tabletDp2px(1f)
            isAntiAlias = true
        }
    private val rectRadius by lazy {
        context.tabletDp2px(3f)
    }

    override fun onDraw(canvas: Canvas) {
        //非复读机
        val trackMode = viewModel.currentTrackMode
        // Every mode except repeat reading takes this branch and returns early.
        if (trackMode != TrackMode.REPEAT_READING) {
            if (trackMode == TrackMode.RECITE || trackMode == TrackMode.FOLLOW_READING)
                canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backgroundPaint)
            super.onDraw(canvas)
            return
        }
        // While the helper is in process, no overlay is drawn.
        if (activity.repeatReadingHelper.inProcess()) {
            super.onDraw(canvas)
        } else {
            val save = canvas.save()
            // The offscreen layer keeps CLEAR limited to the dim fill; without it, the holes would
            // also erase what lies beneath this view.
            val layer = canvas.saveLayer(
                /* left = */ 0f,
                /* top = */ 0f,
                /* right = */ width.toFloat(),
                /* bottom = */ height.toFloat(),
                /* paint = */ null
            )
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backgroundPaint)
            trackInfoList.forEach {
                val rect = it.getShowRect()
                // The hole is drawn before the border, so the clear does not erase the outline.
                canvas.drawRoundRect(rect, rectRadius, rectRadius, rectPaint)
                canvas.drawRoundRect(rect, rectRadius, rectRadius, borderPaint)
            }
            // Restoring the layer composites the holed overlay onto the canvas.
            canvas.restoreToCount(layer)
            super.onDraw(canvas)
            canvas.restoreToCount(save)
        }
    }

    fun setTrackInfoList(list: List<TrackInfo>) {
        // Replaces the previous rectangles rather than adding to them.
        trackInfoList.clear()
        trackInfoList.addAll(list)
    }
}
