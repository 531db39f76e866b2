/*
 * Holds process-wide settings in a companion object: device and app version data, user role codes,
 * package names, preference and bundle keys, and the device IMEI. init(Application) must run
 * before anything reads the lateinit fields it sets, or Kotlin throws
 * UninitializedPropertyAccessException. IMEI is set only by initDeviceInfo, which needs SysContext
 * to be ready first.
 */
package com.jallevio.hshz.api

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.telephony.TelephonyManager

import com.jallevio.hshz.utils.LogUtils
import com.jallevio.hshz.utils.SysContext

/**
 * The private constructor blocks instances, so all state lives in the companion object and is
 * shared across the process.
 */
class Constants private constructor() {


    companion object {

        /**
         * sdk 版本
         */
        var DEVICE_VERSION: Int = 0

        lateinit var DEVICE_NAME: String

        lateinit var CHANNEL: String

        var DEVICE_TYPE: Int = 1

        var APP_VERSION: Int = 0

        lateinit var APP_VERSION_NAME: String

        lateinit var PACKAGE_NAME: String

        /**
         * The role codes are VISITOR 0, MEMBER 1, SHOPPER 2 and LEADER 4, all distinct.
         */
        const val MEMBER: Int = 1

        const val SHOPPER: Int = 2

        const val LEADER: Int = 4

        const val VISITOR: Int = 0

        const val HSHZ_PREFERENCES = "hshz_preferences"

        /**
         * Because this is const, the compiler inlines true wherever DEBUG is tested.
         */
        const val DEBUG = true

        const val WB_APP_KEY = "YOUR_WB_APP_KEY"

        const val PDD_PKG = "com.xunmeng.pinduoduo"
        const val TAOBAO_PKG = "com.taobao.taobao"
        const val WX_PKG = "com.tencent.mm"
        const val JINGDONG_PKG = "com.jingdong.app.mall"

        @JvmField
        var APK_STORE_FOLDER: String = Environment.getExternalStorageDirectory().toString() + "/htpdhshz"

        /**
         * bugly application id
         */
        var BUGLY_APPID = "YOUR_BUGLY_APP_ID"
            /**
             * The private setter keeps the value read-only outside the companion object.
             */
            private set
        /**
         * wx app id
         */
        var WX_APP_ID = "YOUR_WX_APP_ID"
            private set

        var WB_SCOPE = "email,direct_messages_read,direct_messages_write," +
                "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                "follow_app_official_microblog," + "invitation_write"
            private set

        /**
         * 是否预览
         */
        var BUNDLE_PREVIEW = "preview"
            private set

        /**
         * 启动闪屏
         */
        const val BUNDLE_SPLASH_DATA = "splash_data"


        @JvmField
        var BUNDLE_GOODS_DATA = "passgoods"
        //直播数据
        @JvmField
        var BUNDLE_LIVE_DATA = "passlivedata"
        const val BUNDLE_BINDPHONE_DATA = "bindPhone"
        /*二维码扫描结果*/
        const val INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result"

        /**
         * This is filled in only by initDeviceInfo. Reading it before that call throws.
         */
        lateinit var IMEI: String

        @Throws(PackageManager.NameNotFoundException::class)
        fun init(context: Application) {
            // The version code and name are fixed values here, not read from the package.
            APP_VERSION = 2210
            APP_VERSION_NAME = "2.2.10"

            DEVICE_NAME = Build.MANUFACTURER
            DEVICE_VERSION = Build.VERSION.SDK_INT
            PACKAGE_NAME = "com.jallevio.hshz"
            val applicationInfo = context.packageManager
                    .getApplicationInfo(PACKAGE_NAME, PackageManager.GET_META_DATA)
            // The channel comes from the APP_CHANNEL manifest metadata. It falls back to "default"
            // when there is no metadata bundle or the key is missing.
            CHANNEL = applicationInfo?.metaData?.getString("APP_CHANNEL") ?: "default"
        }


        fun initDeviceInfo() {
            // Without READ_PHONE_STATE, IMEI is still assigned a placeholder, so later reads do
            // not hit an uninitialized lateinit.
            if (SysContext.checkPermission(android.Manifest.permission.READ_PHONE_STATE)) {
                val telephonyManager = SysContext.app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // TelephonyManager.getImei was added in API 26 (O). The deviceId property covers
                // older SDKs.
                if (SysContext.checkSDKVersion(Build.VERSION_CODES.O)) {
                    IMEI = telephonyManager.imei
                } else {
                    IMEI = telephonyManager.deviceId
                }
                LogUtils.cimzzz("已获取 PhoneState 授权，获取 IMEI $IMEI")
            } else {
                IMEI = "permission denied"
                LogUtils.cimzzz("无 PhoneState 授权，禁止获取 IMEI")
            }
        }
    }

}
