package com.jallevio.hshz;

/**
 * Message codes are matched by value and are not consecutive, so keep every code distinct. Codes 2
 * and 27 share a description but are separate.
 */
public interface CommonWebConst {
    /** 跳转url */
    String URL_ADDRESS = "url_address";
    /** 上个界面标题 */
    String SOURCE_PAGE = "source_page";

    /** onBeforeFinishActivity */
    int MSG_BEFORE_FINISH_PAGE = 1;
    /** onFinishActivity */
    int MSG_FINISH_PAGE = 2;
    /** 开启登录界面 */
    int MSG_START_LOGIN_ACTIVITY = 3;
    /** 获取个人信息 */
    int MSG_GET_USER_INFO = 4;
    /** 设置 WebView 的回退按钮事件监听 */
    int MSG_SET_BACK_BUTTON_LISTENER_ENABLE = 15;
    /** onFinishActivity */
    int MSG_WEB_FINISH = 27;
}
