/*
 * Shows a screen of buttons that each open a different dialog from the dialog package, so the
 * dialogs can be tried by hand. The buttons are wired in initView, while start and initData do
 * nothing. Each dialog reports button presses through short toasts from the Context.showToast
 * extension.
 */
package com.jallevio.hshz

import android.view.View
import android.widget.Button

import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.dialog.CommonDialog
import com.jallevio.hshz.dialog.DialogClickListener
import com.jallevio.hshz.dialog.PopupDialog
import com.jallevio.hshz.dialog.PricacyRightDialog
import com.jallevio.hshz.dialog.TestDialog
import com.jallevio.hshz.showToast

class DialogTestActivity : BaseActivity() {



    override fun layoutId(): Int {
        return R.layout.dialog_test
    }

    override fun start() {
    }

    override fun initData() {
    }

    override fun initView() {
        findViewById<Button>(R.id.testid).setOnClickListener {

        }
        findViewById<Button>(R.id.testid2).setOnClickListener {
            // CommonDialog takes a title and a message. apply registers the listener before show,
            // so onCancel and onSure are in place when the dialog appears.
            CommonDialog(this,"提示","确定需要清除缓存吗？").apply {
                setClickListener(object :DialogClickListener{
                    override fun onCancel() {
                        showToast("点击了取消")
                    }

                    override fun onSure() {
                        showToast("点击了确认")
                    }

                })
            }.show()
        }
        findViewById<Button>(R.id.testid3).setOnClickListener {
            // Buttons three to five build the same TestDialog and differ only in the style passed,
            // so any difference between them comes from the theme.
            val dialogPopup = TestDialog(this, R.style.hj_ui_dialog_popup_style)
            dialogPopup.show()
        }
        findViewById<Button>(R.id.testid4).setOnClickListener {
            val testDialog = TestDialog(this, R.style.hj_ui_dialog_dim_style)
            testDialog.show()
        }
        findViewById<Button>(R.id.testid5).setOnClickListener {
            val testDialog = TestDialog(this, R.style.hj_ui_dialog_popup_animation)
            testDialog.show()
        }

        findViewById<Button>(R.id.testid6).setOnClickListener {
            PricacyRightDialog(this,R.style.hj_ui_dialog_common_style).show()
        }

        findViewById<Button>(R.id.testid7).setOnClickListener {
            // This call fills the full create signature: a null title, the message, the confirm
            // label and handler, the cancel label and handler, then three false flags.
            val dialog = PopupDialog.create(
                this,
                null,
                "手机没有安装淘宝APP，请安装后打开手机淘宝！",
                "确定",
                View.OnClickListener {
                    showToast("点击了哦哦")
                },
                "取消",
                View.OnClickListener {
                    showToast("取消")
                },
                false,
                false,
                false
            )
            dialog.show()
        }

        findViewById<Button>(R.id.testid8).setOnClickListener {
            // The shorter create form passes only a title, a message and one labelled button with
            // its handler.
            PopupDialog.create(this,"提示","去掉下载啊是的","去掉",View.OnClickListener {
                showToast("sadasd")
            }).show()
        }

        findViewById<Button>(R.id.testid9).setOnClickListener {

        }
    }
}
