// Stand-in for the Alibaba Baichuan SDK's AlibcLogin (not served here). The Taobao account service it signs in to is
// not here: showLogin signs in a local session at once (nothing is checked; the Session fields get plain local
// values) and answers onSuccess; logout ends that session and answers onSuccess.
package com.alibaba.baichuan.trade.biz.login;

import com.ali.auth.third.core.model.Session;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private Session mSession = new Session();
    private boolean mLogin;

    private AlibcLogin() {
    }

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return mLogin;
    }

    public Session getSession() {
        return mSession;
    }

    public void showLogin(AlibcLoginCallback callback) {
        Session session = new Session();
        session.nick = "淘宝用户";
        session.avatarUrl = "";
        session.openId = "local-open-id";
        session.openSid = "local-open-sid";
        session.userid = "local-user";
        session.topAccessToken = "local-access-token";
        session.topAuthCode = "local-auth-code";
        session.topExpireTime = String.valueOf(Long.MAX_VALUE);
        mSession = session;
        mLogin = true;
        callback.onSuccess(0, session.openId, session.nick);
    }

    public void logout(AlibcLoginCallback callback) {
        mSession = new Session();
        mLogin = false;
        if (callback != null) {
            callback.onSuccess(0, null, null);
        }
    }
}
