/*
 * Shows a two-button confirmation dialog using the CommonDialog theme and a window animation. Each
 * button calls the matching method on an optional DialogClickListener and then closes the dialog.
 */
package com.jallevio.hshz.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.jallevio.hshz.R

class CommonDialog(context: Context, title: String, msg: String) : Dialog(context,R.style.CommonDialog) {

    /**
     * Stays null until setClickListener is called; while it is null, both buttons only dismiss the
     * dialog.
     */
    private var mDialogClickListener: DialogClickListener? = null

    fun setClickListener(dialogClickListener: DialogClickListener) {
        mDialogClickListener = dialogClickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common)
        window!!.setWindowAnimations(R.style.popupwindow_anim_style)
        // Runs after setContentView, because the two buttons are looked up in the inflated
        // dialog_common layout.
        setListener()
    }

    private fun setListener() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            if (mDialogClickListener!=null){
                mDialogClickListener?.onCancel()
            }
            dismiss()
        }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            if (mDialogClickListener!=null){
                mDialogClickListener?.onSure()
            }
            dismiss()
        }
    }
}
