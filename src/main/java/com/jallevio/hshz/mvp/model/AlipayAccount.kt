/*
 * Value holder for alipay and alipayName; as a data class it is compared by value.
 */
package com.jallevio.hshz.mvp.model

data class AlipayAccount(val alipay:String,val alipayName:String)
