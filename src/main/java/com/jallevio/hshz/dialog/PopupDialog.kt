/*
 * Builds a message dialog through create, which fills the private fields before show; onCreate
 * then copies them into the popup_dialog_message views. The title row hides when title is null or
 * empty, the cancel button hides when message2 is null, and a close view appears only when
 * isShowClose is set. showLoginDialog builds and shows one whose confirm button opens
 * LoginActivity.
 */
package com.jallevio.hshz.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.jallevio.hshz.R
import com.jallevio.hshz.ui.activity.LoginActivity

/**
 * A message with a confirm button and, when message2 is given, a cancel button. Each button
 * closes the dialog and then runs its listener.
 */
class PopupDialog private constructor(context: Context) : Dialog(context, R.style.CommonDialog) {

    private var title: String? = null
    private var message: String = ""
    private var message1: String = ""
    private var listener1: View.OnClickListener? = null
    private var message2: String? = null
    private var listener2: View.OnClickListener? = null
    private var isShowClose = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.popup_dialog_message)
        window!!.setWindowAnimations(R.style.popupwindow_anim_style)

        findViewById<TextView>(R.id.common_dialog_title_tv).run {
            text = title
            // Null or empty hides the title row.
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.common_dialog_message_tv).text = message
        findViewById<TextView>(R.id.common_dialog_confirm_tv).run {
            text = message1
            setOnClickListener {
                // A null listener1 still closes the dialog.
                dismiss()
                listener1?.onClick(it)
            }
        }
        findViewById<TextView>(R.id.common_dialog_cancel_tv).run {
            text = message2
            // Only null hides the cancel button; an empty message2 leaves a visible button with no
            // text.
            visibility = if (message2 == null) View.GONE else View.VISIBLE
            setOnClickListener {
                dismiss()
                listener2?.onClick(it)
            }
        }
        findViewById<View>(R.id.common_dialog_close_tv).run {
            visibility = if (isShowClose) View.VISIBLE else View.GONE
            // The close view only dismisses, and no listener runs.
            setOnClickListener { dismiss() }
        }
    }

    companion object {

        /**
         * A five-argument form for Java callers, who do not see the Kotlin defaults. It gives no
         * cancel button and no close view, and back and an outside touch both close the dialog.
         */
        @JvmStatic
        fun create(context: Context, title: String?, message: String, message1: String,
                   listener1: View.OnClickListener?): PopupDialog {
            return create(context, title, message, message1, listener1, null, null)
        }

        /**
         * cancelable: back closes the dialog; touch: a touch outside closes it.
         */
        @JvmStatic
        fun create(context: Context, title: String? = null, message: String, message1: String,
                   listener1: View.OnClickListener?, message2: String? = null,
                   listener2: View.OnClickListener? = null, isShowClose: Boolean = false,
                   cancelable: Boolean = true, touch: Boolean = true): PopupDialog {
            // The constructor is private, so create is the only way to get a dialog.
            val dialog = PopupDialog(context)
            dialog.title = title
            dialog.message = message
            dialog.message1 = message1
            dialog.listener1 = listener1
            dialog.message2 = message2
            dialog.listener2 = listener2
            dialog.isShowClose = isShowClose
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(touch)
            return dialog
        }

        @JvmStatic
        fun showLoginDialog(activity: Activity): PopupDialog {
            // The cancel button has a label but a null listener, so it just closes the dialog. The
            // returned dialog is already showing.
            val dialog = create(activity, null, "请先登录", "去登录", View.OnClickListener {
                activity.startActivity(Intent(activity, LoginActivity::class.java))
            }, "取消", null)
            dialog.show()
            return dialog
        }
    }
}
