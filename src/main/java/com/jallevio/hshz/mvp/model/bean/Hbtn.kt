/*
 * Immutable triple of name, url_schema and value; the backticks let a property be named with the
 * keyword val.
 */
package com.jallevio.hshz.mvp.model.bean

data class Hbtn(
    val name: String,
    val url_schema: String,
    val `val`: String
)
