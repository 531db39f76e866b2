package com.jallevio.hshz.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A row of dots under a ViewPager, the current page's dot filled. Page changes reach the listener set here.
 */
class CirclePageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs),
    ViewPager.OnPageChangeListener {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mViewPager: ViewPager? = null
    private var mListener: ViewPager.OnPageChangeListener? = null
    private var mCurrentPage = 0

    fun setViewPager(viewPager: ViewPager) {
        mViewPager = viewPager
        viewPager.addOnPageChangeListener(this)
        mCurrentPage = viewPager.currentItem
        invalidate()
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        mListener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = mViewPager?.adapter?.count ?: return
        val radius = height / 4f
        val gap = radius * 4
        val startX = (width - gap * (count - 1)) / 2
        for (i in 0 until count) {
            mPaint.color = if (i == mCurrentPage) Color.parseColor("#E53935") else Color.parseColor("#BDBDBD")
            canvas.drawCircle(startX + gap * i, height / 2f, radius, mPaint)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        mListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        mCurrentPage = position
        invalidate()
        mListener?.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        mListener?.onPageScrollStateChanged(state)
    }
}
