package com.jallevio.hshz.utils.http

import android.os.Handler
import android.os.Looper
import com.jallevio.hshz.net.RetrofitManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * 简单的异步 GET，经由应用共用的 OkHttpClient；结果回到主线程
 */
object HttpClient {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * GET url with params added to its query. The body arrives as bytes in handler.onSuccess.
     */
    @JvmStatic
    fun get(url: String, params: Map<String, String>?, handler: HttpResponseHandler) {
        val request = try {
            val builder = HttpUrl.get(url).newBuilder()
            params?.forEach { (key, value) -> builder.addQueryParameter(key, value) }
            Request.Builder().url(builder.build()).get().build()
        } catch (e: IllegalArgumentException) {
            // A malformed url fails like a request that got no answer.
            mainHandler.post { handler.onFailure(0, e) }
            return
        }
        RetrofitManager.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { handler.onFailure(0, e) }
            }

            override fun onResponse(call: Call, response: Response) {
                val content = try {
                    response.body()?.bytes()
                } catch (e: IOException) {
                    mainHandler.post { handler.onFailure(0, e) }
                    return
                } finally {
                    response.close()
                }
                val code = response.code()
                val headers = response.headers()
                mainHandler.post {
                    if (!handler.onSuccess(code, headers, content)) {
                        handler.onFailure(code, null)
                    }
                }
            }
        })
    }
}
