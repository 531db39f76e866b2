/*
 * Collects text pieces into one SpannableStringBuilder, each piece optionally styled over its own
 * range, and every append returns the builder for chaining. build hands back that same live
 * builder, so later appends still change what it returned.
 */
package com.jallevio.hshz.extentions

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan

class TextSpanBuilder {
    private val spanBuilder = SpannableStringBuilder()

    fun append(text: String): TextSpanBuilder {
        spanBuilder.append(text)
        return this
    }

    fun append(text: CharSequence, span: CharacterStyle): TextSpanBuilder {
        val spannableString = SpannableString(text).apply {
            // Span indices are relative to this piece alone, so earlier text in the builder does
            // not shift them.
            setSpan(span, 0, length, 0)
        }
        spanBuilder.append(spannableString)
        return this
    }

    fun append(
        text: CharSequence,
        color: Int? = null,
        size: Int? = null,
        endIndex: Int? = null
    ): TextSpanBuilder {
        val spannableString = SpannableString(text)
        // A missing, negative or too large endIndex styles the whole piece. For "12.5元", endIndex
        // 4 styles "12.5", while 10 styles all 5 characters. Color and size share this range.
        val end = if (endIndex == null || endIndex < 0 || endIndex > text.length) text.length else endIndex
        color?.let {
            spannableString.setSpan(ForegroundColorSpan(it), 0, end, 0)
        }
        size?.let {
            spannableString.setSpan(AbsoluteSizeSpan(it), 0, end, 0)
        }
        spanBuilder.append(spannableString)
        return this
    }

    fun append(charSequence: CharSequence): TextSpanBuilder {
        spanBuilder.append(charSequence)
        return this
    }

    fun build(): SpannableStringBuilder {
        return spanBuilder
    }
}
