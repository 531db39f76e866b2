/*
 * Gathers app and device details from a Context: the app's own version code and name, an MD5
 * fingerprint of a package's first signing certificate, memory figures, Build fields and the
 * Android ID. It also has small helpers that format counts and URLs. Every member is a stateless
 * companion function and the class itself is never instantiated. Package lookups catch
 * NameNotFoundException and return a fallback (-1, "" or null) instead of throwing. getSign hands
 * the signature bytes to the private hexDigest, which turns them into a 32-character string.
 */
package com.jallevio.hshz.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings

import java.security.MessageDigest

class AppUtils private constructor() {

    /**
     * The private constructor plus this throwing init block means no instance can be created,
     * while the companion object still works.
     */
    init {
        throw Error("Do not need instantiate!")
    }

    companion object {

        private const val DEBUG = true
        private const val TAG = "AppUtils"

        @JvmStatic
        fun getVerCode(context: Context): Int {
            var verCode = -1
            try {
                val pName = context.packageName
                // If the package lookup throws, verCode stays -1, so callers can tell a failed
                // lookup apart from a real code.
                verCode = context.packageManager.getPackageInfo(pName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return verCode
        }

        fun getMaxMemory(): Long {
            // Bytes are divided down to whole KiB, so any remainder is dropped.
            return (Runtime.getRuntime().maxMemory()) / 1024
        }

        fun getVerName(context: Context): String {
            var verName = ""
            try {
                val pName = context.packageName
                verName = context.packageManager.getPackageInfo(pName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return verName
        }

        @SuppressLint("PackageManagerGetSignatures")
        fun getSign(context: Context, pkgName: String): String? {

            var mSign: String? = null
            try {
                val pkg = context.packageManager.getPackageInfo(pkgName,
                        PackageManager.GET_SIGNATURES)
                // Only the first certificate is hashed, and it stays null when the package is not
                // installed.
                mSign = hexDigest(pkg.signatures[0].toByteArray())
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return mSign
        }

        // MD5 digest of the given bytes as a lowercase hex string
        private fun hexDigest(bytes: ByteArray): String {
            val hexDigits = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
            try {
                val messageDigest = MessageDigest.getInstance("MD5")
                messageDigest.update(bytes)
                val digest = messageDigest.digest()
                // MD5 gives 16 bytes, and each byte becomes two hex characters, hence 32.
                val hexChars = CharArray(32)
                var i = 0
                for (j in 0..15) {
                    val k = digest[j].toInt()
                    // toInt sign-extends, so the mask is needed: byte 0xAB becomes 0xFFFFFFAB,
                    // ushr 4 and 0xF gives 0xA ('a'), and the next line gives 0xB ('b').
                    hexChars[i++] = hexDigits[k ushr 4 and 0xF]
                    hexChars[i++] = hexDigits[k and 0xF]
                }
                return String(hexChars)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return ""
        }

        fun getDeviceUsableMemory(context: Context) : Int {

            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val mi = ActivityManager.MemoryInfo()
            am.getMemoryInfo(mi)
            // 返回当前系统的可用内存
            return (mi.availMem / (1024*1024)).toInt()
        }

        fun getOSVersion(): String? {
            return android.os.Build.VERSION.RELEASE
        }

        fun getDeviceBrand(): String {
            return android.os.Build.BRAND
        }

        fun getMobileModel(): String {
            // The trim drops leading and trailing characters at or below space, and a null model
            // gives "".
            return android.os.Build.MODEL?.trim({ it <= ' ' }) ?: ""
        }

        fun getSdkVersion(): Int {
            return android.os.Build.VERSION.SDK_INT
        }

        fun getAndroidId(context: Context): String {
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }

        fun getIVolume(volume: Int): String? {
            if(volume >= 10000 ){
                // Integer division drops the remainder, so 25000 gives "2万+", while 9999 falls
                // through as "9999".
                return "${volume / 10000}"+"万+"
            }
            else{
                return volume.toString()
            }
        }

        @JvmStatic
        fun addHttp(raw : String): String {
            // Input that starts with "http" or "https" passes unchanged, and anything else gets
            // "http:" prepended, so a value starting with "//" becomes an http URL.
            if (!"^http[s]?".toRegex().containsMatchIn(raw)) {
                return "http:" + raw
            }
            return raw
        }

        fun getChannel(): String{
            return "xiaomi"
        }
    }
}
