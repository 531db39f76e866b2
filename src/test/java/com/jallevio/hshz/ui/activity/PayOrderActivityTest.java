/*
 * Checks paying for the upgrade order (order_type "1") on the pay screen. Each test registers
 * itself on the default EventBus to record the tag of every PostResult, and unregisters
 * afterwards. Paying by Alipay is expected to end on a failure toast with the screen left open.
 * Paying by WeChat moves on only when WXPayEntryActivity is built with an ERR_OK answer, after
 * which PaySuccessActivity posts successShopper and the stored user's role is still 1.
 */
package com.jallevio.hshz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jallevio.hshz.R;
import com.jallevio.hshz.SignIn;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.mvp.model.bean.PostResult;
import com.jallevio.hshz.utils.UserUtil;
import com.jallevio.hshz.wxapi.WXPayEntryActivity;
import com.jallevio.hshz.wxapi.WeChatAnswers;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayOrderActivityTest {
    /**
     * Tags of the PostResult events seen during the test, appended by onEvent as they are posted.
     */
    private final List<String> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(PostResult result) {
        posted.add(result.getTag());
    }

    @Before
    public void setUp() {
        TestApp.server();
        // Registration comes before any screen is built so events posted during setup are caught;
        // tearDown undoes it because the default bus outlives each test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the pay screen through the full lifecycle for order_type "1", the order whose title
     * and ¥188.00 total the first test checks.
     */
    private static PayOrderActivity upgradeOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class).putExtra("order_type", "1");
        return Robolectric.buildActivity(PayOrderActivity.class, intent).setup().get();
    }

    @Test
    public void alipayUpgradeEndsUnpaid() {
        SignIn.weChat("wx-bob");
        PayOrderActivity screen = upgradeOrder();
        assertEquals("升级店长", ((TextView) screen.findViewById(R.id.actionbar_title_tv)).getText().toString());
        assertEquals("实付：¥188.00", ((TextView) screen.findViewById(R.id.pay_order_pay_final_price_tv)).getText().toString());
        screen.findViewById(R.id.pay_order_goods_pay_submit_tv).performClick();
        // The failure toast is polled for because it follows the submit asynchronously. No next
        // activity and an unfinished screen then show the order was left unpaid.
        TestApp.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void weChatPayMovesOnOnlyWhenWeChatAnswersPaidAndTheRoleStaysTheServers() {
        SignIn.weChat("wx-bob");
        PayOrderActivity screen = upgradeOrder();
        screen.findViewById(R.id.wechat_pay_rl).performClick();
        // Tapping the WeChat row checks its box, which chooses the method the later submit uses.
        assertTrue(((CheckBox) screen.findViewById(R.id.wechat_checkBox)).isChecked());
        // the server signs the order and WxPayUtil hands it to WeChat (not here), which answers below
        screen.findViewById(R.id.pay_order_goods_pay_submit_tv).performClick();

        // Building the entry activity from a cancel answer delivers WeChat's reply to the app; it
        // must neither post successWXPay nor start another screen.
        Robolectric.buildActivity(WXPayEntryActivity.class, WeChatAnswers.pay(BaseResp.ErrCode.ERR_USER_CANCEL)).setup();
        assertFalse(posted.contains("successWXPay"));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // only a test answers paid for WeChat: the app moves on to the success screen, which grants nothing itself
        Robolectric.buildActivity(WXPayEntryActivity.class, WeChatAnswers.pay(BaseResp.ErrCode.ERR_OK)).setup();
        // After the ERR_OK answer the pay screen itself starts PaySuccessActivity, read here from
        // the pay screen's started intents.
        Intent success = TestApp.nextStarted(screen);
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        // The success screen has to be built from that intent before successShopper is posted, and
        // the role read back afterwards is still 1.
        Robolectric.buildActivity(PaySuccessActivity.class, success).setup();
        assertTrue(posted.contains("successShopper"));
        assertEquals(1, UserUtil.getUserBean(screen).getRole());
    }
}
