package com.jallevio.hshz;

import com.jallevio.hshz.mvp.model.bean.UserLoginData;
import com.jallevio.hshz.utils.UserUtil;
import com.jallevio.hshz.wxapi.WXEntryActivity;
import com.jallevio.hshz.wxapi.WeChatAnswers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/** WeChat sign-in through WXEntryActivity (no SMS needed), and phone numbers no user has yet (see TestUsers.signIn). */
public final class SignIn {
    private static final AtomicInteger next = new AtomicInteger(new Random().nextInt(5_000_000));

    /** A phone number no user has yet: the server makes a role 0 user on its first login. */
    public static String freshPhone() {
        return String.format("139%08d", next.incrementAndGet());
    }

    /** WeChat's answer with this code, as LoginActivity's request gets it; waits until the user is stored. */
    public static UserLoginData weChat(String code) {
        Robolectric.buildActivity(WXEntryActivity.class, WeChatAnswers.auth(code)).setup();
        TestApp.waitFor(() -> UserUtil.getUserBean(RuntimeEnvironment.getApplication()) != null);
        return UserUtil.getUserBean(RuntimeEnvironment.getApplication());
    }
}
