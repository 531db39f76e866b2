package com.jallevio.hshz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jallevio.hshz.R;
import com.jallevio.hshz.SignIn;
import com.jallevio.hshz.TestApp;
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
    private final List<PostResult> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(PostResult result) {
        posted.add(result);
    }

    @Before
    public void setUp() {
        TestApp.server();
        SignIn.weChat("wx-alice");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void pageReportingSuccessStoresTheRelationId() {
        // the authorisation page as AliMaMaModule opens it; the page calls its java_obj bridge
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TbAuthWebViewActivity.class)
                .putExtra("tbRegister", "https://oauth.taobao.com/authorize?response_type=code&view=wap&state=1001");
        TbAuthWebViewActivity screen = Robolectric.buildActivity(TbAuthWebViewActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.wv_test_webview);
        ((TbAuthWebViewActivity.InJavaScriptLocalObj) shadowOf(web).getJavascriptInterface("java_obj")).successTBAuth("rid-2024");
        assertEquals("rid-2024", UserUtil.getUserBean(screen).getTbrid());
        assertEquals("successTBAuth", posted.get(posted.size() - 1).getTag());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("恭喜您淘宝授权成功啦～", ((TextView) dialog.findViewById(R.id.common_dialog_message_tv)).getText().toString());
        dialog.findViewById(R.id.common_dialog_confirm_tv).performClick();
        assertTrue(screen.isFinishing());
    }
}
