package com.jallevio.hshz.utils

import android.text.Editable
import android.widget.EditText
import com.jallevio.hshz.DefaultTextWatcher

/**
 * 手机号输入时按 3-4-4 加空格，如 138 1234 5678，然后调用 check
 * 使用者取号码时需去掉空格
 */
class FromatPhoneTextWatcher(private val editText: EditText, private val check: () -> Boolean) : DefaultTextWatcher() {

    override fun afterTextChanged(s: Editable?) {
        s ?: return
        val text = s.toString()
        val digits = text.replace(" ", "")
        val formatted = format(digits)
        if (formatted != text) {
            // The cursor keeps its place among the digits; the replace below comes back here with
            // the formatted text, and that pass calls check.
            val cursor = editText.selectionEnd.coerceIn(0, text.length)
            val digitsBeforeCursor = text.substring(0, cursor).count { it != ' ' }
            s.replace(0, s.length, formatted)
            editText.setSelection(position(digitsBeforeCursor).coerceAtMost(editText.length()))
            return
        }
        check.invoke()
    }

    private fun format(digits: String): String {
        val sb = StringBuilder()
        for (i in digits.indices) {
            if (i == 3 || i == 7) {
                sb.append(' ')
            }
            sb.append(digits[i])
        }
        return sb.toString()
    }

    // Index in the formatted text just after the given number of digits.
    private fun position(digitCount: Int): Int {
        return when {
            digitCount > 7 -> digitCount + 2
            digitCount > 3 -> digitCount + 1
            else -> digitCount
        }
    }
}
