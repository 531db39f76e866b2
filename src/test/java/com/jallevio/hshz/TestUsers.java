package com.jallevio.hshz;

import com.google.gson.Gson;
import com.jallevio.hshz.mvp.model.bean.Goods;
import com.jallevio.hshz.mvp.model.bean.UserLoginData;
import com.jallevio.hshz.net.RetrofitManager;
import com.jallevio.hshz.utils.UserUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Test users signed in through the app's own API calls, and goods as the server's search finds them. */
public final class TestUsers {
    public static final String ALICE = "13800000001", BOB = "13800000002", CAROL = "13800000003";

    /** The phone login of BindPhoneActivity: SMS code, session cookie, then the stored user. */
    public static UserLoginData signIn(String phone) {
        RetrofitManager.INSTANCE.getServiceNeedLogin().sendSMS("", phone).blockingFirst();
        UserLoginData user = RetrofitManager.INSTANCE.getServiceNeedLogin()
                .phoneLogin(TestApp.lastSmsCode(phone), phone, "").blockingFirst().getData();
        UserUtil.setUserBean(RuntimeEnvironment.getApplication(), new Gson().toJson(user));
        return user;
    }

    /** The first goods that the search path (tbGoodsSearch/v2, pddGoodsList/v2, jdGoodsSearch/v2) finds for the word. */
    public static Goods goods(String urlPath, String word) {
        HashMap<String, String> query = new HashMap<>();
        query.put("word", word);
        return RetrofitManager.INSTANCE.getService().getSearchResult(urlPath, query).blockingFirst().getData().get(0);
    }
}
