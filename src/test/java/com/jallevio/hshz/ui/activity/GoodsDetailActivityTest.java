/*
 * Exercises the goods detail screen for a guest and for users signed in through TestUsers, using
 * goods taken from the search endpoints. open builds the screen with the goods under "passgoods"
 * and can wait until it has filled in the title. buy taps the buy control and returns the message
 * of the dialog that appears. install registers a bare package with Robolectric's package manager,
 * so checks for the Taobao, JD or Pinduoduo app find it. The tests cover what a member and a
 * shopper see, a lapsed session, how buying is routed for each platform and role, hidden shops,
 * and copying the password.
 */
package com.jallevio.hshz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.jallevio.hshz.R;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.TestUsers;
import com.jallevio.hshz.api.Constants;
import com.jallevio.hshz.mvp.model.bean.Goods;
import com.jallevio.hshz.net.RetrofitManager;
import com.jallevio.hshz.utils.UserUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

    @Before
    public void setUp() {
        TestApp.server();
    }

    /**
     * When shown is false, open returns straight after setup without waiting. The guest case and
     * the lapsed-session case use this.
     */
    private static GoodsDetailActivity open(Goods goods, boolean shown) {
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("passgoods", goods)).setup().get();
        // A non-empty title is the sign that the goods details have arrived and been bound.
        if (shown) TestApp.waitFor(() -> text(detail, R.id.tv_title).length() > 0);
        return detail;
    }

    private static String text(GoodsDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static int pictures(GoodsDetailActivity detail) {
        // This counts the adapter's items, not laid-out children, so pictures that are off screen
        // still count.
        return ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    /** Taps buy and answers the message of the dialog it shows. */
    private static String buy(GoodsDetailActivity detail) {
        detail.findViewById(R.id.ll_jump_buy).performClick();
        // Reads the most recently shown dialog, so it must follow a click that actually opens one;
        // otherwise getLatestDialog has nothing to return.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message_tv)).getText().toString();
    }

    private static void install(String pkg) {
        // Only the package name is set, which is enough for a lookup by name to find the package.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void memberSeesTheGoodsPicturesBuyersAndRecommendations() {
        TestUsers.signIn(TestUsers.BOB);
        Goods dress = TestUsers.goods("tbGoodsSearch/v2", "法式碎花");
        GoodsDetailActivity detail = open(dress, true);
        RecyclerView recommended = detail.findViewById(R.id.rom_recycler_view);
        ViewFlipper buyers = detail.findViewById(R.id.filpper);
        View video = detail.findViewById(R.id.tv_video_button);
        // The recommendations, the buyer flipper and the video button fill in asynchronously, so
        // the test waits for all three: six recommendations, ten buyers and a visible button.
        TestApp.waitFor(() -> recommended.getAdapter().getItemCount() == 6 && buyers.getChildCount() == 10
                && video.getVisibility() == View.VISIBLE);
        assertEquals("99.00", text(detail, R.id.tv_price));
        assertEquals("30元", text(detail, R.id.tv_coupon));
        // The expected fee is built from the goods' own comm value, so the test follows whatever
        // the server returned.
        assertEquals("预估佣金" + dress.getComm(), text(detail, R.id.tv_pre_fee));
        assertEquals(3, pictures(detail));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_top_update_agent).getVisibility());
        video.performClick();
        assertEquals(dress.getVideo_url(), TestApp.nextStarted(detail).getStringExtra("videoUrl"));
    }

    @Test
    public void goodsInfoWithNoCachedUserShowsTheUpgradeBar() {
        TestUsers.signIn(TestUsers.BOB);
        // The cached user is cleared after signing in, and the upgrade bar must still show.
        UserUtil.clear(RuntimeEnvironment.getApplication());
        GoodsDetailActivity detail = open(TestUsers.goods("tbGoodsSearch/v2", "法式碎花"), true);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_top_update_agent).getVisibility());
    }

    @Test
    public void shopperHasNoUpgradeBarAndALapsedSessionSignsOut() {
        TestUsers.signIn(TestUsers.ALICE);
        GoodsDetailActivity detail = open(TestUsers.goods("tbGoodsSearch/v2", "法式碎花"), true);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_top_update_agent).getVisibility());

        // Removing the cookie ends the session, so the next request made by a freshly opened
        // screen fails authentication.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.HSHZ_PREFERENCES, Context.MODE_PRIVATE)
                .edit().remove("cookie").commit();
        open(detail.getMGoods(), false);
        // The screen reacts to the ended session by clearing the cached user, which the test waits
        // for.
        TestApp.waitFor(() -> UserUtil.getUserBean(RuntimeEnvironment.getApplication()) == null);
    }

    @Test
    public void buyShareAndCopyAskForLoginActivationTaobaoAndTheShopsApp() throws Exception {
        Goods dress = TestUsers.goods("tbGoodsSearch/v2", "法式碎花");
        // No one is signed in yet, so buying must lead to the login screen.
        GoodsDetailActivity guest = open(dress, false);
        guest.findViewById(R.id.ll_jump_buy).performClick();
        assertEquals(LoginActivity.class.getName(), TestApp.nextStarted(guest).getComponent().getClassName());

        TestUsers.signIn(TestUsers.CAROL);
        GoodsDetailActivity visitor = open(dress, true);
        buy(visitor);
        // Confirming the dialog starts the invite screen, which is then built from that intent and
        // given a code.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv).performClick();
        InviteCodeActivity invite = Robolectric.buildActivity(InviteCodeActivity.class, TestApp.nextStarted(visitor)).setup().get();
        ((EditText) invite.findViewById(R.id.inputTxt)).setText("A1001");
        invite.findViewById(R.id.confirmBtn).performClick();
        // Waits until activation has made the user role 1 and the loading dialog has closed,
        // before tapping buy again.
        TestApp.waitFor(() -> visitor.getMUserLoginData().getRole() == 1 && !visitor.getMWbLoadingDialog().isShowing());
        assertEquals(3, pictures(visitor));
        // Taobao is not installed at this point, so the buy dialog reports the missing app instead
        // of launching it.
        assertEquals("手机没有安装手机淘宝，请先安装！", buy(visitor));

        TestUsers.signIn(TestUsers.BOB);
        GoodsDetailActivity jd = open(TestUsers.goods("jdGoodsSearch/v2", "头戴式"), true);
        assertEquals("手机没有安装京东APP，请先安装！", buy(jd));
        jd.findViewById(R.id.ll_jump_share).performClick();
        assertEquals(CanvasActivity.class.getName(), TestApp.nextStarted(jd).getComponent().getClassName());
        install("com.jingdong.app.mall");
        // Adding a query of its own tests that the coupon link survives being embedded in the deep
        // link.
        String coupon = jd.getMGoods().getCouponUrl() + "&to=item"; // a coupon link with a query of its own
        ReflectionHelpers.setField(jd.getMGoods(), "couponUrl", coupon);
        jd.findViewById(R.id.ll_jump_buy).performClick();
        Uri deepLink = TestApp.nextStarted(jd).getData();
        assertEquals("openapp.jdmobile://virtual", deepLink.getScheme() + "://" + deepLink.getHost());
        // The deep link's params parameter is JSON whose url must equal the coupon link unchanged,
        // including its "&to=item".
        assertEquals(coupon, new JSONObject(deepLink.getQueryParameter("params")).getString("url"));
        install("com.xunmeng.pinduoduo");
        GoodsDetailActivity pdd = open(TestUsers.goods("pddGoodsList/v2", "耳机"), true);
        pdd.findViewById(R.id.ll_jump_buy).performClick();
        // For Pinduoduo goods, the coupon link itself becomes the data of the started intent.
        assertEquals(pdd.getMGoods().getCouponUrl(), TestApp.nextStarted(pdd).getDataString());
    }

    @Test
    public void theShopOfGoodsTheServerNoLongerHasStaysHidden() {
        TestUsers.signIn(TestUsers.BOB);
        GoodsDetailActivity detail = open(TestUsers.goods("tbGoodsSearch/v2", "法式碎花"), true);
        // An item id of 1 is one the server has no shop for.
        ReflectionHelpers.setField(detail.getMGoods(), "itemId", 1L);
        detail.displayShop();
        OkHttpClient client = RetrofitManager.INSTANCE.getClient();
        // First wait until OkHttp has no calls in flight, then run the main looper. Callbacks
        // posted to the main thread have then run before the visibility is checked.
        TestApp.waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, detail.findViewById(R.id.shop_container).getVisibility());
    }

    @Test
    public void taobaoMemberWithARelationIdBuysOnTaobaoSharesAndCopiesThePassword() {
        // With Taobao installed and its login cleared, buying has to go through the Taobao sign-in
        // step first.
        install("com.taobao.taobao");
        AlibcLogin.getInstance().logout(null);
        TestUsers.signIn(TestUsers.ALICE);
        GoodsDetailActivity detail = open(TestUsers.goods("tbGoodsSearch/v2", "法式碎花"), true);
        // signs in to Taobao, then hands the coupon page to the Taobao app
        detail.findViewById(R.id.ll_jump_buy).performClick();
        Intent coupon = TestApp.nextStarted(detail);
        assertEquals(Intent.ACTION_VIEW, coupon.getAction());
        assertEquals(detail.getMGoods().getCouponUrl(), coupon.getDataString());
        detail.findViewById(R.id.ll_jump_share).performClick();
        assertEquals(CanvasActivity.class.getName(), TestApp.nextStarted(detail).getComponent().getClassName());
        detail.findViewById(R.id.ll_copy_tkl).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // contains is used because the copied text may hold more than the password alone.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(detail.getMGoods().getTkl()));
    }
}
