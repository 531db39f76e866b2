/*
 * Collects small helpers: view visibility, sizing and dp conversion, a text watcher that toggles a
 * RoundTextView, an Rx throttle for repeated clicks, a phone-number check, point distance, toasts,
 * and formatting for durations and sizes. The helpers share no state and work only on their
 * receiver and arguments. The exceptions are the toasts, which read MyApplication.context or the
 * fragment's activity.
 */
package com.jallevio.hshz

import android.content.Context
import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.flyco.roundview.RoundTextView

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun RoundTextView.editEnable(et: EditText, method: () -> Boolean) {
    // The button state is recomputed only when the text changes, so the caller must set its first
    // state. method runs twice per change, once for each property.
    et.addTextChangedListener(object : DefaultTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            this@editEnable.isClickable = method.invoke()
            this@editEnable.isEnabled = method.invoke()
        }
    })
}

fun Observable<Any>.shieldDoubleClick(method: () -> Unit) {
    // throttleFirst passes the first event and drops any others for the next 1000 ms, so a quick
    // double tap runs method once.
    this.throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(object : Consumer<Any> {
        override fun accept(t: Any?) {
            method.invoke()
        }

    })
}

fun String.isPhone(): Boolean {
    // Accepts an optional +86 or 0086 prefix, then 1, a two-digit group from the listed set and
    // eight more digits, eleven digits in all.
    return Regex("^((\\+|00)86)?1([35789][0-9]|4[579]|66|7[0135678]|9[89])[0-9]{8}$").matches(this)
}

fun PointF.lengthOf(point: PointF): Float {
    return getLengthOfPoint(this.x, point.x, this.y, point.y)
}

fun getLengthOfPoint(x1: Float, x2: Float, y1: Float, y2: Float): Float {
    return Math.sqrt(((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)).toDouble()).toFloat()
}

inline fun ViewGroup.forEach(body: (View) -> Unit) {
    for (index in 0 until childCount) {
        body(getChildAt(index))
    }
}

fun View.setSize(width: Int? = null, height: Int? = null) {
    if (width == null && height == null) {
        return
    }
    // Nothing changes when the view has no layout params yet. setLayoutParams is called again so
    // the new size gets laid out.
    val layoutParams = layoutParams
    layoutParams?.let {
        if (null != width) {
            layoutParams.width = width
        }
        if (null != height) {
            layoutParams.height = height
        }
        setLayoutParams(layoutParams)
    }
}

fun Fragment.showToast(content: String): Toast {
    val toast = Toast.makeText(activity?.applicationContext, content, Toast.LENGTH_SHORT)
    toast.show()
    return toast
}

fun Context.showToast(content: String): Toast {
    // The toast uses MyApplication.context, not the receiver, so any Context gives the same
    // result.
    val toast = Toast.makeText(MyApplication.context, content, Toast.LENGTH_SHORT)
    toast.show()
    return toast
}

@JvmName("showToastIn")
fun showToast(context: Context, content: String): Toast = context.showToast(content)

@JvmName("showToastIn")
fun showToast(fragment: Fragment, content: String): Toast = fragment.showToast(content)

fun View.dip2px(dipValue: Float): Int {
    val scale = resources.displayMetrics.density
    // Adding 0.5 before toInt rounds positive values to the nearest pixel: 3 dip at density 1.5
    // gives 4.5 + 0.5 = 5.
    return (dipValue * scale + 0.5f).toInt()
}

fun View.px2dip(pxValue: Float): Int {
    val scale = resources.displayMetrics.density
    return (pxValue / scale + 0.5f).toInt()
}


fun durationFormat(duration: Long?): String {
    // A null duration throws here. Minutes and seconds are each padded to two digits, so 125 gives
    // "02' 05''".
    val minutes = duration!! / 60
    val seconds = duration % 60
    return when {
        minutes <= 9 -> when {
            seconds <= 9 -> "0$minutes' 0$seconds''"
            else -> "0$minutes' $seconds''"
        }
        else -> when {
            seconds <= 9 -> "$minutes' 0$seconds''"
            else -> "$minutes' $seconds''"
        }
    }
}

fun Context.dataFormat(total: Long): String {
    // Integer division by 1024 gives the KB count. At 512 or more it is shown in MB rounded to two
    // decimals, so 1572864 gives 1536 KB, then 150 hundredths, then "1.5 MB".
    val totalData = (total / 1024).toInt()
    return if (totalData < 512) {
        "$totalData KB"
    } else {
        val hundredths: Long = Math.round(totalData / 1024.0 * 100)
        "${hundredths / 100.0} MB"
    }
}
