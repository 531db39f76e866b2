/*
 * Holds two contact strings, one for qq and one for wechat.
 */
package com.jallevio.hshz.mvp.model.bean

data class Servicer(val qq: String,val wechat: String)
