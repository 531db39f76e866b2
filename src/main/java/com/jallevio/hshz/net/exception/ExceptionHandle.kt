/*
 * Turns a failed network call's throwable into a Chinese message for the user and records a
 * matching ErrorStatus code. Callers pass the throwable to handleException, show the text it
 * returns, and then read the companion's errorCode. errorCode is a single value shared by all
 * callers, so the next call to handleException overwrites it.
 */
package com.jallevio.hshz.net.exception

import com.google.gson.JsonParseException
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ExceptionHandle {

    companion object {
        /**
         * Set by each handleException call, so read it after that call.
         */
        var errorCode = ErrorStatus.UNKNOWN_ERROR

        fun handleException(e: Throwable): String {
            e.printStackTrace()
            // Matching is by runtime type. Connection, timeout and host-lookup failures are
            // network errors. HTTP error responses and Gson or org.json parse failures both get
            // SERVER_ERROR, each with its own message. Anything else gets UNKNOWN_ERROR.
            return when (e) {
                is ConnectException, is SocketTimeoutException, is UnknownHostException -> {
                    errorCode = ErrorStatus.NETWORK_ERROR
                    "网络连接异常"
                }
                is HttpException -> {
                    errorCode = ErrorStatus.SERVER_ERROR
                    "服务器异常"
                }
                is JsonParseException, is JSONException -> {
                    errorCode = ErrorStatus.SERVER_ERROR
                    "数据解析异常"
                }
                else -> {
                    errorCode = ErrorStatus.UNKNOWN_ERROR
                    "未知错误，请稍后重试"
                }
            }
        }
    }
}
