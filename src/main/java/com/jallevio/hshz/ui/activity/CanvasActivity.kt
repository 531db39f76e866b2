/*
 * Builds the share screen for one Goods item passed in the intent. Once phone-state and storage
 * permissions are held, it downloads the main image and renders the share_pic layout, with a QR
 * code, into a poster bitmap. It also downloads each small image into a list that the grid shows
 * for selection. Each download callback posts a what=0 message to mHandler, and once that count
 * reaches smallImages.size the list goes to the adapter. Every save or share button first saves
 * the poster and the selected images through BitmapUtils, then toasts, sends an intent, or hands
 * the poster to WeChatModule and copies the share text.
 */
package com.jallevio.hshz.ui.activity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.text.Editable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.google.zxing.BarcodeFormat
import com.google.zxing.encode.QRCodeEncoder
import com.jallevio.hshz.R
import com.jallevio.hshz.api.Constants
import com.jallevio.hshz.environment.modules.WeChatModule
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.setSize
import com.jallevio.hshz.showToast
import com.jallevio.hshz.ui.adapter.SharePicItemAdapter
import com.jallevio.hshz.utils.AppUtils
import com.jallevio.hshz.utils.BitmapUtils
import com.jallevio.hshz.utils.PosterXQImgCache
import com.jallevio.hshz.utils.SysContext
import com.jallevio.hshz.utils.http.HttpClient
import com.jallevio.hshz.utils.http.HttpResponseHandler

import java.io.File
import java.util.ConcurrentModificationException

import kotlinx.android.synthetic.main.activity_share_sqb.*

import okhttp3.Headers

import pub.devrel.easypermissions.EasyPermissions

/**
 * Acts as its own Handler.Callback, so messages posted to mHandler are handled in handleMessage on
 * the main looper.
 */
class CanvasActivity : Activity(),Handler.Callback {

