/*
 * Appends key=value query parameters to a base string held in a StringBuilder, and build returns
 * the text. The first parameter that is not null gets '?' in front, or nothing when
 * needQuestionMark is false, and later ones get '&'. For example, base, then k=1, then m=x builds
 * base?k=1&m=x.
 */
package com.jallevio.hshz.extentions

import java.io.UnsupportedEncodingException

class UrlBuilder(url: String, val needQuestionMark: Boolean = true) {
    val builder = StringBuilder(url)
    var isFirstParams = true

    @Throws(UnsupportedEncodingException::class)
    operator fun set(key: String, value: Any?) {
        append(key, value)
    }

    @Throws(UnsupportedEncodingException::class)
    fun append(key: String, value: Any?, needEncode: Boolean = false): UrlBuilder {
        // A null value adds nothing and leaves isFirstParams unchanged, so the next non-null
        // parameter still gets the '?'.
        value ?: return this

        if (isFirstParams) {
            isFirstParams = false
            if (needQuestionMark) {
                builder.append('?')
            }
        } else {
            builder.append('&')
        }

        return builder
                .append(key).append('=')
                .append(if (needEncode) StringUtils.urlEncode(value.toString()) else value).let {
                    this
                }
    }

    fun build() = builder.toString()

}
