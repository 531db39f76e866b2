/*
 * Supplies ConvenientBanner with holders that load each page's image URI string into a
 * SimpleDraweeView, using the layout productdetail_item_banner_pic.
 */
package com.jallevio.hshz.ui.activity

import android.view.View
import android.widget.ImageView

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.facebook.drawee.view.SimpleDraweeView
import com.jallevio.hshz.R

class ProductDetailBannerViewHolderCreator : CBViewHolderCreator {
    override fun createHolder(itemView: View?): Holder<*> {
        return ViewHolder(itemView)
    }

    override fun getLayoutId(): Int {
        return R.layout.productdetail_item_banner_pic
    }

    class ViewHolder(itemView: View?) : Holder<String?>(itemView) {

        lateinit var imgView: SimpleDraweeView
        override fun initView(itemView: View?) {
            // Expects the root view of productdetail_item_banner_pic to be a SimpleDraweeView; any
            // other root makes this cast throw.
            imgView = itemView as SimpleDraweeView
            imgView.scaleType = ImageView.ScaleType.FIT_CENTER
        }

        /**
         * Called for each banner page with that page's URI string.
         */
        override fun updateUI(data: String?) {
            imgView.setImageURI(data)
        }
    }
}
