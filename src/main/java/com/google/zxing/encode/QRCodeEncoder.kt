package com.google.zxing.encode

import android.graphics.Bitmap
import android.os.Bundle
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.jallevio.hshz.utils.QrCodeUtils

/**
 * Project code in zxing's package (zxing core has no encoder to Bitmap): encodes contents as a
 * dimension x dimension barcode of the named format (BarcodeFormat name, e.g. "QR_CODE").
 * The app only uses type "TEXT_TYPE", where contents are encoded as they are; data carries the
 * fields of other types, which the app never sends.
 */
class QRCodeEncoder(
    private val contents: String?,
    data: Bundle?,
    type: String,
    format: String,
    private val dimension: Int
) {

    private val format: BarcodeFormat = BarcodeFormat.valueOf(format)

    /**
     * Null when there is nothing to encode.
     */
    @Throws(WriterException::class)
    fun encodeAsBitmap(): Bitmap? {
        return QrCodeUtils.createQrCodeBitmap(contents, dimension, dimension, format)
    }
}
