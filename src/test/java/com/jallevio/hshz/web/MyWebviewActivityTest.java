package com.jallevio.hshz.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jallevio.hshz.R;
import com.jallevio.hshz.mvp.model.bean.PostResult;
import com.jallevio.hshz.ui.activity.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyWebviewActivityTest {

    /** A profile page gets the session cookie, hands htpdapp:// links to the app, and closes once the user is upgraded. */
    @Test
    public void pageHasTheSessionRoutesAppLinksAndClosesOnUpgrade() {
        RuntimeEnvironment.getApplication().getSharedPreferences("hshz_preferences", Context.MODE_PRIVATE).edit()
                .putStringSet("cookie", Collections.singleton("sid=s-1001; Path=/")).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebviewActivity.class)
                .putExtra("url", "https://m.shop.example/upgrade.html").putExtra("title", "升级店长");
        MyWebviewActivity page = Robolectric.buildActivity(MyWebviewActivity.class, intent).setup().get();
        // The cookie is read back for the page's own URL, so it must have been set on the
        // WebView's cookie store before the page loads.
        assertTrue(CookieManager.getInstance().getCookie("https://m.shop.example/upgrade.html").contains("sid=s-1001"));

        WebView view = page.findViewById(R.id.webView);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // False means the WebView loads this page in place.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://m.shop.example/faq.html"));
        // True means the app handled the link: from=upgrade becomes an extra, while "relogin"
        // carries no value.
        assertTrue(client.shouldOverrideUrlLoading(view, "htpdapp://login?from=upgrade&relogin"));
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals("upgrade", link.getStringExtra("from"));
        // The started intent is resolved through the package manager rather than read from a
        // component, so it only has to lead to LoginActivity.
        assertEquals(LoginActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);

        PostResult upgraded = new PostResult();
        upgraded.setTag("successShopper");
        EventBus.getDefault().post(upgraded);
        // isFinishing is checked right after post returns, so the page must handle the event
        // within the post call.
        assertTrue(page.isFinishing());
    }
}
