/*
 * Shows the given text and offers to search for it. Confirming opens SearchResultActivity with
 * that text as the keyword and closes the dialog; cancelling only closes it.
 */
package com.jallevio.hshz.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.jallevio.hshz.R
import com.jallevio.hshz.ui.activity.SearchResultActivity

/*
* 无转链结果弹窗
* */
class NoTransferResultDialog(context: Context, private val title: String) : Dialog(context, R.style.common_dialog_style){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_copy_search)
        // The constructor text is shown unchanged and is reused below as the search keyword.
        findViewById<TextView>(R.id.copy_content).text=title
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var intent= Intent(context, SearchResultActivity::class.java)
                // plat is fixed at 1, so every search started from this dialog carries the same
                // plat value.
                intent.putExtra("plat",1)
                intent.putExtra("keyWords",title)
                context.startActivity(intent)
                // The dialog closes only after the search screen has been launched.
                dismiss()
            }
        })
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }
}
