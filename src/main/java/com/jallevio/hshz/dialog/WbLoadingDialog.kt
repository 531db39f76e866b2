/*
 * Builds its view in code in onCreate: a centred vertical column holding a spinner, plus a
 * TextView when msg is non-empty. cancelable decides whether back closes it; an outside touch
 * never does.
 */
package com.jallevio.hshz.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A small loading dialog: a spinner and, when given, its message.
 */
class WbLoadingDialog(context: Context, private val msg: String, private val cancelable: Boolean) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        // These are 48 raw pixels, not scaled by density.
        layout.setPadding(48, 48, 48, 48)
        layout.addView(ProgressBar(context))
        if (msg.isNotEmpty()) {
            layout.addView(TextView(context).apply { text = msg })
        }
        setContentView(layout)
        setCancelable(cancelable)
        setCanceledOnTouchOutside(false)
    }
}
