package com.jallevio.hshz.extentions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint

/**
 * Resets matrix to the scale that draws this bitmap at width x height; callers then postTranslate.
 */
fun Bitmap.sizeMatrix(matrix: Matrix, width: Int, height: Int) {
    matrix.reset()
    matrix.setScale(width.toFloat() / this.width, height.toFloat() / this.height)
}

/**
 * -1 when text fits in maxWidth, otherwise the index where the text must break.
 */
fun Paint.cutText(text: String, maxWidth: Float): Int {
    if (measureText(text) <= maxWidth) {
        return -1
    }
    return breakText(text, true, maxWidth, null)
}

/**
 * The text, or as much of it as fits in maxWidth followed by "...".
 */
fun Paint.ignoreText(text: String, maxWidth: Float): String {
    if (measureText(text) <= maxWidth) {
        return text
    }
    val ellipsis = "..."
    val count = breakText(text, true, maxWidth - measureText(ellipsis), null)
    return text.substring(0, count) + ellipsis
}

/**
 * Height of one line of text at the current size.
 */
fun Paint.textHeight(): Float {
    val fm = fontMetrics
    return fm.descent - fm.ascent
}

/**
 * Centres the text horizontally on x; drawCenterText centres it vertically.
 */
fun Paint.textCenter() {
    textAlign = Paint.Align.CENTER
}

/**
 * Draws text with its vertical centre on y; x follows the paint's alignment.
 */
fun Canvas.drawCenterText(text: String, x: Float, y: Float, paint: Paint) {
    val fm = paint.fontMetrics
    drawText(text, x, y - (fm.ascent + fm.descent) / 2, paint)
}

/**
 * Draws text centred vertically between top and bottom.
 */
fun Canvas.drawCenterText(text: String, x: Float, top: Float, bottom: Float, paint: Paint) {
    drawCenterText(text, x, (top + bottom) / 2, paint)
}
