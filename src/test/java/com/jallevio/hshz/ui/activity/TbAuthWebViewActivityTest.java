/*
 * Follows a signed-in member with no Taobao relation id from the goods detail buy button, through
 * the Taobao authorisation web page, to the stored id. The test registers on the default EventBus
 * to collect every PostResult and unregisters afterwards. The page's JavaScript bridge is called
 * from a separate thread, and the main looper is then idled so anything posted there runs before
 * the checks.
 */
package com.jallevio.hshz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.jallevio.hshz.R;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.TestUsers;
import com.jallevio.hshz.mvp.model.bean.PostResult;
import com.jallevio.hshz.utils.UserUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TbAuthWebViewActivityTest {
    /**
     * Whole events are kept, not just tags, so the last one's tag can be read.
     */
    private final List<PostResult> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(PostResult result) {
        posted.add(result);
    }

    @Before
    public void setUp() {
        TestApp.server();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void memberWithoutARelationIdIsSignedInToTaobaoThenAuthorisesOnItsPage() throws InterruptedException {
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        // A package with Taobao's name is installed in the shadow package manager so a check for
        // that package finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(taobao);
        // Starts from a signed-out Baichuan session regardless of earlier tests.
        AlibcLogin.getInstance().logout(null);
        TestUsers.signIn(TestUsers.BOB);
        Intent goods = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("passgoods", TestUsers.goods("tbGoodsSearch/v2", "法式碎花"));
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, goods).setup().get();
        // the first tap only signs in to Taobao; the second opens the authorisation page for this user
        detail.findViewById(R.id.ll_jump_buy).performClick();
        // The first tap starts no activity.
        assertNull(shadowOf(detail).getNextStartedActivity());
        detail.findViewById(R.id.ll_jump_buy).performClick();
        TbAuthWebViewActivity screen = Robolectric.buildActivity(TbAuthWebViewActivity.class, TestApp.nextStarted(detail)).setup().get();
        WebView web = screen.findViewById(R.id.wv_test_webview);
        String page = shadowOf(web).getLastLoadedUrl();
        // The loaded URL must be the authorize page and end with that state parameter; the message
        // argument prints the URL when the check fails.
        assertTrue(page, page.startsWith("https://oauth.taobao.com/authorize?") && page.endsWith("&state=1002"));

        // the page calls the bridge on the WebView's own thread
        Thread bridge = new Thread(() -> ((TbAuthWebViewActivity.InJavaScriptLocalObj) shadowOf(web).getJavascriptInterface("java_obj")).successTBAuth("rid-2024"));
        // start then join: the bridge call has finished before the main looper is idled.
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        // The bridge's argument becomes the stored user's tbrid, and the latest event is tagged
        // successTBAuth.
        assertEquals("rid-2024", UserUtil.getUserBean(screen).getTbrid());
        assertEquals("successTBAuth", posted.get(posted.size() - 1).getTag());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("恭喜您淘宝授权成功啦～", ((TextView) dialog.findViewById(R.id.common_dialog_message_tv)).getText().toString());
        // Confirming the success dialog finishes the authorisation screen.
        dialog.findViewById(R.id.common_dialog_confirm_tv).performClick();
        assertTrue(screen.isFinishing());
    }
}
