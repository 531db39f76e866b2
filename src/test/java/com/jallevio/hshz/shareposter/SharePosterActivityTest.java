/*
 * Signs a user in through WXEntryActivity, opens the poster screen and reads back its bitmap. The
 * poster must be 750 by 1280 pixels, and its QR code must decode to the share URL with the invite
 * code A1001. The test then grants storage permission and saves the poster. It checks that exactly
 * one non-empty file lands in Pictures/hshz. Last, it checks that sharing without the WeChat app
 * shows the not-installed toast.
 */
package com.jallevio.hshz.shareposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jallevio.hshz.R;
import com.jallevio.hshz.SignIn;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.api.UrlConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePosterActivityTest {

    @Before
    public void setUp() {
        TestApp.server();
    }

    @Test
    public void posterCarriesTheUsersInviteQrAndIsSaved() throws Exception {
        // The expected mcode A1001 depends on which user the server stores for this sign-in code.
        SignIn.weChat("wx-alice");
        SharePosterActivity screen = Robolectric.setupActivity(SharePosterActivity.class);
        Bitmap poster = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_poster)).getDrawable()).getBitmap();
        assertEquals(750, poster.getWidth());
        assertEquals(1280, poster.getHeight());
        // getPixels, with a stride equal to the width, copies every row into the ARGB array that
        // RGBLuminanceSource reads.
        int[] pixels = new int[poster.getWidth() * poster.getHeight()];
        poster.getPixels(pixels, 0, poster.getWidth(), 0, 0, poster.getWidth(), poster.getHeight());
        String qr = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(poster.getWidth(), poster.getHeight(), pixels)))).getText();
        assertEquals(UrlConstant.APP_SHAREQR + "?mcode=A1001", qr);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.tv_save_poster).performClick();
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "hshz").listFiles();
        // One file, and not more, means the click wrote the poster exactly once.
        assertTrue(saved.length == 1 && saved[0].length() > 0);
        screen.findViewById(R.id.tv_share_wechat).performClick();
        assertEquals("未安装微信,请先安装微信", ShadowToast.getTextOfLatestToast());
    }
}
