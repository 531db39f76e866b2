package com.jallevio.hshz.utils.http

import okhttp3.Headers

/**
 * HttpClient 的回调，都在主线程执行
 */
open class HttpResponseHandler {

    /**
     * Called with every response the server gives. Returns whether it counts as a success: the
     * base answers true for a 2xx status, and a false answer is followed by onFailure.
     */
    open fun onSuccess(statusCode: Int, headers: Headers?, content: ByteArray?): Boolean {
        return statusCode in 200..299
    }

    /**
     * statusCode is the refused response's status, or 0 when no response came (error says why).
     */
    open fun onFailure(statusCode: Int, error: Throwable?) {
    }
}
