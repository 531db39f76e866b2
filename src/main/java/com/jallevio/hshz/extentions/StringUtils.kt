/*
 * Percent-encodes a value as UTF-8 for a URL query, turning spaces into plus signs.
 */
package com.jallevio.hshz.extentions

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object StringUtils {

    @Throws(UnsupportedEncodingException::class)
    fun urlEncode(value: String): String {
        return URLEncoder.encode(value, "UTF-8")
    }
}
