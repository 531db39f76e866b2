package com.jallevio.hshz.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment

import com.jallevio.hshz.MyApplication
import com.jallevio.hshz.net.RetrofitManager

import okhttp3.Request

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * 下载商品视频，加上水印和背景音乐后存入相册。
 *
 * Each stage returns 1 when done and 0 when not, and runs off the main thread. perpareWork writes
 * the font, logo and music to the cache folder, firstVideo downloads the video, moveFileTo copies
 * the result to the public Movies folder. STAND-IN: secondVideo (logo, QR of qrStr and text drawn
 * onto the frames) and outputVideo (the music muxed in) need a video encoder, which can't be had
 * here; once their inputs are in place they pass the downloaded video on unchanged.
 */
class DownloadVideo(private val videoUrl: String, private val qrStr: String) {

    private val workDir = File(MyApplication.context.cacheDir, "video")
    private val fontFile = File(workDir, "font.ttf")
    private val logoFile = File(workDir, "logo.jpg")
    private val musicFile = File(workDir, "music.m4a")
    private val sourceFile = File(workDir, "source.mp4")
    private val watermarkFile = File(workDir, "watermark.mp4")
    private val outputFile = File(workDir, "output.mp4")

    /**
     * The streams are closed here.
     */
    fun perpareWork(font: InputStream, logo: InputStream, music: InputStream): Int {
        workDir.mkdirs()
        return try {
            copy(font, fontFile)
            copy(logo, logoFile)
            copy(music, musicFile)
            1
        } catch (e: IOException) {
            e.printStackTrace()
            0
        }
    }

    fun firstVideo(): Int {
        return try {
            val request = Request.Builder().url(videoUrl).build()
            RetrofitManager.client.newCall(request).execute().use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    return 0
                }
                copy(body.byteStream(), sourceFile)
            }
            1
        } catch (e: Exception) {
            // A malformed url or a failed connection: nothing was downloaded.
            e.printStackTrace()
            0
        }
    }

    /**
     * Stand-in for drawing the logo, the QR code of qrStr and the text onto the frames.
     */
    fun secondVideo(): Int {
        if (!sourceFile.exists() || !logoFile.exists() || !fontFile.exists()) {
            return 0
        }
        return copyFile(sourceFile, watermarkFile)
    }

    /**
     * Stand-in for muxing the music into the watermarked video.
     */
    fun outputVideo(): Int {
        if (!watermarkFile.exists() || !musicFile.exists()) {
            return 0
        }
        return copyFile(watermarkFile, outputFile)
    }

    /**
     * Moves the result to Movies/hshz and tells the media scanner, so the gallery shows it.
     */
    fun moveFileTo(context: Context): Int {
        if (!outputFile.exists()) {
            return 0
        }
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "hshz")
        dir.mkdirs()
        val target = File(dir, "hshz_${System.currentTimeMillis()}.mp4")
        if (copyFile(outputFile, target) == 0) {
            return 0
        }
        outputFile.delete()
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)))
        return 1
    }

    private fun copyFile(from: File, to: File): Int {
        return try {
            copy(from.inputStream(), to)
            1
        } catch (e: IOException) {
            e.printStackTrace()
            0
        }
    }

    private fun copy(input: InputStream, to: File) {
        input.use { inputStream ->
            FileOutputStream(to).use { inputStream.copyTo(it) }
        }
    }
}
