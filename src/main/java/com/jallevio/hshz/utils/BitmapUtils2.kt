/*
 * Composes share images by drawing bitmaps and text onto a new ARGB_8888 canvas filled with opaque
 * white. It also has helpers that encode a bitmap to PNG bytes or a PNG file, and decode a file
 * back. Each drawing generator places every picture the same way: sizeMatrix on a single reused
 * Matrix, then postTranslate, then drawBitmap. Input bitmaps are recycled right after they are
 * drawn. One Paint carries its text size, color and typeface from step to step, so each measure or
 * draw uses whatever was set last. On an Exception, most generators recycle their partial result
 * and return null.
 */
package com.jallevio.hshz.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface

import com.google.zxing.WriterException
import com.jallevio.hshz.R
import com.jallevio.hshz.environment.constants.OveruserResources
import com.jallevio.hshz.extentions.sizeMatrix
import com.jallevio.hshz.extentions.cutText
import com.jallevio.hshz.extentions.drawCenterText
import com.jallevio.hshz.extentions.ignoreText
import com.jallevio.hshz.extentions.textHeight
import com.jallevio.hshz.extentions.textCenter

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * 图片裁剪工具
 * 1、一定要注意回收Bitmap，优先级是最高的
 * 2、调整所有Paint的属性一定要小心，否则容易导致后续计算发生错误
 */
object  BitmapUtils2 {


    /**
     * 创建带邀请码的商品分享图片
     * 目前没有任何类型的布局，总是抛出Unknown type并返回null
     */
    fun generateProductShareBitmapWithInviteCode(
        productType: Int,
        productTitle: String,
        productPicture: Bitmap,
        productCouponPrice: Double,
        productPrice: Double,
        productUrl: String,
        inviteCode: String
    ): Bitmap? {

        val sizeUtils = SizeTransformToolkit(360f, 750f)
        var resultBitmap: Bitmap? = null
        try {
            val bitmapWidth = 750
            val bitmapHeight = 1257

            resultBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(resultBitmap!!)
            canvas.drawARGB(0xff, 0xff, 0xff, 0xff)
            val paint = Paint()
            val matrix = Matrix()

            val canvasWidth = canvas.width
            val canvasHeight = canvas.height
            throw RuntimeException("Unknown type")
        } catch (e: Exception) {
            e.printStackTrace()
            // The safe call matters because result stays null when createBitmap itself throws, and
            // then there is nothing to recycle.
            resultBitmap?.recycle()
            return null
        }
    }

