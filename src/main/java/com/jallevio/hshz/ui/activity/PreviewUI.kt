/*
 * Shows a full-screen preview of an image file whose path comes from the intent. A tap on the
 * image or on its background closes the preview.
 */
package com.jallevio.hshz.ui.activity

import android.graphics.BitmapFactory
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.jallevio.hshz.R
import com.jallevio.hshz.api.Constants
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.setSize
import com.jallevio.hshz.utils.SysContext
import com.jallevio.hshz.view.TouchableImageView

class PreviewUI : BaseActivity() {

    override fun layoutId(): Int = R.layout.ui_preview

    override fun start() {

    }

    override fun initData() {

    }

    override fun initView() {
        SysContext.makeNavigationTransparent(this, true)
        // Gives the top spacer the height of the status bar, so the content starts below it once
        // the navigation is made transparent.
        findViewById<View>(R.id.topGuide).setSize(height = SysContext.statusBarHeight)
        // BitmapFactory.decodeFile returns null when the file cannot be read or decoded, so the
        // view then shows no image.
        val bitmap = BitmapFactory.decodeFile(intent.getStringExtra(Constants.BUNDLE_PREVIEW))
        findViewById<TouchableImageView>(R.id.previewImg).setImageBitmap(bitmap)
        findViewById<ConstraintLayout>(R.id.container).setOnClickListener {
            finish()
        }
        // The image gets its own listener as well, so a tap on it also closes the screen.
        findViewById<TouchableImageView>(R.id.previewImg).setOnClickListener {
            finish()
        }
    }
}
