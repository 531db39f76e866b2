/*
 * Robolectric tests of WebviewActivity: how it loads its page and how its WebViewClient turns
 * followed links into app screens. open starts the screen with the url, plat and title extras.
 * follow passes a link to the client the activity installed, just as the WebView would on a
 * navigation, and returns whether the app took over the link. goodsOf checks that an intent
 * targets GoodsDetailActivity and returns its Goods. TestApp.nextStarted supplies the intent
 * started after an asynchronous goods lookup finishes.
 */
package com.jallevio.hshz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jallevio.hshz.R;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.api.Constants;
import com.jallevio.hshz.mvp.model.bean.Goods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @Before
    public void setUp() {
        TestApp.server();
    }

    private static WebviewActivity open(String url, int plat) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("url", url).putExtra("plat", plat).putExtra("title", "夏日焕新季");
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    private static boolean follow(WebviewActivity web, String link) {
        WebView view = web.findViewById(R.id.webView);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // true means the app handles the link and the WebView does not load it; false leaves the
        // loading to the WebView.
        return client.shouldOverrideUrlLoading(view, link);
    }

    private static Goods goodsOf(Intent detail) {
        // Checking the target class first makes a wrong screen fail with a clear message instead
        // of a cast or null error.
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        return (Goods) detail.getSerializableExtra(Constants.BUNDLE_GOODS_DATA);
    }

    /** A banner's page opens with its URL; a followed goods link becomes that goods' detail, or "no coupon". */
    @Test
    public void goodsLinksOpenTheirDetailFromTheServer() {
        WebviewActivity web = open("https://m.shop.example/activity/summer.html", 1);
        WebView view = web.findViewById(R.id.webView);
        assertEquals("https://m.shop.example/activity/summer.html", shadowOf(view).getLastLoadedUrl());
        assertEquals("夏日焕新季", ((TextView) web.findViewById(R.id.titleTxt)).getText().toString());
        // The " android_htpdapp" suffix on the user agent lets the loaded page know it runs inside
        // the app.
        assertTrue(view.getSettings().getUserAgentString().endsWith(" android_htpdapp"));

        // An ordinary page link stays in the WebView.
        assertFalse(follow(web, "https://m.shop.example/activity/page2.html?from=summer"));
        // On platform 1, a detail link is taken over even when the id comes after other
        // parameters. The id is looked up on the server and that goods' detail opens.
        assertTrue(follow(web, "https://detail.m.tmall.example/item.htm?spm=a1z10&id=630200502"));
        assertEquals(630200502L, goodsOf(TestApp.nextStarted(web)).getItemId());

        // An id the server does not know produces a toast and no screen.
        follow(web, "https://detail.m.tmall.example/item.htm?id=999999999");
        TestApp.waitFor(() -> "该商品没有优惠".equals(ShadowToast.getTextOfLatestToast()));
        // a failed lookup leaves the next goods link to be looked up
        TestApp.serverDown("app/transfer", () -> {
            follow(web, "https://detail.m.tmall.example/item.htm?id=630200502");
            TestApp.waitFor(() -> !web.getMWbLoadingDialog().isShowing());
        });
        // The same link works once the server is back, so a failed lookup does not block the next
        // one.
        follow(web, "https://detail.m.tmall.example/item.htm?id=630200502");
        assertEquals(630200502L, goodsOf(TestApp.nextStarted(web)).getItemId());

        // the converted goods stays behind the buy bar, which a guest pays for with a login first
        web.findViewById(R.id.ll_jump_buy).performClick();
        // No one is signed in here, so the buy bar sends the guest to LoginActivity first.
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    /** Each platform's page reads goods ids in its own link forms (2 = JD, 3 = PDD here), and Taobao's market pages are no goods. */
    @Test
    public void eachPlatformReadsItsOwnGoodsLinks() {
        WebviewActivity jd = open("https://m.shop.example/jd.html", 2);
        follow(jd, "https://item.m.jd.example/product/100012345602.html?cu=true");
        assertEquals(100012345602L, goodsOf(TestApp.nextStarted(jd)).getItemId());
        // getItemID returns the id as a string, or "" when the link does not match the forms read
        // for that plat. The same PDD link gives "" under plat 2 and its id under plat 3.
        assertEquals("100012345604", jd.getItemID("https://item.m.jd.example/detail?wareId=100012345604", 2));
        assertEquals("", jd.getItemID("https://mobile.pdd.example/goods.html?goods_id=23000456703", 2));
        assertEquals("23000456703", jd.getItemID("https://mobile.pdd.example/goods.html?goods_id=23000456703", 3));
        assertEquals("", jd.getItemID("https://pages.tmall.example/market/sale.html?id=620100101", 3));
        assertEquals("620100101", jd.getItemID("https://h5.m.taobao.example/awp/core/detail.htm?item_id=620100101", 1));
        // Market pages give "" even when they carry an id parameter, so they never open as goods.
        assertEquals("", jd.getItemID("https://market.m.taobao.example/app/sale.html?id=620100101", 1));
    }

    /** htpdapp:// links: a goods link opens the goods detail, any other opens in the app as a view intent with the query as extras. */
    @Test
    public void htpdappLinksOpenInTheApp() {
        WebviewActivity web = open("https://m.shop.example/newbie.html", 1);
        // The title parameter of an htpdapp goods link becomes the Goods title.
        assertTrue(follow(web, "htpdapp://goods_detail?itemId=620100101&userType=0&title=dress"));
        Goods goods = goodsOf(TestApp.nextStarted(web));
        assertEquals(620100101L, goods.getItemId());
        assertEquals("dress", goods.getTitle());
        // A non-numeric itemId is still consumed (true), but nothing is started.
        assertTrue(follow(web, "htpdapp://goods_detail?itemId=abc&userType=0"));
        assertNull(shadowOf(web).getNextStartedActivity());

        // Any other htpdapp host becomes an ACTION_VIEW intent that carries each query parameter
        // as a string extra. The package manager resolves it to SearchResultActivity, so the
        // manifest's intent filter, and not the WebView code, picks the screen.
        assertTrue(follow(web, "htpdapp://search_activity?keyWords=耳机"));
        Intent search = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("耳机", search.getStringExtra("keyWords"));
        assertEquals(SearchResultActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(search, 0).activityInfo.name);
    }
}
