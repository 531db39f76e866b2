/*
 * Builds one invite poster bitmap when the view is set up, then lets the user save it or send it
 * to WeChat. initView encodes mLink into the poster, and initData is what sets mLink, so initData
 * has to have run first or the QR code holds an empty link. The single bitmap mPoster is shown,
 * saved and shared. Saving needs storage write permission: if it is missing, EasyPermissions asks
 * for it, and onPermissionsGranted resumes the save for REQUEST_SAVE.
 */
package com.jallevio.hshz.shareposter

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.TextView

import com.jallevio.hshz.R
import com.jallevio.hshz.api.UrlConstant
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.environment.modules.WeChatModule
import com.jallevio.hshz.showToast
import com.jallevio.hshz.utils.BitmapUtils
import com.jallevio.hshz.utils.BitmapUtils2
import com.jallevio.hshz.utils.UserUtil

import pub.devrel.easypermissions.EasyPermissions

/**
 * 邀请海报：海报底图加上带邀请码的二维码，可存入相册或发给微信好友、朋友圈
 */
class SharePosterActivity : BaseActivity() {

    /**
     * Request code that ties the storage permission request to the save step in
     * onPermissionsGranted.
     */
    private val REQUEST_SAVE = 1

    private var mLink: String = ""
    private var mPoster: Bitmap? = null

    override fun layoutId(): Int = R.layout.activity_share_poster

    override fun initData() {
        // The QR code leads to the share page with the user's invite code.
        val userBean = UserUtil.getUserBean(this)
        // With no stored user, the invite code part of the link is left blank instead of failing.
        mLink = UrlConstant.APP_SHAREQR + "?mcode=" + (userBean?.mcode ?: "")
    }

    override fun initView() {
        findViewById<TextView>(R.id.actionbar_back_tv).setOnClickListener { finish() }
        val background = BitmapFactory.decodeResource(resources, R.mipmap.poster)
        mPoster = BitmapUtils2.generateInviteUserBitmap(background, mLink)
        // The decoded background is only needed to draw the poster, so it is recycled as soon as
        // the poster is generated.
        background?.recycle()
        findViewById<ImageView>(R.id.iv_poster).setImageBitmap(mPoster)

        findViewById<TextView>(R.id.tv_save_poster).setOnClickListener {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                savePoster()
            } else {
                EasyPermissions.requestPermissions(this, "保存海报需要存储权限，请允许", REQUEST_SAVE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
        findViewById<TextView>(R.id.tv_share_wechat).setOnClickListener {
            // sendImage gets true for the friend button and false for the moments button. A null
            // poster sends nothing.
            mPoster?.let { WeChatModule.getInstance().sendImage(this, true, it) }
        }
        findViewById<TextView>(R.id.tv_share_moments).setOnClickListener {
            mPoster?.let { WeChatModule.getInstance().sendImage(this, false, it) }
        }
    }

    override fun start() {}

    /**
     * Only the save request is handled here; granting the permission carries out the save the user
     * asked for.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == REQUEST_SAVE) {
            savePoster()
        }
    }

    private fun savePoster() {
        // Guards the case where poster generation returned null, so nothing is written and the
        // user is told why.
        if (mPoster == null) {
            showToast(this, "海报生成失败")
            return
        }
        BitmapUtils.SaveBitmap(mPoster, this)
        showToast(this, "已保存到相册")
    }
}
