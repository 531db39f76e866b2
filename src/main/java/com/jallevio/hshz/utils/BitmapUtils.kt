package com.jallevio.hshz.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.View
import com.jallevio.hshz.utils.http.HttpClient
import com.jallevio.hshz.utils.http.HttpResponseHandler
import okhttp3.Headers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

object BitmapUtils {

    interface IGetBitmap {
        fun success(bitmap: Bitmap)

        fun fail()
    }

    /**
     * 转成 JPEG 字节，用作微信分享缩略图
     */
    fun bmpToByteArray(bitmap: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
        if (needRecycle) {
            bitmap.recycle()
        }
        return output.toByteArray()
    }

    /**
     * 保存到相册目录 Pictures/hshz 并通知媒体库；保存的路径记入 PosterXQImgCache，供分享使用
     * A null bitmap (a poster still downloading) saves nothing.
     */
    fun SaveBitmap(bitmap: Bitmap?, context: Context) {
        bitmap ?: return
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "hshz")
        dir.mkdirs()
        try {
            val file = File.createTempFile("hshz_", ".jpg", dir)
            FileOutputStream(file).use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                it.flush()
            }
            PosterXQImgCache.getInstance().setImgCache(file.absolutePath)
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 离屏绘制 view：宽 width，高按内容但不超过 height，白底
     */
    fun getBitmapFromView2(view: View, width: Int, height: Int): Bitmap {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }

    /**
     * 下载图片，结果在主线程回调
     */
    fun getBitmapByUrl(context: Context, url: String, callback: IGetBitmap) {
        HttpClient.get(AppUtils.addHttp(url), null, object : HttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Headers?, content: ByteArray?): Boolean {
                val ok = super.onSuccess(statusCode, headers, content)
                if (ok) {
                    val bitmap = content?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                    if (bitmap != null) callback.success(bitmap) else callback.fail()
                }
                return ok
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                callback.fail()
            }
        })
    }
}
