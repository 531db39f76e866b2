/*
 * Robolectric tests of how MainFragment handles a scan result. The scanner cannot run here, so
 * scan taps the scan button, checks that CaptureActivity was started for a result, and hands back
 * the given text as "qr_scan_result" with RESULT_OK. It then returns whatever the app starts next.
 * shown waits for a dialog of the given class, because another dialog may open after it.
 */
package com.jallevio.hshz.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jallevio.hshz.R;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.TestUsers;
import com.jallevio.hshz.dialog.NoTransferResultDialog;
import com.jallevio.hshz.dialog.TransferLinkResultDialog;
import com.jallevio.hshz.mvp.model.bean.Goods;
import com.jallevio.hshz.ui.activity.GoodsDetailActivity;
import com.jallevio.hshz.ui.activity.H5WebviewActivity;
import com.jallevio.hshz.ui.activity.LoginActivity;
import com.jallevio.hshz.ui.activity.MainActivity;
import com.jallevio.hshz.ui.activity.SearchResultActivity;
import com.jallevio.hshz.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The scan button's result: the camera is the device, so the scanner's answer is handed back as it would return it. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    /**
     * main is created on the first scan and reused, so one test can scan several times on the same
     * screen.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestApp.server();
    }

    private Intent scan(String text) {
        if (main == null) main = Robolectric.setupActivity(MainActivity.class);
        // The fragments are searched by type because MainFragment's position in the manager is not
        // fixed.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MainFragment) f.getView().findViewById(R.id.rl_sq).performClick();
        Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // Clearing the started list makes the intent returned by scan the one the result caused,
        // not the scanner itself.
        shadowOf(main).clearNextStartedActivities();
        // The result goes back to the activity as if the scanner had returned it.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", text));
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        // another dialog (the update check's) may come up after it
        Dialog[] found = new Dialog[1];
        TestApp.waitFor(() -> {
            // The whole shown list is searched because the dialog wanted may not be the latest
            // one.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) found[0] = d;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    @Test
    public void scannedGoodsLinkOpensThatGoods() {
        TestUsers.signIn(TestUsers.BOB);
        Intent next = scan("htpdapp://goods_detail?itemId=620100101&userType=0");
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, next).setup().get();
        // The detail screen loads its title from the server, so waiting for item 620100101's title
        // shows the scanned id reached it.
        TestApp.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_title)).getText().toString().equals("法式碎花雪纺连衣裙 夏季新款收腰显瘦"));
    }

    @Test
    public void aGoodsLinkWithABareOrTextParameterStillOpensItsGoods() {
        TestUsers.signIn(TestUsers.BOB);
        // A parameter with a space and a bare "debug" with no value must not stop the itemId from
        // being read.
        Intent next = scan("htpdapp://goods_detail?itemId=620100101&userType=0&from=扫码 海报&debug");
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The goods travels under the "passgoods" key, the same key the other screens read.
        assertEquals(620100101L, ((Goods) next.getSerializableExtra("passgoods")).getItemId());
    }

    @Test
    public void theCategoryButtonDoesNothingUntilTheTabsHaveLoaded() {
        // With the tab list failing, the failure toast marks that loading has ended, and the
        // category button then starts nothing.
        TestApp.serverDown("api/getTbTab", () -> {
            main = Robolectric.setupActivity(MainActivity.class);
            TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
            main.findViewById(R.id.etc_other).performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
        });
    }

    @Test
    public void scanResultsOpenPagesLoginOrTheConvertedLink() {
        // A web address opens in H5WebviewActivity with the same URL.
        Intent page = scan("https://m.shop.example/a.html");
        assertEquals(H5WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.shop.example/a.html", page.getStringExtra("url"));
        // No one is signed in here, so a scanned goods link leads to login.
        assertEquals(LoginActivity.class.getName(), scan("htpdapp://goods_detail?itemId=620100101&userType=0").getComponent().getClassName());

        // Text that matches a goods shows TransferLinkResultDialog, whose content is the title
        // without the bracketed prefix. Its negative button then sends a guest to login.
        scan("【淘宝】法式碎花雪纺连衣裙 夏季新款收腰显瘦");
        TransferLinkResultDialog found = shown(TransferLinkResultDialog.class);
        assertEquals("法式碎花雪纺连衣裙 夏季新款收腰显瘦", ((TextView) found.findViewById(R.id.tv_content)).getText().toString());
        found.findViewById(R.id.btn_negative).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Text that matches no goods shows NoTransferResultDialog, and confirming it searches for
        // the scanned text.
        scan("没有这个宝贝");
        shown(NoTransferResultDialog.class).findViewById(R.id.tv_confirm).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("没有这个宝贝", search.getStringExtra("keyWords"));
    }
}