    /**
     * Set once in onCreate from the serialized extra; the many !! uses below rely on it being
     * present.
     */
    private var mGoods: Goods? =null
    private var mPerms: Array<String>? = null
    /**
     * Created in initView and also handed to SharePicItemAdapter, so both the download callbacks
     * here and the adapter can post to handleMessage.
     */
    lateinit var mHandler: Handler
    /**
     * Stays null until the main image download returns 200 and the layout is captured; every save
     * and share path passes it on as is.
     */
    private var mPosterBitmap: Bitmap?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast to non-null Goods throws if the extra is missing.
        mGoods=intent.getSerializableExtra(Constants.BUNDLE_GOODS_DATA) as Goods
        setContentView(R.layout.activity_share_sqb)
        // initData runs only when both permissions are already held; otherwise the request is
        // started and the activity finishes.
        if (checkPermission()) {
            initData()
        } else {
            finish()
        }
        Log.d("canvas", mGoods.toString())
    }

    /**
     * Number of small image downloads that have ended, whether with a 200 response or through
     * onFailure.
     */
    var finishCount: Int = 0


    /**
     * Decoded small images, appended as each download succeeds, so their indexes follow completion
     * order rather than smallImages order.
     */
    private var bitmaplist:ArrayList<Bitmap> = ArrayList()
    private var mAdapter: SharePicItemAdapter?=null




    private fun initView(){

        mHandler = Handler(Looper.getMainLooper(),this)
        SysContext.makeNavigationTransparent(this,true)
        this.topGuide.setSize(height = SysContext.getStatusBarHeight())
        toolbar_left_icon.setOnClickListener { finish() }
        toolbar_title.text = "分享图片"

        mAdapter=SharePicItemAdapter(this, bitmaplist, R.layout.recycler_item_share_image,mHandler)
        rcl_select_pic.adapter = mAdapter
        // More than three small images gives a three-column grid, otherwise two; for example 4
        // images give 3 columns and 3 images give 2.
        val gridLayoutCount = if ( this.mGoods!!.smallImages.size > 3) 3 else 2
        rcl_select_pic.layoutManager = GridLayoutManager(this, gridLayoutCount)

        tv_save.setOnClickListener {

            // The selection's keys are positions in bitmaplist; an empty selection stops with a
            // toast before anything is saved.
            val sp = mAdapter!!.list
            if (sp.size() == 0) {
                showToast(this, "至少选择一张图片")
            } else {
                // The poster is saved first, then each selected image, looked up in bitmaplist by
                // its position.
                BitmapUtils.SaveBitmap(mPosterBitmap, applicationContext)
                val size = sp.size()
                for (i in 0 until size){

                    if(size == sp.size()){

                        val position = sp.keyAt(i)
                        val isFromNet = sp.valueAt(i)
                        BitmapUtils.SaveBitmap(bitmaplist.get(position), applicationContext);
                    } else {
                        //item变更
                        throw ConcurrentModificationException()
                    }


                }
                    // Clears the cached image paths after saving, so the next action does not pick
                    // up these files again.
                    PosterXQImgCache.getInstance().removeImgCache()
                    showToast(this,"保存成功")

            }
        }

        tv_miniprogram.setOnClickListener {

        }

        tv_wechat.setOnClickListener {
            val sp = mAdapter!!.list
            if (sp.size() == 0) {
                showToast(this, "至少选择一张图片")
            } else {
                BitmapUtils.SaveBitmap(mPosterBitmap, applicationContext)
                val size = sp.size()
                for (i in 0 until size){
                    if(size == sp.size()){
                        val position = sp.keyAt(i)
                        val isFromNet = sp.valueAt(i)
                        BitmapUtils.SaveBitmap(bitmaplist.get(position), applicationContext);
                    } else {
                        //item变更
                        throw ConcurrentModificationException()
                    }
                }
                // Each cached file path is inserted into the media store, and the returned content
                // URI string is parsed into a Uri for the share intent.
                val list = ArrayList<Uri>()
                val cache = PosterXQImgCache.getInstance()
                val imgCache = cache.imgCache
                for (path in imgCache){

                    val file = File(path)
                    val insetUri = MediaStore.Images.Media.insertImage(contentResolver, file.absolutePath, file.name, null)
                    list.add(Uri.parse(insetUri))
                }

                shareImageTowc(list,"asdasd")
                // Cleared right after the share intent is started, so the next action collects
                // only its own files.
                PosterXQImgCache.getInstance().removeImgCache()
            }

        }

        tv_zone.setOnClickListener {

            val sp = mAdapter!!.list
            if (sp.size() == 0) {
                showToast(this, "至少选择一张图片")
            } else {
                BitmapUtils.SaveBitmap(mPosterBitmap, applicationContext)
                val size = sp.size()
                for (i in 0 until size){
                    if(size == sp.size()){
                        val position = sp.keyAt(i)
                        val isFromNet = sp.valueAt(i)
                        BitmapUtils.SaveBitmap(bitmaplist.get(position), applicationContext);
                    } else {
                        //item变更
                        throw ConcurrentModificationException()
                    }
                }

                var module = WeChatModule.getInstance()
                // Only the poster is sent here; the selected images are just saved. Before the
                // poster download has finished (or when it failed) mPosterBitmap is null and nothing
                // is sent.
                mPosterBitmap?.let { module.sendImage(this,false,it) }
                // The share text is then copied to the clipboard, the same as with
                // tv_copy_share_comment.
                copyText()
            }

        }

        // Builds the base text from the title and price. A post-coupon price line is added only
        // when couponAmount is above zero. The tkl line is added only when userType is below 99,
        // so types 99 and 100 get no tkl line.
        val comm = StringBuilder().run {
            append(mGoods?.title)
            appendln()
            append("价格：${mGoods!!.price}元")
            appendln()
            if(mGoods!!.couponAmount>0){
                append("券后价：${mGoods!!.quanhou}元")
                appendln()
            }
            if(mGoods!!.userType<99){
                append("复制这条信息，${mGoods?.tkl}，到【手机淘宝】即可查看")
                appendln()
            }
            toString()
        }
        // The commission line is kept apart from the base text so ck_fee can add or drop it.
        val yongjin = StringBuilder().run {
            append("\n【联系我下载APP】最高可返还${mGoods!!.comm}元")
            toString()
        }
        tv_share_comment.text= Editable.Factory.getInstance().newEditable(comm+yongjin)
        tv_copy_share_comment.setOnClickListener {
            copyText()
        }

        // Checked shows the base text plus the commission line, and unchecked shows only the base
        // text.
        ck_fee.setOnCheckedChangeListener { _, isChecked ->

            if(isChecked){
                tv_share_comment.text= Editable.Factory.getInstance().newEditable(comm+yongjin)
            }else{
                tv_share_comment.text= Editable.Factory.getInstance().newEditable(comm)
            }
        }

        tv_more.setOnClickListener {

            val sp = mAdapter!!.list
            if (sp.size() == 0) {
                showToast(this, "至少选择一张图片")
            } else {
                BitmapUtils.SaveBitmap(mPosterBitmap, applicationContext)
                val size = sp.size()
                for (i in 0 until size){
                    if(size == sp.size()){
                        val position = sp.keyAt(i)
                        val isFromNet = sp.valueAt(i)
                        BitmapUtils.SaveBitmap(bitmaplist.get(position), applicationContext);
                    } else {
                        //item变更
                        throw ConcurrentModificationException()
                    }
                }
                val list = ArrayList<Uri>()
                val cache = PosterXQImgCache.getInstance()
                val imgCache = cache.imgCache
                for (path in imgCache){

                    val file = File(path)
                    val insetUri = MediaStore.Images.Media.insertImage(contentResolver, file.absolutePath, file.name, null)
                    list.add(Uri.parse(insetUri))
                }
                // Unlike the tv_wechat path, this intent names no component, so the chooser can
                // list any app that accepts multiple images.
                shareToSystem(list)
                PosterXQImgCache.getInstance().removeImgCache()
            }

        }
    }

    /**
     * Copies whatever tv_share_comment currently shows, so the ck_fee state decides whether the
     * commission line is included.
     */
    private fun copyText(){
        val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        //创建ClipData对象
        val clipData = ClipData .newPlainText ("htpd",tv_share_comment.text)
        //添加ClipData对象到剪切板中
        cmb.setPrimaryClip(clipData)
        if(null!=clipData){
            showToast(this,"复制成功")
        }
    }

    private fun initData(){
        // Starts the poster download and one download per small image, then sets up the views.
        savePoster()
        for(url in mGoods!!.smallImages){
            // AppUtils.addHttp is applied to each small image URL before it is requested.
            saveImg(AppUtils.addHttp(url))
        }
        initView()
    }

    /**
     * Sends the Uris as an ACTION_SEND_MULTIPLE JPEG stream to a fixed component in another
     * package, wrapped in a chooser with request code 100; the description goes in the
     * Kdescription extra.
     */
    private fun shareImageTowc(imageUris: ArrayList<Uri>, description:String){
        val intent = Intent()
        intent.action = Intent.ACTION_SEND_MULTIPLE
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
        intent.type = "image/jpeg"
        val comp= ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
        intent.component = comp
        intent.putExtra("Kdescription", description)
        startActivityForResult(Intent.createChooser(intent, "分享图片"), 100)
    }

    private fun shareToSystem(imageUris: ArrayList<Uri>){
        val share_intent = Intent(Intent.ACTION_SEND)
        share_intent.type = "image/jpeg"
        // This replaces the action set in the constructor, so the intent that is sent is
        // ACTION_SEND_MULTIPLE.
        share_intent.action = Intent.ACTION_SEND_MULTIPLE
        share_intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
        startActivityForResult(Intent.createChooser(share_intent, "分享图片"), 100)
    }
    // 根据获得的File的Uri
    private fun getUriByFile(f: File): Uri {
        val outpath: Uri
        //判断是否是AndroidN以及更高的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outpath = FileProvider.getUriForFile(this, this.packageName+".fileprovider", f)
        } else {
            outpath = Uri.fromFile(f)
        }
        return outpath

    }

    private fun checkPermission(): Boolean {
        // Request code 0 ties this request to the check in onRequestPermissionsResult.
        mPerms = arrayOf(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (!EasyPermissions.hasPermissions(this, *mPerms!!)) {
            EasyPermissions.requestPermissions(this, "海淘频道应用需要以下权限，请允许", 0, *mPerms!!)
            return false
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // initData runs only when every requested permission was granted; a denial or an empty
        // result does nothing here.
        if (requestCode == 0) {
            if (grantResults != null && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                initData()
            }
        }
    }

    private fun notification(){
        // Passes the whole list to the adapter once, after all downloads have ended.
        mAdapter?.addData(bitmaplist)
    }

    private fun savePoster(){
        // Fills the share_pic layout with goods fields; that layout, once captured, becomes the
        // poster bitmap.
        val shareLayout = findViewById<View>(R.id.share_pic) as ViewGroup
        (shareLayout.findViewById(R.id.tv_title_share) as TextView).text=mGoods?.title

        // userType picks the title icon: 1, 99 and 100 each have their own, and any other value
        // falls back to the default.
        val drawable =when(mGoods?.userType){
            1->resources.getDrawable(R.mipmap.hrz_tmj)
            99->resources.getDrawable(R.mipmap.hrz_seach_jd_smal_icon)
            100->resources.getDrawable(R.mipmap.pdd_small_icon)
            else-> resources.getDrawable(R.mipmap.hrz_tbj)
        }
        (shareLayout.findViewById(R.id.tv_title_share) as TextView).setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        (shareLayout.findViewById(R.id.tv_haitaoprice_share) as TextView).text="原价 ¥"+mGoods?.price
        (shareLayout.findViewById(R.id.text_quan_money) as TextView).text="¥"+mGoods?.couponAmount
        (shareLayout.findViewById(R.id.tv_sharemoney) as TextView).text="¥"+mGoods?.quanhou
        (shareLayout.findViewById(R.id.quan_text) as TextView).text="券后价：¥"+mGoods?.quanhou

        val imageView = shareLayout.findViewById(R.id.iv_icon) as ImageView
        val QRView=shareLayout.findViewById(R.id.iv_sq) as ImageView

        // Screen size in pixels is read before the request and later used as the bounds when the
        // layout is drawn to a bitmap.
        val metrics = applicationContext.resources.displayMetrics
        val width: Int = metrics.widthPixels
        val height: Int = metrics.heightPixels
        HttpClient.get(AppUtils.addHttp(mGoods!!.imageUrl), null, object : HttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Headers?, content: ByteArray?): Boolean {
                // Only a 200 response decodes the image, encodes qrUrl as a QR bitmap and renders
                // the poster; any other code leaves mPosterBitmap null.
                if (statusCode == 200) {
                    val bitmap = BitmapFactory.decodeByteArray(content!!, 0, content.size)
                    val qRCodeEncoder = QRCodeEncoder(mGoods?.qrUrl, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), 150)
                    val qrBitmap = qRCodeEncoder.encodeAsBitmap()
                    QRView.setImageBitmap(qrBitmap)
                    imageView.setImageBitmap(bitmap)
                    // Both image views are filled before the layout is captured, so they appear in
                    // the poster.
                    mPosterBitmap = BitmapUtils.getBitmapFromView2(shareLayout, width, height)
                }
                return super.onSuccess(statusCode, headers, content)
            }
        })
    }

    private fun addBitmap(bitmap: Bitmap){
        bitmaplist.add(bitmap)
    }


    private fun saveImg(imgurl:String){
        HttpClient.get(imgurl, null,object : HttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Headers?, content: ByteArray?): Boolean {
                if (statusCode == 200) {
                    // Decodes the body, counts the download with message 0, then appends the
                    // bitmap to bitmaplist.
                    val bitmap = BitmapFactory.decodeByteArray(content!!, 0, content.size)
                    var msg=mHandler.obtainMessage()
                    msg.what=0
                    mHandler.sendMessage(msg)
                    addBitmap(bitmap)
                }

                return super.onSuccess(statusCode, headers, content)
            }

            // A failed download is counted too, so the grid still fills with the pictures that came.
            override fun onFailure(statusCode: Int, error: Throwable?) {
                mHandler.sendEmptyMessage(0)
            }
        })
    }

    override fun handleMessage(msg: Message?): Boolean {
        when(msg?.what){
            0->{
                // Counts downloads that returned 200 and those that failed. The list goes to the
                // adapter just once, when the count equals smallImages.size.
                finishCount++
                if(mGoods!!.smallImages.size==finishCount){
                    notification()
                }
            }
            // A what of 99 carries an Int in obj, which is shown as the selected count; mHandler
            // is shared with the adapter.
            99->{
                var num=msg!!.obj as Int
                tv_share_img_num.text=num.toString()
            }
        }
        // Returning false lets Handler's own handleMessage run as well, which does nothing extra
        // for a plain Handler.
        return false
    }
}
