package com.jallevio.hshz.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException

/**
 * 生成二维码图片（zxing core），com.google.zxing.encode.QRCodeEncoder 也由此生成
 */
object QrCodeUtils {

    /**
     * Black modules on white, width x height, text in UTF-8. Null or empty text gives null.
     */
    @JvmStatic
    @JvmOverloads
    @Throws(WriterException::class)
    fun createQrCodeBitmap(text: String?, width: Int, height: Int, format: BarcodeFormat = BarcodeFormat.QR_CODE): Bitmap? {
        if (text.isNullOrEmpty()) {
            return null
        }
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8")
        val matrix = MultiFormatWriter().encode(text, format, width, height, hints)
        val w = matrix.width
        val h = matrix.height
        val pixels = IntArray(w * h)
        for (y in 0 until h) {
            for (x in 0 until w) {
                pixels[y * w + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        return bitmap
    }
}
