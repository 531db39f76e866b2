/*
 * Binds a feed of ShareItem posts: the author nick, publish time and text, plus a nested grid of
 * thumbnail URLs shown by SubShareImageAdapter. addData appends a page, while initData clears and
 * refills the list, and both rebind every row.
 */
package com.jallevio.hshz.ui.adapter

import android.content.Context
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jallevio.hshz.R
import com.jallevio.hshz.mvp.model.bean.ShareItem
import com.jallevio.hshz.view.recyclerview.ViewHolder
import com.jallevio.hshz.view.recyclerview.adapter.CommonAdapter

class SubShareAdapter(context: Context, list: ArrayList<ShareItem>, layoutId: Int) : CommonAdapter<ShareItem>(context,list,layoutId) {

    override fun bindData(holder: ViewHolder, data: ShareItem, position: Int) {
        val icon = data.icon
        holder.setImagePath(R.id.icon,object : ViewHolder.HolderImageLoader(icon) {
            override fun loadImage(iv: ImageView, path: String) {
                // The icon is intentionally not loaded
            }

        })
        val name = holder.getView(R.id.name) as AppCompatTextView
        name.text = data.nick
        val createTime = holder.getView(R.id.createTime) as AppCompatTextView
        createTime.text = data.publishTime
        val content = holder.getView(R.id.content) as AppCompatTextView
        content.text = data.content

        // Only smallImg is taken from each entry, so the nested grid gets thumbnails and never the
        // full images.
        val shareImageInfoList = data.list
        val imgList  = ArrayList<String>()
        for (info in shareImageInfoList) {
            imgList.add(info.smallImg)//添加缩略图列表
        }

        //动态调整一行显示几张图
        val imageCount = if (shareImageInfoList.size<5) 2 else 3
        val recyclerView = holder.getViewGroup(R.id.imageRecycler) as RecyclerView
        // A fresh adapter and layout manager are built on every bind, so a recycled row never
        // keeps the previous post's grid.
        recyclerView.adapter = SubShareImageAdapter(recyclerView.context,imgList,R.layout.sub_share_image_view)

        recyclerView.layoutManager = GridLayoutManager(recyclerView.context,imageCount)
    }

    fun addData(dataList: ArrayList<ShareItem>) {
        mData.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * Clearing first means a refresh drops earlier pages, unlike addData, which appends.
     */
    fun initData(dataList: ArrayList<ShareItem>) {
        mData.clear()
        mData.addAll(dataList)
        notifyDataSetChanged()
    }
}
