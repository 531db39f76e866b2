/*
 * Names the event tags posted on the app's event bus, such as login, logout, registration, role
 * upgrades, WeChat payment, Taobao authorization, URL and clipboard changes, and closing the goods
 * detail page. Posters and subscribers must use the same constant, and every value here is
 * distinct.
 */
package com.jallevio.hshz.api

object EventBusTag {

    //只要URL变了就会发送此通知
    const val URL_CHANGE = "url_change"

    /*全局监听剪切版的变化*/
    const val CLIPBOARD_CHANGE = "Clipboard_change"

    /**
     * 成功登录后
     */
    const val SUCCESS_LOGIN = "successLogin"

    /*注册成功*/
    const val SUCCESS_REGISTER = "successRegister"
    //升级会员
    const val SUCCESS_SHOPER = "successShopper"
    //升级vip
    const val SUCCESS_LEADER = "successLeader"
    //退出登录
    const val SUCCESS_LOGOUT = "successLogout"

    /**
     * 认证淘宝成功
     */
    const val SUCCESS_TB_AUTH = "successTBAuth"

    /**
     * 微信已支付成功
     */
    const val SUCCESS_WX_PAY = "successWXPay"

    /*关闭商品详情页*/
    const val GOODS_DETAIL_PAGE_FINISH = "goodsDetailPageFinish"

    /*退出淘宝绑定*/
    const val SUCCESS_TB_LOGOUT_AUTH = "successTBLogoutAuth"

}
