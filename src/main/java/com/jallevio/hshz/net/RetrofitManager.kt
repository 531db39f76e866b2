package com.jallevio.hshz.net

import android.content.Context
import com.jallevio.hshz.MyApplication
import com.jallevio.hshz.api.ApiOther
import com.jallevio.hshz.api.ApiService
import com.jallevio.hshz.api.ApiServiceNeedLogin
import com.jallevio.hshz.api.Constants
import com.jallevio.hshz.api.UrlConstant
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitManager {

    /**
     * The app's one OkHttp client. When the system property hshz.api names a server (e.g. http://127.0.0.1:8089/),
     * every request goes there instead of to the host the code names, with the same path.
     */
    val client: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(cookieInterceptor())
        System.getProperty("hshz.api")?.let { HttpUrl.get(it) }?.let { api ->
            builder.addInterceptor { chain ->
                val request = chain.request()
                val url = request.url().newBuilder().scheme(api.scheme()).host(api.host()).port(api.port()).build()
                chain.proceed(request.newBuilder().url(url).build())
            }
        }
        builder.build()
    }

    val service: ApiService by lazy { retrofit(UrlConstant.BASE_URL).create(ApiService::class.java) }

    val serviceNeedLogin: ApiServiceNeedLogin by lazy { retrofit(UrlConstant.BASE_URL).create(ApiServiceNeedLogin::class.java) }

    val otherService: ApiOther by lazy { retrofit(UrlConstant.VIDEO_URL).create(ApiOther::class.java) }

    private fun retrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * Keeps the server's session cookies in hshz_preferences "cookie", where the web pages read them too,
     * and sends them back with each request.
     */
    private fun cookieInterceptor() = Interceptor { chain ->
        val sp = MyApplication.context.getSharedPreferences(Constants.HSHZ_PREFERENCES, Context.MODE_PRIVATE)
        val request = chain.request().newBuilder()
        sp.getStringSet("cookie", null)?.let { cookies ->
            request.header("Cookie", cookies.joinToString("; ") { it.substringBefore(';') })
        }
        val response = chain.proceed(request.build())
        val received = response.headers("Set-Cookie")
        if (received.isNotEmpty()) {
            sp.edit().putStringSet("cookie", HashSet(received)).apply()
        }
        response
    }
}
