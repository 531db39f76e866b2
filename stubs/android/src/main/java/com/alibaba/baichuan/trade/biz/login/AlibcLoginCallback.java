// Stand-in for the Alibaba Baichuan SDK's AlibcLoginCallback (not served here).
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    void onSuccess(int loginResult, String openId, String userNick);

    void onFailure(int code, String msg);
}
