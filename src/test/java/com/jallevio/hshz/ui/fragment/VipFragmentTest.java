/*
 * Robolectric tests for the VIP tab, the fifth child of MainActivity's bottom tab row, which shows
 * VIP in a WebView. When signed in, the page loads with a cookie starting with "sid=", and
 * sign-out clears that cookie. A tab opened while signed out loads nothing until login. A login
 * made before the tab is first opened also loads it, and a recreated activity loads the page
 * again.
 */
package com.jallevio.hshz.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.jallevio.hshz.R;
import com.jallevio.hshz.SignIn;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.ui.activity.MainActivity;
import com.jallevio.hshz.utils.SysContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VipFragmentTest {
    /**
     * The URL the WebView must load and the URL whose cookie is checked.
     */
    private static final String VIP = "https://member.example/vip.html";

    @Before
    public void setUp() {
        TestApp.server();
    }

    private static WebView vipTab(MainActivity main) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(4).performClick();
        // The WebView exists only after the tab is shown.
        TestApp.waitFor(() -> main.findViewById(R.id.webView) != null);
        return main.findViewById(R.id.webView);
    }

    @Test
    public void vipPageLoadsWithTheSessionCookieAndLogoutClearsIt() {
        SignIn.weChat("wx-alice");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        WebView web = vipTab(main);
        // Loading is checked through Robolectric's WebView shadow, which records the last URL
        // passed to it.
        assertEquals(VIP, shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(VIP).startsWith("sid="));
        SysContext.INSTANCE.signOut(main);
        // After sign-out the cookie for VIP goes away, so getCookie returns null.
        TestApp.waitFor(() -> CookieManager.getInstance().getCookie(VIP) == null);
    }

    @Test
    public void signedOutVipPageLoadsOnceTheUserLogsIn() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        WebView web = vipTab(main.get());
        // While signed out, the WebView has loaded no URL.
        assertNull(shadowOf(web).getLastLoadedUrl());
        SignIn.weChat("wx-bob");
        // Signing in while the tab is shown loads the page without a further tap.
        TestApp.waitFor(() -> VIP.equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(CookieManager.getInstance().getCookie(VIP).startsWith("sid="));
        assertRecreatedVipPageLoads(main);
    }

    @Test
    public void signedInVipPageLoadsAgainWhenRecreated() {
        SignIn.weChat("wx-alice");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(VIP, shadowOf(vipTab(main.get())).getLastLoadedUrl());
        assertRecreatedVipPageLoads(main);
    }

    @Test
    public void vipPageFirstOpenedAfterALoginLoads() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        SignIn.weChat("wx-bob");
        assertEquals(VIP, shadowOf(vipTab(main)).getLastLoadedUrl());
    }

    /** The VIP page that the system recreates (here with its activity) loads the page again. */
    private static void assertRecreatedVipPageLoads(ActivityController<MainActivity> main) {
        // The new activity's webView is found without tapping the tab again. The wait ends only
        // once it has loaded VIP again.
        WebView web = main.recreate().get().findViewById(R.id.webView);
        TestApp.waitFor(() -> VIP.equals(shadowOf(web).getLastLoadedUrl()));
    }
}
