package com.jallevio.hshz.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.jallevio.hshz.MyApplication;
import com.jallevio.hshz.api.Constants;
import com.jallevio.hshz.mvp.model.bean.UserLoginData;

/**
 * The signed-in user, kept as the JSON of UserLoginData in the app's preferences; none when signed out.
 */
public class UserUtil {

    private static final String KEY_USER = "user";

    public static UserLoginData getUserBean(Context context) {
        String json = (context != null ? context : MyApplication.context)
                .getSharedPreferences(Constants.HSHZ_PREFERENCES, Context.MODE_PRIVATE).getString(KEY_USER, null);
        return json == null ? null : new Gson().fromJson(json, UserLoginData.class);
    }

    public static void setUserBean(Context context, String json) {
        (context != null ? context : MyApplication.context)
                .getSharedPreferences(Constants.HSHZ_PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_USER, json).apply();
    }

    public static void clear(Context context) {
        context.getSharedPreferences(Constants.HSHZ_PREFERENCES, Context.MODE_PRIVATE).edit().remove(KEY_USER).apply();
    }
}