    /**
     * 生成带直播图标的商品图片
     */
    fun generateProductBitmapWithLiveIcon(productPicture: Bitmap): Bitmap? {

        val assetsWidth = 750f
        val assetsHeight = 750f
        val sizeUtils = SizeTransformToolkit(assetsWidth, assetsHeight)
        var result: Bitmap? = null
        try {
            val bitmapWidth = assetsWidth.toInt()
            val bitmapHeight = assetsHeight.toInt()
            result = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result!!)
            canvas.drawARGB(0xff, 0xff, 0xff, 0xff)
            val paint = Paint()
            val matrix = Matrix()

            val canvasWidth = canvas.width
            val canvasHeight = canvas.height


            //绘制商品图片item
            var productTop = 0f

            val padddingLeft: Float
            var desireWidth: Int
            // imageTopPadding starts from productTop (0 here), and componentTopPadding is added
            // just before the translate, so the picture's top is their sum.
            var imageTopPadding = 0f + productTop
            val componentTopPadding = sizeUtils.getSize(0f)
            padddingLeft = sizeUtils.getSize(0f)
            val imageSize = sizeUtils.getSize(750f)

            desireWidth = imageSize.toInt()
            productPicture.sizeMatrix(matrix, desireWidth, desireWidth)
            imageTopPadding += componentTopPadding
            matrix.postTranslate(padddingLeft, imageTopPadding)
            canvas.drawBitmap(productPicture, matrix, paint)
            // The caller's productPicture is recycled here, so the caller must not draw it again.
            // If an exception is thrown before this line, the picture is left unrecycled.
            productPicture.recycle()

            // decodeResource returns null when a resource cannot be decoded. The first call on
            // such an icon then throws, and the catch returns null.
            val liveIcon = BitmapFactory.decodeResource(SysContext.resources, R.drawable.ay_)
            val circlIcon = BitmapFactory.decodeResource(SysContext.resources, R.drawable.aqf)

            val liveIconWidth = sizeUtils.getSize(228f)
            val liveIconHeight = sizeUtils.getSize(62f)
            val topPadding = sizeUtils.getSize(20f)
            liveIcon.sizeMatrix(matrix, liveIconWidth.toInt(), liveIconHeight.toInt())
            // The same topPadding is used for x and y, so the live icon is inset equally from the
            // left and top edges.
            matrix.postTranslate(topPadding, topPadding)

            canvas.drawBitmap(liveIcon, matrix, paint)
            liveIcon.recycle()

            //绘制圆形图标

            desireWidth = sizeUtils.getSize(228f).toInt()
            circlIcon.sizeMatrix(matrix, desireWidth, desireWidth)
            matrix.postTranslate(sizeUtils.getSize(250f), sizeUtils.getSize(250f))
            canvas.drawBitmap(circlIcon, matrix, paint)


            circlIcon.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
            result?.recycle()
            return null
        }
        return result
    }

    /**
     * 创建带推荐语的商品分享图片
     * 会涉及到资源回收问题,请仔细
     */
    fun generateProductShareBitmapWithTipsAndPrice(
        productType: Int,
        productTitle: String,
        productPicture: Bitmap,
        qrPicture: Bitmap,
        userPic: Bitmap,
        tips: String
    ): Bitmap? {
        val sizeUtils = SizeTransformToolkit(360f, 750f)
        var headerBitmap: Bitmap? = null
        var result: Bitmap? = null
        try {
            val bitmapWidth = 750
            val bitmapHeight = 1257
            // 750 × 1257 pixels at 4 bytes each needs 3,771,000 bytes for the canvas alone.
            result = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result!!)
            canvas.drawARGB(0xff, 0xff, 0xff, 0xff)
            val paint = Paint()
            val matrix = Matrix()

            val canvasWidth = canvas.width
            val canvasHeight = canvas.height

            // Types 1 and 2 decode a bundled header image, and type 3 reuses the caller's userPic.
            // Any other value leaves headerBitmap null, which leads to the throw below and a null
            // result.
            when {
                productType == 1 -> headerBitmap = BitmapFactory.decodeResource(SysContext.resources, R.drawable.b67)
                productType == 2 -> headerBitmap = BitmapFactory.decodeResource(SysContext.resources, R.drawable.bi6)
                productType == 3 -> headerBitmap = userPic
                else -> headerBitmap = null
            }
            if (headerBitmap != null) {
                //绘制头部item
                paint.typeface = Typeface.DEFAULT
                paint.isAntiAlias = true
                //绘制头部图标
                val padddingLeft = sizeUtils.getSize(20f)
                val desireWidth = sizeUtils.getSize(50f).toInt()
                val hearderIconTopPadding = sizeUtils.getSize(35f)
                // The header icon is sized as a square, desireWidth on both axes. It is translated
                // by the same 20-unit left inset that padddingLeft holds.
                headerBitmap.sizeMatrix(matrix, desireWidth, desireWidth)
                matrix.postTranslate(sizeUtils.getSize(20f), hearderIconTopPadding)
                canvas.drawBitmap(headerBitmap, matrix, paint)

                //绘制头部标题
                paint.textSize = 44f
                paint.color = OveruserResources.blackColor
                //绘制文本
                val titlePaddingLeft = sizeUtils.getSize(76f)
                val textStartYTop = sizeUtils.getSize(45f)
                // The usable title width is the canvas width minus the title's left offset and a
                // 20-unit right margin. Both cutText and ignoreText measure against this width.
                val textContainerWidth = canvasWidth.toFloat() - titlePaddingLeft - sizeUtils.getSize(20f)
                val componentTopPadding = sizeUtils.getSize(61f)
                // cutText returns -1 when the whole title fits on one line. Otherwise it returns
                // the index where the first line ends.
                val cutStringPosition = paint.cutText(productTitle, textContainerWidth)
                paint.textAlign = Paint.Align.LEFT
                if (cutStringPosition == -1) {
                    //绘制一行
                    canvas.drawCenterText(productTitle, titlePaddingLeft, textStartYTop, paint)
                } else {
                    val firstText = productTitle.substring(0, cutStringPosition)
                    canvas.drawCenterText(firstText, titlePaddingLeft, textStartYTop, paint)

                    val secondText = productTitle.substring(cutStringPosition, productTitle.length)
                    // The rest of the title is passed through ignoreText with the same width, so
                    // the title never takes more than two lines.
                    val finalSecondText = paint.ignoreText(secondText, textContainerWidth)
                    // textHeight is read while textSize is still 44, so the second line sits
                    // exactly one 44-size line below the first.
                    canvas.drawCenterText(finalSecondText, titlePaddingLeft, textStartYTop + paint.textHeight(), paint)
                }

                //绘制图片
                val imageTopPaddingComponent = sizeUtils.getSize(12f)
                // productTop accumulates the vertical layout. The image size and a 23-unit gap are
                // added later, and the QR caption text is placed relative to it.
                var productTop = 0f + componentTopPadding + imageTopPaddingComponent
                val imageSize = sizeUtils.getSize(320f)
                productPicture.sizeMatrix(matrix, imageSize.toInt(), imageSize.toInt())
                var imageTopPadding = productTop
                imageTopPadding += sizeUtils.getSize(40f)
                matrix.postTranslate(padddingLeft, imageTopPadding)
                canvas.drawBitmap(productPicture, matrix, paint)
                // Like the live-icon method, this recycles the caller's productPicture straight
                // after drawing it.
                productPicture.recycle()

                productTop += imageSize + sizeUtils.getSize(23f)

                val bottomContentHeight = sizeUtils.getSize(149f)

                paint.color = Color.WHITE
                paint.textSize = 60f
                paint.textCenter()
                paint.textSize = 32f
                // measureText uses the size current at this moment (32), so the change made just
                // before it is needed for the width to match 32-size text.
                val priceSignWidth = paint.measureText(OveruserResources.textPriceSign)

                paint.textSize = 60f
                paint.textSize = 43f
                val tmpXposition = sizeUtils.getSize(238f)
                val dd = sizeUtils.getSize(6f)

                //绘制二维码
                val qrCodeBitmap = qrPicture
                val qrCodeAreaHeight = sizeUtils.getSize(430f)
                val qrCodeOffset = sizeUtils.getSize(110f)
                // The QR code is a square of qrCodeOffset on both axes. It is placed at fixed
                // offsets, not relative to productTop, so it does not move with the title or
                // image.
                qrCodeBitmap.sizeMatrix(matrix, qrCodeOffset.toInt(), qrCodeOffset.toInt())
                matrix.postTranslate(sizeUtils.getSize(240f), sizeUtils.getSize(465f))
                canvas.drawBitmap(qrCodeBitmap, matrix, paint)
                // qrPicture belongs to the caller but is recycled here, so it cannot be reused
                // after this call.
                qrCodeBitmap.recycle()


                //绘制长按复制淘宝口令
                imageTopPadding = qrCodeAreaHeight + productTop + sizeUtils.getSize(6f)
                // Text size 30 is set before both textHeight calls, so the caption line spacing
                // matches the size the captions are drawn at.
                paint.textSize = 30f
                paint.color = OveruserResources.blackColor
                // With text height h, the two captions are centred at imageTopPadding + 0.5h and
                // imageTopPadding + 1.5h, which stacks them without overlap.
                canvas.drawCenterText("长按扫描二维码", tmpXposition, imageTopPadding + paint.textHeight() / 2, paint)
                canvas.drawCenterText(
                    "复制淘口令购买",
                    tmpXposition,
                    imageTopPadding + paint.textHeight() + paint.textHeight() / 2,
                    paint
                )

                val tagTop = productTop + sizeUtils.getSize(9f)
                val tagWidth = sizeUtils.getSize(54f)

                paint.textSize = 80f
                paint.textCenter()

                paint.textSize = 30f
                paint.color = OveruserResources.blackColor
                // The "券后" width is measured at size 30. It would change if the size set above
                // were moved.
                val couponStringWidth = paint.measureText("券后")
                val couponPadding = sizeUtils.getSize(5f)


                paint.color = OveruserResources.redColor
                paint.textSize = 50f

                val priceWidth = paint.measureText(OveruserResources.textPriceSign)

                paint.textSize = 80f
                paint.typeface = Typeface.DEFAULT_BOLD


                var priceTopPadding = tagTop
                // priceTopPadding becomes productTop + 9 + 54 + 9 units here. Another 45 units are
                // added before the tips text is drawn.
                priceTopPadding += tagWidth + sizeUtils.getSize(9f)
                val paddingLeft0 = sizeUtils.getSize(207f)
                paint.color = OveruserResources.redColor
                //设置虚线效果
                paint.pathEffect = DashPathEffect(floatArrayOf(4f, 4f), 0f)

                //绘制文字
                priceTopPadding += sizeUtils.getSize(45f)
                val paddingLeft1 = sizeUtils.getSize(20f)

                paint.typeface = Typeface.DEFAULT
                paint.textSize = 32f
                // tips is drawn at size 32 in the default typeface, starting at the same left
                // inset as the product image.
                canvas.drawCenterText(tips, padddingLeft, priceTopPadding, priceTopPadding + paddingLeft1, paint)

                priceTopPadding += sizeUtils.getSize(18f)
                paint.typeface = Typeface.DEFAULT_BOLD
                paint.textSize = 50f
                priceTopPadding += sizeUtils.getSize(10f)
                val priceTextWidth = paint.measureText(OveruserResources.textPriceSign)
                val pricePadding = sizeUtils.getSize(3f)
                paint.textCenter()
                paint.textSize = 80f
            } else {
                // The throw goes to the catch, so result is recycled and null is returned. The
                // finally block then sees a null headerBitmap.
                throw RuntimeException("Unknown type")
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // The partial image is recycled so that no half-drawn bitmap is returned. The finally
            // block still runs afterwards.
            result?.recycle()
            return null
        } finally {
            // This runs on every exit, including the successful one, and only recycles the header
            // bitmap decoded here for types 1 and 2; type 3's header is the caller's userPic. A
            // productPicture or qrPicture is never touched here.
            if (headerBitmap != null && headerBitmap !== userPic && !headerBitmap.isRecycled) {
                headerBitmap.recycle()
            }
        }
        return result
    }


    /**
     * 生成邀请用户分享图片
     */
    @Throws(WriterException::class)
    fun generateInviteUserBitmap(sourceBitmap: Bitmap?, link: String?): Bitmap? {
        // Either argument being null gives null before any bitmap is allocated.
        if (sourceBitmap == null || link == null) {
            return null
        }
        var result: Bitmap? = null

        try {
            // 750 × 1280 pixels at 4 bytes each is 3,840,000 bytes. If creation throws an
            // Exception, result stays null and the check below returns null.
            result = Bitmap.createBitmap(750, 1280, Bitmap.Config.ARGB_8888)
        } catch (e: Exception) {

        }

        if (result == null) {
            return null
        }

        val canvas: Canvas = Canvas(result)
        val matrix = Matrix()
        var desireWidth: Int
        // The source fills the whole 750 × 1280 canvas. It is not recycled here, so the caller
        // keeps ownership of sourceBitmap.
        sourceBitmap.sizeMatrix(matrix, 750, 1280)
        matrix.postTranslate(0f, 0f)
        canvas.drawBitmap(sourceBitmap, matrix, null)
        //画二维码
        val qrCodeBitmap = QrCodeUtils.createQrCodeBitmap(link, 230, 230)
        // When no QR bitmap is produced, the new canvas bitmap is recycled and null is returned,
        // and sourceBitmap is left untouched. Exceptions from the QR step are not caught here and
        // reach the caller.
        if (qrCodeBitmap == null) {
            result.recycle()
            return null
        }
        desireWidth = 250
        qrCodeBitmap.sizeMatrix(matrix, desireWidth, desireWidth)
        // With a 250 target size, an x offset of 250 leaves 250 px on each side of the 750-wide
        // canvas. The code spans y 912 to 1162, inside the 1280 height.
        matrix.postTranslate(250f, 912f)
        canvas.drawBitmap(qrCodeBitmap, matrix, null)
        // The QR bitmap is created inside this method, so it is recycled here once it has been
        // drawn.
        qrCodeBitmap.recycle()

        return result
    }



    /***********************helper*****************************/

    /**
     * 将bitmap保存为byte[]
     */
    fun saveToByteArray(bitmap: Bitmap?): ByteArray? {
        if (bitmap == null) {
            return null
        }
        var byteArray: ByteArray? = null
        try {
            val byteArrayOutputStream = ByteArrayOutputStream()
            // PNG is lossless, so the quality argument of 70 is ignored and the bytes are a
            // full-quality PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, byteArrayOutputStream)
            byteArray = byteArrayOutputStream.toByteArray()
        } catch (e: Exception) {
            return null
        }

        return byteArray
    }

    /**
     * 存储到文件中
     */
    fun saveToFile(bitmap: Bitmap?, file: File?): Boolean {
        if (bitmap == null || file == null) {
            return false
        }
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            // Quality 100 has no effect for PNG. A compression that fails returns false.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) return false
            fos.flush()
        } catch (e: Exception) {
            // false comes only from null arguments, a failed compression or an exception, so
            // writing the PNG is the only step that can fail here.
            return false
        } finally {
            // This close runs on every exit, including the early false return after a failed
            // compression. Errors from close are swallowed and do not change the result.
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: Exception) {
                }

            }
        }
        // true means the PNG was compressed into the stream and flushed.
        return true
    }

    /**
     * 从文件中读取bitmap
     */
    fun readFromFile(file: File?): Bitmap? {
        if (file == null) {
            return null
        }
        var bitmap: Bitmap? = null
        try {
            // decodeFile returns null for a missing or undecodable file, so a null result can mean
            // either a null argument or a failed decode.
            bitmap = BitmapFactory.decodeFile(file.absolutePath)
        } catch (e: Exception) {
            return null
        }

        return bitmap
    }

}
