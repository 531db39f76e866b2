package com.jallevio.hshz.mvp.model.bean

import java.io.Serializable

/**
 * @Description: 用户登录用户信息
 */
data class UserLoginData(val avatar: String, var isLogin: Boolean, var mcode: String, val nickName: String, var role: Int,
                         var bind_wx: Int, var tbrid : String, val tbsid: String, val uid: String, val userId: Int, val phone: String): Serializable {

}
