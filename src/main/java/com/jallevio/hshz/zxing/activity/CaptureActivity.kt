/*
 * Hosts the scanner layout's barcode view and passes the activity's lifecycle and permission
 * callbacks to one CaptureManager. The manager's returnResult is overridden, so a decoded result
 * returns to the caller as an Intent extra and the screen finishes. The manager is built in
 * onCreate after setContentView, because it needs the view found in that layout. The later
 * callbacks use mCapture and assume onCreate has already set it.
 */
package com.jallevio.hshz.zxing.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.jallevio.hshz.R
import com.jallevio.hshz.api.Constants
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/**
 * 扫描二维码/条码：扫到一个结果后以 RESULT_OK 返回，内容在 extra "qr_scan_result"
 * (Constants.INTENT_EXTRA_KEY_QR_SCAN)。相机权限由 CaptureManager 申请。
 */
class CaptureActivity : AppCompatActivity() {

    private lateinit var mCapture: CaptureManager
    private lateinit var mBarcodeView: DecoratedBarcodeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zxing_capture)
        mBarcodeView = findViewById(R.id.zxing_barcode_scanner)
        // Overriding returnResult makes the result intent carry only the scanned text, stored
        // under the app's own extra key.
        mCapture = object : CaptureManager(this, mBarcodeView) {
            override fun returnResult(rawResult: BarcodeResult) {
                val data = Intent()
                data.putExtra(Constants.INTENT_EXTRA_KEY_QR_SCAN, rawResult.text)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
        // initializeFromIntent reads the launching intent and any saved state, and it runs before
        // decode() starts scanning.
        mCapture.initializeFromIntent(intent, savedInstanceState)
        mCapture.decode()
    }

    override fun onResume() {
        super.onResume()
        mCapture.onResume()
    }

    override fun onPause() {
        super.onPause()
        mCapture.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mCapture.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mCapture.onSaveInstanceState(outState)
    }

    /**
     * The class comment says the manager requests the camera permission itself, so the answer has
     * to be passed on to it here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mCapture.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
