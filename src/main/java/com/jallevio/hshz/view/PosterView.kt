/*
 * Renders a goods share poster into an offscreen bitmap while the view is built, then paints that
 * bitmap in onDraw. genPoster runs from the mBitmap initializer and layers a background resource,
 * a platform icon picked by goods.userType, and the goods title and price texts. The init block
 * then hands the result to BitmapUtils.SaveBitmap. getGoodsBimap separately loads the goods image
 * from its URL into mGoodsBitmap, which the poster drawing does not read.
 */
package com.jallevio.hshz.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.widget.Toast
import com.jallevio.hshz.R
import com.jallevio.hshz.dialog.WbLoadingDialog
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.utils.BitmapUtils

/**
 * 海报
 */
class PosterView(context: Context, val goods: Goods) : View(context) {

    private val mPaint = Paint()
    /**
     * Built during construction, before the init block runs, because Kotlin runs initializers in
     * declaration order; goods is already set as a constructor property.
     */
    private var mBitmap: Bitmap =
        genPoster() //海报图片
    private var mGoodsBitmap: Bitmap? = null

    fun getGoodsBimap() {

        // Both callbacks dismiss this dialog, so success and failure end the same loading state;
        // only failure shows a toast.
        val wbLoadingDialog = WbLoadingDialog(getContext(), "", false)
        BitmapUtils.getBitmapByUrl(getContext(), goods.imageUrl, object : BitmapUtils.IGetBitmap {
            override fun success(bitmap: Bitmap) {
                wbLoadingDialog.dismiss()
                mGoodsBitmap = bitmap
            }

            override fun fail() {
                wbLoadingDialog.dismiss()
                Toast.makeText(getContext(), "下载失败", Toast.LENGTH_SHORT).show()
            }
        })
    }

    init {
        BitmapUtils.SaveBitmap(mBitmap,context)
    }


    //绘制文字的方法
    fun drawText(
        canvas: Canvas, paint: Paint, text: String, fontColor: Int, fontSize: Float, x: Float, y: Float
    ) {
        // Sets color, style and size on every call because one Paint is shared by all texts, so
        // nothing carries over from the previous text; y is the text baseline, as Canvas.drawText
        // expects.
        paint.color = fontColor
        paint.style = Paint.Style.FILL
        paint.textSize = fontSize
        canvas.drawText(text, x, y, paint)
    }

    //生成分享图片
    fun genPoster(): Bitmap {
        var options = BitmapFactory.Options()
        // RGB_565 stores two bytes per pixel instead of four, halving the decode memory for the
        // icon and background.
        options.inPreferredConfig = Bitmap.Config.RGB_565

        // userType 0 and any unknown value get the same icon; 99 and 100 each pick their own.
        var platIcon = when (goods.userType) {
            0 -> BitmapFactory.decodeResource(resources, R.mipmap.hrz_tbj, options)
            1 -> BitmapFactory.decodeResource(resources, R.mipmap.hrz_tmj, options)
            99 -> BitmapFactory.decodeResource(
                resources,
                R.mipmap.hrz_seach_jd_smal_icon,
                options
            )
            100 -> BitmapFactory.decodeResource(
                resources,
                R.mipmap.pdd_small_icon,
                options
            )
            else -> BitmapFactory.decodeResource(resources, R.mipmap.hrz_tbj, options)
        }

        var activity_width =
            context.applicationContext.resources.displayMetrics.widthPixels //屏幕宽度
        var activity_height =
            context.applicationContext.resources.displayMetrics.heightPixels //屏幕高度
        Log.d("屏幕的宽度：", "$activity_width")
        Log.d("屏幕的高度：", "$activity_height")
        // Every layout number below is divided by scale, so at 1 they are raw pixels of the
        // background bitmap; at 2 the title would start at x 51 instead of 102.
        var scale: Float = 1f  //1是基准高度

        val rect = Rect()
        val paint = Paint()
        paint.isAntiAlias = true
        //解码背景图片
        val background = BitmapFactory.decodeResource(resources, R.mipmap.poster, options)
        val poster_width = background.width
        val poster_height = background.height
        Log.d("背景bitmap的宽度：", "$poster_width")
        Log.d("背景bitmap的高度：", "$poster_height")
        // Measured with the paint's default text size, before drawText sets 36, and used only for
        // the log.
        paint.getTextBounds(goods.title, 0, goods.title.length, rect)
        Log.d("商品标题的宽度：", "${rect.width()}")
        //创建一个相同大小的bitmap位图
        val bitmap = Bitmap.createBitmap(poster_width, poster_height, Bitmap.Config.ARGB_8888)
        //创建一个画布，为bitmap位图
        val canvas = Canvas(bitmap)
        //绘制一个底图
        canvas.drawBitmap(background, 0f, 0f, paint)

        //给画布保存现场
        canvas.save()

        //给画布恢复现场
        canvas.restore()


        //将平台图标绘制到画布的左上角
        canvas.drawBitmap(platIcon, 50F / scale, 56 / scale, paint)

        //绘制标题
        drawText(
            canvas, paint, goods.title, Color.parseColor("#323232"),
            (36 / scale), 102 / scale, 85 / scale
        )
        //绘制原价
        drawText(
            canvas, paint, "原价 ¥ ${goods.price}", Color.parseColor("#969696"),
            (26 / scale), (56 / scale), 267 / scale
        )
        //绘制优惠券
        drawText(
            canvas, paint, "${goods.couponAmount}元", Color.parseColor("#ffffff"),
            (44 / scale), 613 / scale, 246 / scale
        )
        //绘制商品券后价格
        drawText(
            canvas,
            paint,
            goods.quanhou,
            Color.parseColor("#fe0000"),
            (45 / scale),
            (168 / scale),
            222 / scale
        )

        canvas.save()
        //给画布恢复现场
        canvas.restore()

        return bitmap
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.drawBitmap(mBitmap, 0f, 0f, mPaint)
    }


}
