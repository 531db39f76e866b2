package com.jallevio.hshz.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView for previewing a picture: it starts fitted to the view, two fingers zoom it between
 * 1x and 4x of that fit, one finger drags a zoomed picture, and a single tap is a click.
 */
class TouchableImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppCompatImageView(context, attrs) {

    private val mMatrix = Matrix()
    private var mScale = 1f
    private var mLastX = 0f
    private var mLastY = 0f

    private val mScaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val newScale = (mScale * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
            val factor = newScale / mScale
            mScale = newScale
            mMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            keepInView()
            return true
        }
    })

    private val mTapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            return performClick()
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        fitToView()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitToView()
    }

    /**
     * Centres the picture at the largest size that shows it whole, which is zoom 1x.
     */
    private fun fitToView() {
        val d = drawable ?: return
        if (width == 0 || height == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) {
            return
        }
        mMatrix.setRectToRect(RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
                RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        mScale = 1f
        imageMatrix = mMatrix
    }

    /**
     * Keeps the picture from leaving gaps: a side smaller than the view is centred, a larger one
     * may not be dragged past the view's edges.
     */
    private fun keepInView() {
        val d = drawable ?: return
        val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        mMatrix.mapRect(rect)
        val dx = when {
            rect.width() <= width -> width / 2f - rect.centerX()
            rect.left > 0 -> -rect.left
            rect.right < width -> width - rect.right
            else -> 0f
        }
        val dy = when {
            rect.height() <= height -> height / 2f - rect.centerY()
            rect.top > 0 -> -rect.top
            rect.bottom < height -> height - rect.bottom
            else -> 0f
        }
        mMatrix.postTranslate(dx, dy)
        imageMatrix = mMatrix
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        mScaleDetector.onTouchEvent(event)
        mTapDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mLastX = event.x
                mLastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                if (!mScaleDetector.isInProgress && event.pointerCount == 1 && mScale > MIN_SCALE) {
                    mMatrix.postTranslate(event.x - mLastX, event.y - mLastY)
                    keepInView()
                }
                mLastX = event.x
                mLastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The finger left on the screen becomes the drag anchor.
                val index = if (event.actionIndex == 0) 1 else 0
                mLastX = event.getX(index)
                mLastY = event.getY(index)
            }
        }
        return true
    }

    companion object {
        private const val MIN_SCALE = 1f
        private const val MAX_SCALE = 4f
    }
}
