/*
 * Runs once at process start and sets up shared services in order: the static context holders
 * first, then logging, the HTTP helper and routing, and last Glide and Fresco.
 * RetrofitManager.client is handed to OkHttpUtils, Glide and Fresco, so all three send their
 * requests through that one client.
 */
package com.jallevio.hshz

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.drawee.backends.pipeline.Fresco
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import com.facebook.imagepipeline.core.ImageTranscoderType
import com.facebook.imagepipeline.core.MemoryChunkType
import com.jallevio.hshz.api.Constants
import com.jallevio.hshz.net.RetrofitManager
import com.jallevio.hshz.utils.SysContext
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.zhy.http.okhttp.OkHttpUtils
import java.io.InputStream

class MyApplication : Application() {

    companion object {
        /**
         * Assigned in onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        // Set before the other initialisers run, so any of them may already read the context.
        context = applicationContext
        SysContext.app = this
        Constants.init(this)
        Logger.addLogAdapter(AndroidLogAdapter())
        OkHttpUtils.initClient(RetrofitManager.client)
        ARouter.init(this)
        // images come through the app's client too
        Glide.get(this).registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(RetrofitManager.client))
        // Fresco's Java decoders and memory, so that no native library is needed
        Fresco.initialize(this, OkHttpImagePipelineConfigFactory.newBuilder(this, RetrofitManager.client)
            .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
            .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
            .experiment().setNativeCodeDisabled(true)
            .build(), null, false)
    }
}
