/*
 * Supplies the content view for a MessageBox. It inflates popup_dialog, labels the two buttons 取消
 * and 确定, and sends both clicks to onClick.
 */
package com.jallevio.hshz.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jallevio.hshz.R
import com.jallevio.hshz.message_box.MessageBox
import com.jallevio.hshz.message_box.holder.IContentHolder
import com.jallevio.hshz.update.CheckUpdateBean

class UpdateForceViewHolder(context: Context, versionBean: CheckUpdateBean) : IContentHolder, View.OnClickListener {

    private val mVersionBean: CheckUpdateBean = versionBean
    private val mContext: Context = context
    /**
     * Set when contentView is called; before that, onClick has no box to dismiss.
     */
    private var mMessageBox: MessageBox? = null

    override fun contentView(messageBox: MessageBox?, parent: ViewGroup?): View {
        mMessageBox = messageBox
        // Inflated against parent for its layout params but not attached, leaving the returned
        // view for the caller to place.
        val messageView = LayoutInflater.from(mContext).inflate(R.layout.popup_dialog, parent, false)
        initView(messageView)
        return messageView
    }

    private fun initView(messageView: View) {
        messageView.findViewById<TextView>(R.id.common_dialog_cancel_tv).run {
            this.setOnClickListener(this@UpdateForceViewHolder)
            this.text = "取消"
        }
        messageView.findViewById<TextView>(R.id.common_dialog_confirm_tv).run {
            this.text = "确定"
            this.setOnClickListener(this@UpdateForceViewHolder)
        }
    }

    override fun onClick(view: View?) {
        // Only the confirm id has a branch; a click from the cancel view, or a null view, matches
        // nothing and leaves the box open.
        when (view?.id) {
            R.id.common_dialog_confirm_tv -> {
                mMessageBox?.dismiss()
            }
        }
    }
}
