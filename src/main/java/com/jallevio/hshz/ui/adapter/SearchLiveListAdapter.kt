/*
 * Binds live-stream search results into cells showing the title, host name and avatar, like and
 * view counts, live ID and cover image. A tap opens LivePlayActivity2 with that LiveBean. initData
 * replaces the list and addData appends a page, and both redraw every row.
 */
package com.jallevio.hshz.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.jallevio.hshz.api.Constants
import com.jallevio.hshz.component_video.R
import com.jallevio.hshz.mvp.model.bean.LiveBean
import com.jallevio.hshz.ui.activity.LivePlayActivity2
import com.jallevio.hshz.utils.AppUtils
import com.jallevio.hshz.view.recyclerview.ViewHolder
import com.jallevio.hshz.view.recyclerview.adapter.CommonAdapter
import java.util.ArrayList

class SearchLiveListAdapter(context: Context,
                            dataList: ArrayList<LiveBean>,
                            layoutId: Int) :
        CommonAdapter<LiveBean>(context, dataList, layoutId) {

    override fun bindData(holder: ViewHolder, data: LiveBean, position: Int) {
        holder.setText(R.id.tv_title, data.title)

        holder.setText(com.jallevio.hshz.R.id.tv_deposit, data.userName)

        holder.setText(com.jallevio.hshz.R.id.tv_brokerage, data.diggCount)
        holder.setText(com.jallevio.hshz.R.id.tv_share_earn, data.viewCount)

        holder.setText(com.jallevio.hshz.R.id.liveid_tv, data.liveID.toString())
        // Both image URLs pass through AppUtils.addHttp before Fresco loads them.
        holder.getView<SimpleDraweeView>(com.jallevio.hshz.R.id.sdv_flag1).setImageURI(AppUtils.addHttp(data.userPic))

        var sdv = holder.getView<SimpleDraweeView>(com.jallevio.hshz.R.id.sdv_image)

        sdv.setImageURI(AppUtils.addHttp(data.coverImg))

        holder.setOnItemClickListener(View.OnClickListener {
            // Unlike the goods list, there is no login check here. Along with the bean, the player
            // receives an empty cid and an offset of 0.
            var intent = Intent(mContext, LivePlayActivity2::class.java)
            intent.putExtra(Constants.BUNDLE_LIVE_DATA, data)
            intent.putExtra("cid","")
            intent.putExtra("offset", 0)
            mContext.startActivity(intent)
        })
    }

    fun initData(dataList: ArrayList<LiveBean>) {
        mData.clear()
        mData.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * Appends without clearing, so passing the same page twice duplicates its rows.
     */
    fun addData(dataList: ArrayList<LiveBean>) {
        mData.addAll(dataList)
        notifyDataSetChanged()
    }
}
