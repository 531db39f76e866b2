/*
 * Binds each SubCatsTab to a grid cell that shows its picture and show_name. The picture loads
 * through a Fresco controller that plays animations. Tapping a cell calls doJump, which opens
 * SubCatsListActivity with the tab's name and category id as extras.
 */
package com.jallevio.hshz.ui.adapter

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Animatable
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.jallevio.hshz.R
import com.jallevio.hshz.mvp.model.bean.SubCatsTab
import com.jallevio.hshz.ui.activity.SubCatsListActivity
import com.jallevio.hshz.view.recyclerview.ViewHolder
import com.jallevio.hshz.view.recyclerview.adapter.CommonAdapter
import java.util.ArrayList
import android.view.View

class CatsMenuSubAdapter(context: Context, dataList: ArrayList<SubCatsTab>, layoutId: Int) : CommonAdapter<SubCatsTab>(context, dataList, layoutId) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
    }
    override fun bindData(holder: ViewHolder,data: SubCatsTab , position: Int) {
        // Built with auto-play and a listener that starts the animatable once the final image is
        // set. Static images give a null animatable, so the safe call does nothing for them.
        var controller=  Fresco.newDraweeControllerBuilder()
                .setUri( data.pic )
                .setAutoPlayAnimations( true )
                .setControllerListener( object : BaseControllerListener<ImageInfo>()  {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        animatable?.start()
                    }

                }).build()

        holder.getView<SimpleDraweeView>( R.id.hot_sdv ).setImageURI( data.pic )
        // Set after setImageURI, whose own controller would replace this one.
        holder.getView<SimpleDraweeView>( R.id.hot_sdv ).controller = controller
        holder.setText( R.id.hot_tv_title, data.show_name )
        // Each bind installs a click listener bound to the current data, replacing any listener
        // the recycled holder had.
        holder.setOnItemClickListener( View.OnClickListener {
            doJump(data)
        } )
    }

    /**
     * Opens the list of the given sub category.
     */
    fun doJump(subCatsTab: SubCatsTab) {
        // mContext comes from CommonAdapter; the title and cid extras carry the tab's show_name
        // and catId.
        val intent = Intent( mContext, SubCatsListActivity::class.java )
        intent.putExtra( "title", subCatsTab.show_name )
        intent.putExtra( "cid", subCatsTab.catId )
        mContext.startActivity( intent )
    }
}
