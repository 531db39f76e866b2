package com.jallevio.hshz.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView that drops the extra line spacing older platforms add below the last line, so text
 * with lineSpacingExtra ends flush with its last line.
 */
class LineSpacingTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = android.R.attr.textViewStyle) :
        AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val extra = lastLineExtraSpacing()
        if (extra > 0) {
            setMeasuredDimension(measuredWidth, measuredHeight - extra)
        }
    }

    /**
     * The space between the last line's text descent and its line bottom; 0 when the platform
     * adds none.
     */
    private fun lastLineExtraSpacing(): Int {
        val lastLine = lineCount - 1
        if (lastLine < 0 || layout == null) {
            return 0
        }
        // With font padding the last line keeps the font's bottom, not just its descent.
        val fm = paint.fontMetricsInt
        val textDescent = if (includeFontPadding) fm.bottom else fm.descent
        return layout.getLineBottom(lastLine) - layout.getLineBaseline(lastLine) - textDescent
    }
}
