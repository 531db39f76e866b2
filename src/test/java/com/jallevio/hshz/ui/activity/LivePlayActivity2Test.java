/*
 * Tests the two live players against the first Taobao live from the list endpoint, which setUp
 * fetches. play opens LivePlayActivity2 with that live and waits until the web page has been
 * handed the stream. The tests cover the page and its error bridge, where sharing sends each kind
 * of user, a leader's share to moments, leaving while share pictures are still being delivered,
 * and the other player's QR share, which is decoded with ZXing.
 */
package com.jallevio.hshz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.jallevio.hshz.R;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.TestUsers;
import com.jallevio.hshz.api.Constants;
import com.jallevio.hshz.dialog.PopupDialog;
import com.jallevio.hshz.mvp.model.bean.LiveBean;
import com.jallevio.hshz.net.RetrofitManager;
import com.jallevio.hshz.ui.adapter.LivePlayAdapter2;
import com.jallevio.hshz.ui.adapter.LivePlayController;
import com.jallevio.hshz.web.MyWebviewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LivePlayActivity2Test {
    /**
     * Set again before each test. controller is kept so a test can drive the player's lifecycle
     * after play() returns.
     */
    private LiveBean live;
    private ActivityController<LivePlayActivity2> controller;

    @Before
    public void setUp() {
        TestApp.server();
        // blockingFirst waits for the list response, so every test starts with a real live from
        // the server.
        live = RetrofitManager.INSTANCE.getOtherService().getTbLiveList("tb", 0).blockingFirst().getData().get(0);
    }

    /** The player as the Taobao live list opens it, its first page loaded, and the live handed to the page. */
    private LivePlayActivity2 play() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlayActivity2.class)
                .putExtra(Constants.BUNDLE_LIVE_DATA, live).putExtra("cid", "1").putExtra("offset", 6);
        controller = Robolectric.buildActivity(LivePlayActivity2.class, intent).setup();
        LivePlayActivity2 activity = controller.get();
        WebView page = activity.findViewById(R.id.webView);
        // The first JavaScript call is the sign that the local page has loaded and received the
        // live.
        TestApp.waitFor(() -> shadowOf(page).getLastEvaluatedJavascript() != null);
        return activity;
    }

    @Test
    public void liveOpensItsPlayerPageWithTheStreamsUrl() throws Exception {
        LivePlayActivity2 activity = play();
        WebView page = activity.findViewById(R.id.webView);
        assertEquals("file:///android_asset/html/index.html", shadowOf(page).getLastLoadedUrl());
        // JSONObject.quote escapes the URLs and wraps them in quotes, so they reach initDPlayer as
        // valid JavaScript string literals.
        assertEquals("javascript:initDPlayer(" + JSONObject.quote(live.getLiveUrlHls()) + "," + JSONObject.quote(live.getCoverImg()) + ")",
                shadowOf(page).getLastEvaluatedJavascript());

        // the page reports a failed stream through its bridge, which calls in on its own thread
        LivePlayAdapter2.InJavaScriptLocalObj bridge = (LivePlayAdapter2.InJavaScriptLocalObj) shadowOf(page).getJavascriptInterface("java_obj");
        // An exception on another thread would not fail the test, so it is stored here and checked
        // after join.
        Throwable[] failed = new Throwable[1];
        Thread bridgeThread = new Thread(() -> {
            try {
                bridge.onPlayerErr("code 4");
            } catch (Throwable t) {
                failed[0] = t;
            }
        });
        bridgeThread.start();
        bridgeThread.join();
        assertNull(failed[0]);
        // The dialog appears only after the error has been passed to the main thread, so the test
        // waits for it.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PopupDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该直播已结束", ((TextView) dialog.findViewById(R.id.common_dialog_message_tv)).getText().toString());
    }

    @Test
    public void shareSendsAGuestToLoginAndANonLeaderToTheUpgradePage() {
        LivePlayActivity2 activity = play();
        activity.findViewById(R.id.shake_coupon_share_tv).performClick();
        // A guest who taps share is sent to login.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TestUsers.signIn(TestUsers.ALICE);
        activity.findViewById(R.id.shake_coupon_share_tv).performClick();
        Intent next = TestApp.nextStarted(activity);
        assertEquals(MyWebviewActivity.class.getName(), next.getComponent().getClassName());
        // Alice is signed in but is not a leader, so share opens the upgrade page instead of the
        // panel.
        assertEquals("https://mini.app.example/upgrade_leader.html", next.getStringExtra("url"));
    }

    /** Frank, a leader (role 4), opens the share panel on the player and taps 朋友圈. */
    private LivePlayActivity2 shareToMoments() {
        TestUsers.signIn("13800000006");
        LivePlayActivity2 activity = play();
        activity.findViewById(R.id.shake_coupon_share_tv).performClick();
        // The share panel is a dialog fragment added asynchronously under the tag "LZShare".
        TestApp.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("LZShare") != null);
        DialogFragment panel = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LZShare");
        assertNotNull(panel.getView());

        // The second child of the panel's first child is the moments button, and the text check
        // below guards that position.
        TextView moments = (TextView) ((ViewGroup) ((ViewGroup) panel.getView()).getChildAt(0)).getChildAt(1);
        assertEquals("朋友圈", moments.getText().toString());
        moments.performClick();
        return activity;
    }

    @Test
    public void aLeaderSharesAPosterThroughThePanel() {
        shareToMoments();
        // Nothing installs WeChat in this environment, so sharing ends in the toast that asks for
        // it.
        TestApp.waitFor(() -> "未安装微信,请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingWhileTheSharesPicturesLoadDoesNotCrash() {
        LivePlayActivity2 activity = shareToMoments();
        // Each picture is handed on as a DOWNLOAD_SUCCESS message 100 ms after it arrives: leave while one waits
        long timeout = System.currentTimeMillis() + 15000;
        while (!activity.getMHandler().hasMessages(activity.getDOWNLOAD_SUCCESS())) {
            assertTrue("timed out", System.currentTimeMillis() < timeout);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Destroys the player while that message is still queued.
        controller.pause().stop().destroy();
        long end = System.currentTimeMillis() + 2000;
        // Waiting two seconds lets the queued message be delivered after destruction; the test
        // passes if nothing throws.
        TestApp.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The other player: its share is a QR of the shown live and the signed-in user; leaving before its panel opens is safe. */
    @Test
    public void theOtherPlayerSharesAQrOfTheShownLiveAndUser() throws Exception {
        TestUsers.signIn(TestUsers.ALICE);
        ActivityController<LivePlayActivity> player = Robolectric.buildActivity(LivePlayActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), LivePlayActivity.class).putExtra(Constants.BUNDLE_LIVE_DATA, live).putExtra("cid", "1")).setup();
        ((LivePlayController) ReflectionHelpers.getField(player.get(), "mLivePlayController")).mShakeCouponShareTv.performClick();
        // A non-null genBitmap means the QR code has been drawn.
        TestApp.waitFor(() -> ReflectionHelpers.getField(player.get(), "genBitmap") != null);
        // The player is destroyed before the bitmap is read, and the bitmap must still be readable
        // afterwards.
        player.pause().stop().destroy();
        long end = System.currentTimeMillis() + 1000;
        TestApp.waitFor(() -> System.currentTimeMillis() > end);
        Bitmap b = ReflectionHelpers.getField(player.get(), "genBitmap");
        // Copies the bitmap into ARGB ints for ZXing, which binarizes and decodes them. The
        // expected text holds the live's id and the user's uid.
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        assertEquals("page=3&scene=vid=" + live.getLiveID() + "&isLive=1&uid=uid1001", new MultiFormatReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText());
    }
}
