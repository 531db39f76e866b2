// Stand-in for the Taobao login SDK's Session (not served here): the signed-in Taobao user; empty when nobody is.
package com.ali.auth.third.core.model;

public class Session {
    public String nick;
    public String avatarUrl;
    public String openId;
    public String openSid;
    public String userid;
    public String topAccessToken;
    public String topAuthCode;
    public String topExpireTime;
}
