/*
 * Shows the home menu grid, turning each HomeTopItem into an image-and-title cell and each tap
 * into navigation chosen by the item's openType. bindData loads the thumbnail through a Fresco
 * controller that starts animated images. onBindViewHolder adds bottom space under the final
 * cells. doJump routes a tap to a router path, the search results screen, a login-gated web page
 * or a WeChat mini program.
 */
package com.jallevio.hshz.ui.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Animatable
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.jallevio.hshz.R
import com.jallevio.hshz.environment.modules.WeChatModule
import com.jallevio.hshz.mvp.model.bean.HomeTopItem
import com.jallevio.hshz.ui.activity.LoginActivity
import com.jallevio.hshz.ui.activity.SearchResultActivity
import com.jallevio.hshz.ui.activity.WebviewActivity
import com.jallevio.hshz.utils.SysContext
import com.jallevio.hshz.view.recyclerview.ViewHolder
import com.jallevio.hshz.view.recyclerview.adapter.CommonAdapter
import java.util.ArrayList

class HotMenuAdapter(context: Context,
                     dataList: ArrayList<HomeTopItem>,
                     layoutId: Int) :
        CommonAdapter<HomeTopItem>(context, dataList, layoutId) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The else branch is needed because recycled holders would otherwise keep a margin of 200
        // from an earlier tail position. Example: with 6 items (lastIndex 5), positions 4 and 5
        // get 200 and positions 0 to 3 get 0. With one item, only position 0 matches. The item
        // view must carry GridLayoutManager params, or the cast throws.
        if (mData.lastIndex == position || mData.lastIndex-1 == position) {
            (holder.itemView.layoutParams as GridLayoutManager.LayoutParams).bottomMargin = 200
        } else {
            (holder.itemView.layoutParams as GridLayoutManager.LayoutParams).bottomMargin = 0
        }
    }

    override fun bindData(holder: ViewHolder, data: HomeTopItem, position: Int) {
        val controller = Fresco.newDraweeControllerBuilder()
                .setUri(data.thumb)
                .setAutoPlayAnimations(true)
                .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    // Runs once the final image is set. animatable is null for still images, so
                    // only animated ones get started.
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        animatable?.start()
                    }
                })
                .build()
        val sdv = holder.getView<SimpleDraweeView>(R.id.hot_sdv)
        sdv.setImageURI(data.thumb)
        // Set after setImageURI, whose own controller would replace this one.
        sdv.controller = controller
        holder.setText(R.id.hot_tv_title,data.title)

        holder.setOnItemClickListener(View.OnClickListener {
            doJump(data)
        })
    }

    fun doJump(homeTopItem: HomeTopItem) {

        // An openType that matches none of the four branches does nothing.
        when(homeTopItem.openType){
            "activity" -> {
                ARouter.getInstance().build(homeTopItem.linkurl).navigation()
            }
            "search" -> {

                // The search screen receives the item's extra as its keywords, with plat 1.
                var intent = Intent(mContext, SearchResultActivity::class.java)
                intent.putExtra("plat",1)
                intent.putExtra("keyWords",homeTopItem.extra)
                mContext.startActivity(intent)
            }
            "h5" -> {
                // A logged-out user is sent to LoginActivity instead, and this call does not open
                // the web page. Both branches need mContext to be an Activity for the cast.
                if(!SysContext.isLogin()){
                    var intent = Intent(mContext as Activity, LoginActivity::class.java)
                    mContext.startActivity(intent)
                }else{
                    var intent = Intent(mContext as Activity, WebviewActivity::class.java)
                    intent.putExtra("url", homeTopItem.linkurl)
                    intent.putExtra("plat", 1)
                    intent.putExtra("title", homeTopItem.title)
                    mContext.startActivity(intent)
                }
            }
            "WXMiniProgram" -> {
                // Passes the item's linkurl as the path inside the mini program.
                WeChatModule.getInstance().navToMinProgram("YOUR_MINI_PROGRAM_ID", homeTopItem.linkurl)
            }
        }

    }


}
