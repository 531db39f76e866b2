/*
 * Covers WeChat sign-in with TestApp.server() started before each test. With no WeChat app
 * present, the login button only toasts, so WeChatAnswers.auth builds the response WeChat would
 * send, and the test hands it to WXEntryActivity. A code for a bound user signs in Alice, saves
 * her user data and a sid= cookie, and closes LoginActivity. An unbound user is sent to
 * BindPhoneActivity with nothing saved. A cancelled answer closes the entry screen at once, again
 * saving no user.
 */
package com.jallevio.hshz.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jallevio.hshz.R;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.mvp.model.bean.UserLoginData;
import com.jallevio.hshz.ui.activity.BindPhoneActivity;
import com.jallevio.hshz.ui.activity.LoginActivity;
import com.jallevio.hshz.utils.UserUtil;
import com.jallevio.hshz.web.MyWebviewActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Shared by the tests to read the saved user and cookie preferences after each flow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestApp.server();
    }

    @Test
    public void boundWeChatUserIsSignedInAndTheLoginScreenCloses() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.ll_wechat_login).performClick();
        // Robolectric has no WeChat installed, so the button only toasts; the answer at 279 stands
        // in for what WeChat would return.
        assertEquals("未安装微信,请先安装微信", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.ll_ann).performClick();
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals(MyWebviewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://portal.example/declaration.html", privacy.getStringExtra("url"));
        // WeChat (not here) asked the user and answers with Alice's code
        Robolectric.buildActivity(WXEntryActivity.class, WeChatAnswers.auth("wx-alice")).setup();
        // LoginActivity closes only after the sign-in that WXEntryActivity started has finished,
        // so the test polls for it instead of asserting at once.
        TestApp.waitFor(login::isFinishing);
        UserLoginData user = UserUtil.getUserBean(app);
        assertEquals("Alice", user.getNickName());
        assertTrue(user.isLogin());
        // The first stored cookie must be a session cookie beginning "sid=".
        assertTrue(app.getSharedPreferences("hshz_preferences", 0).getStringSet("cookie", null).iterator().next().startsWith("sid="));
    }

    @Test
    public void unboundWeChatUserIsSentToBindAPhone() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, WeChatAnswers.auth("wx-unbound")).setup().get();
        Intent next = TestApp.nextStarted(entry);
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from the expected 0.
        assertEquals(0, next.getIntExtra("isLogin", -1));
        assertEquals("uid1004", ((UserLoginData) next.getSerializableExtra("bindPhone")).getUid());
        // No user is saved until a phone has been bound.
        assertNull(UserUtil.getUserBean(app));
    }

    @Test
    public void cancelledAuthorisationClosesWithoutSigningIn() {
        Intent cancelled = WeChatAnswers.auth(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, cancelled).setup().get();
        // Asserted straight after setup with no waiting, so a cancelled answer finishes the screen
        // without any request.
        assertTrue(entry.isFinishing());
        assertNull(UserUtil.getUserBean(app));
    }
}
