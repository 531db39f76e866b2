/*
 * Shows the hrz_activity_main_tkl_pop layout in a dialog with the given theme; tapping the
 * iv_cancel image closes it.
 */
package com.jallevio.hshz.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.jallevio.hshz.R

class TestDialog(context: Context, resId: Int) : Dialog(context, resId){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The close image is looked up after setContentView, so it comes from this layout.
        setContentView(R.layout.hrz_activity_main_tkl_pop)
        findViewById<ImageView>(R.id.iv_cancel).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }
}
