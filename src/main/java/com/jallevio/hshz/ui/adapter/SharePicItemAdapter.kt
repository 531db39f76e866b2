/*
 * Shows a list of bitmaps, each stretched to the screen width, with a checkbox per row whose
 * checked positions are kept in a SparseBooleanArray and exposed through `list`. Every toggle
 * updates that array and then messages the handler with the count of checked rows. Tapping a row
 * writes its bitmap to a cache file and opens PreviewUI on it. Position 0 is marked checked on
 * construction and again whenever addData swaps in a new list.
 */
package com.jallevio.hshz.ui.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.Log
import android.util.SparseBooleanArray
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.jallevio.hshz.R
import com.jallevio.hshz.api.Constants
import com.jallevio.hshz.ui.activity.PreviewUI
import com.jallevio.hshz.utils.DeviceUtil
import com.jallevio.hshz.view.recyclerview.ViewHolder
import com.jallevio.hshz.view.recyclerview.adapter.CommonAdapter

import java.io.File
import java.io.FileOutputStream

import kotlin.properties.Delegates

class SharePicItemAdapter(context: Context, list: ArrayList<Bitmap>, layoutId: Int, private val mHandler: Handler) :
        CommonAdapter<Bitmap>(context, list, layoutId) {

    /**
     * Holds only checked positions, because unchecking deletes the key, so size() is the number of
     * checked rows and get() returns false for absent keys.
     */
    private val mCheckBoxStates = SparseBooleanArray()
    /**
     * The notNull delegate throws if this is read before init assigns it.
     */
    private var screenWidth: Int by Delegates.notNull()


    init {
        if (mData.size > 0) {
            mCheckBoxStates.append(0, true)
        }
        screenWidth = DeviceUtil.getScreenWidth(context)
    }

    /**
     * Returns the same instance the adapter mutates, so a caller holding it sees later toggles.
     */
    val list: SparseBooleanArray
        get() = mCheckBoxStates

    override fun bindData(holder: ViewHolder, data: Bitmap, position: Int) {
        val iv = holder.getView(R.id.iv_image) as ImageView
        // The raw bitmap is shown at once, before Glide's callback resizes the view.
        iv.setImageBitmap(data)
        Glide.with(mContext)
                .asBitmap()
                .load(data)
                .placeholder(R.drawable.empty_pic_list)
                .error(R.drawable.empty_drawable)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(object : CustomViewTarget<ImageView, Bitmap>(iv) {
                    // Tied to iv, so a new load into the reused row cancels this one.
                    override fun onLoadFailed(errorDrawable: Drawable?) {}

                    override fun onResourceCleared(placeholder: Drawable?) {}

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                        val width = resource.width
                        val height = resource.height
                        // Keeps the aspect ratio at full screen width: on a 1080-wide screen a
                        // 540x960 bitmap gives 960*1080/540 = 1920. Multiplying before dividing
                        // keeps integer truncation to a single step.
                        val picHeight = height * screenWidth / width

                        val layoutParams = iv.layoutParams
                        layoutParams.height = picHeight
                        layoutParams.width = screenWidth
                        iv.setImageBitmap(resource)
                    }
                })
        val checkBox = holder.getView(R.id.check_img) as CheckBox
        // The reused box drops the last row's listener, then shows this position's state; position
        // 0 starts checked through the entry seeded in init and addData.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = mCheckBoxStates.get(position)
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                mCheckBoxStates.put(position, isChecked)
            } else {
                mCheckBoxStates.delete(position)
            }
            // Sent after every toggle, so the count in obj already includes this change.
            val message = mHandler.obtainMessage()
            message.obj = mCheckBoxStates.size()
            message.what = 99
            mHandler.sendMessage(message)
        }

        holder.setOnItemClickListener(View.OnClickListener {
            // Every tap reuses one file name, so each preview overwrites the previous one.
            val file = File(mContext.cacheDir, "preview.jpg")
            // The bitmap goes to PreviewUI as a JPEG file at quality 100, too large for an intent
            // extra; the extra names the file.
            FileOutputStream(file).use { data.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            val intent = Intent(mContext, PreviewUI::class.java)
            intent.putExtra(Constants.BUNDLE_PREVIEW, file.path)
            mContext.startActivity(intent)
        })
    }

    /**
     * Replaces the list reference rather than copying it, and keeps existing checked keys while
     * marking position 0 again.
     */
    fun addData(bitmaps: ArrayList<Bitmap>){
        mData = bitmaps
        if (bitmaps.size > 0) {
            mCheckBoxStates.append(0, true)
        }
        Log.d("我被调用了","好奇葩啊啊啊    嗷嗷 啊啊")
        notifyDataSetChanged()
    }
}
