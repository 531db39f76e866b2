/*
 * Shows hot-search keywords as tappable tags. Each string goes into tv_title, and a tap passes
 * that string to the callback set through setOnTagItemClickListener.
 */
package com.jallevio.hshz.ui.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayoutManager
import com.jallevio.hshz.component_video.R
import com.jallevio.hshz.view.recyclerview.ViewHolder
import com.jallevio.hshz.view.recyclerview.adapter.CommonAdapter
import java.util.ArrayList

class HotKeywordsAdapter(context: Context, list: ArrayList<String>, layoutId: Int) : CommonAdapter<String>(context, list, layoutId) {

    /**
     * 子条目点击事件接口
     */
    private var mOnTagItemClick: ((String) -> Unit)? = null

    /**
     * Replaces any earlier listener, so only the most recently set one is invoked.
     */
    fun setOnTagItemClickListener(onTagItemClickListener: ((String) -> Unit)) {
        this.mOnTagItemClick = onTagItemClickListener
    }

    override fun bindData(holder: ViewHolder, data: String, position: Int) {
        holder.setText(R.id.tv_title, data)

        val layoutParams = holder.getView<TextView>(R.id.tv_title).layoutParams
        // The params carry flexGrow only under a FlexboxLayoutManager. A grow of 1 lets each tag
        // stretch to share the leftover width of its row.
        if (layoutParams is FlexboxLayoutManager.LayoutParams) {
            layoutParams.flexGrow = 1.toFloat()
        }

        holder.setOnItemClickListener(View.OnClickListener {
            // Until a listener has been set, a tap does nothing.
            mOnTagItemClick?.invoke(data)
        })
    }
}
