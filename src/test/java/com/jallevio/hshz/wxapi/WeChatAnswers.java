package com.jallevio.hshz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.RuntimeEnvironment;

/** The answers the WeChat app (not here) hands to the app's wxapi screens, signed as the OpenSDK checks them. */
public final class WeChatAnswers {

    /** WeChat's answer to the login's SendAuth request: the user allowed it and WeChat gives this code. */
    public static Intent auth(String code) {
        return auth(BaseResp.ErrCode.ERR_OK, code);
    }

    /** WeChat's answer to the login's SendAuth request with this outcome, e.g. ERR_USER_CANCEL. */
    public static Intent auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return answer(WXEntryActivity.class, resp);
    }

    /** WeChat Pay's answer, e.g. ERR_USER_CANCEL; only a test may answer ERR_OK (paid). */
    public static Intent pay(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return answer(WXPayEntryActivity.class, resp);
    }

    private static Intent answer(Class<? extends Activity> entry, BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        return new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(extras)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CHECK_SUM, a.a(content, Build.SDK_INT, "com.tencent.mm"));
    }
}
