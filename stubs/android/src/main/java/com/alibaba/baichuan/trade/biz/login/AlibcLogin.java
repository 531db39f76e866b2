// Stand-in for the Alibaba Baichuan SDK's AlibcLogin (not served here). The Taobao account service it signs in to is
// not here: nobody is ever signed in, the session is empty, and showLogin and logout answer through onFailure.
package com.alibaba.baichuan.trade.biz.login;

import com.ali.auth.third.core.model.Session;

public class AlibcLogin {
    public static final int ERROR_NO_SERVICE = -1;
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private final Session mSession = new Session();

    private AlibcLogin() {
    }

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return false;
    }

    public Session getSession() {
        return mSession;
    }

    public void showLogin(AlibcLoginCallback callback) {
        callback.onFailure(ERROR_NO_SERVICE, "Taobao account service is not available");
    }

    public void logout(AlibcLoginCallback callback) {
        if (callback != null) {
            callback.onFailure(ERROR_NO_SERVICE, "Taobao account service is not available");
        }
    }
}
