package com.jallevio.hshz.utils

import android.content.Context
import android.widget.TextView
import androidx.annotation.StringRes

object ViewUtil {

    /**
     * 用格式化字符串资源设置文本，如 "¥%.2f" 与 188.0 得到 "¥188.00"
     */
    fun setTextViewFormat(context: Context, textView: TextView, @StringRes resId: Int, vararg args: Any) {
        textView.text = context.getString(resId, *args)
    }
}
