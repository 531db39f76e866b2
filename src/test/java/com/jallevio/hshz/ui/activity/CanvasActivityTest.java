/*
 * Tests the goods poster screen with goods found by the server's search. A helper decodes any
 * barcode drawn into an ImageView. The tests cover these cases: an unchecked picture stays
 * unchecked after the grid rebinds, the QR encodes the goods' link, saving writes files only while
 * a picture is selected, tv_zone adds more files and copies the goods text when the WeChat app is
 * missing, a picture opens a preview that closes on tap, and a picture whose download fails is
 * left out of the grid.
 */
package com.jallevio.hshz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.jallevio.hshz.R;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.TestUsers;
import com.jallevio.hshz.mvp.model.bean.Goods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CanvasActivityTest {

    @Before
    public void setUp() {
        TestApp.server();
        // Both permissions are granted up front, so saving and sharing never stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String decode(ImageView view) throws Exception {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The pixels are read whole, with a stride equal to the width, in the ARGB form
        // RGBLuminanceSource takes. MultiFormatReader tries every barcode format it supports.
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }

    @Test
    public void anUncheckedPictureStaysUncheckedWhenTheGridBindsItAgain() {
        CanvasActivity canvas = Robolectric.buildActivity(CanvasActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CanvasActivity.class).putExtra("passgoods", TestUsers.goods("jdGoodsSearch/v2", "头戴式"))).setup().get();
        RecyclerView pictures = canvas.findViewById(R.id.rcl_select_pic);
        // Three items and at least one laid-out row mean the downloads have finished and the grid
        // is bound.
        TestApp.waitFor(() -> pictures.getAdapter().getItemCount() == 3 && pictures.getChildCount() > 0);
        ((CheckBox) pictures.getChildAt(0).findViewById(R.id.check_img)).setChecked(false);
        // notifyDataSetChanged rebinds the visible rows, so the checkbox's state afterwards comes
        // from the adapter, not from the view that was unchecked.
        pictures.getAdapter().notifyDataSetChanged();
        // Save is clicked only after the rebind has run, so the toast reflects the rebound state.
        TestApp.waitFor(() -> !pictures.hasPendingAdapterUpdates());
        canvas.findViewById(R.id.tv_save).performClick();
        assertEquals("至少选择一张图片", ShadowToast.getTextOfLatestToast());
    }

    /** System share and WeChat friends hand the saved pictures to MediaStore.insertImage, which needs native graphics here. */
    @Test
    public void posterCarriesTheGoodsLinkAndPickedPicturesAreSavedAndShared() throws Exception {
        Goods goods = TestUsers.goods("jdGoodsSearch/v2", "头戴式");
        CanvasActivity canvas = Robolectric.buildActivity(CanvasActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CanvasActivity.class).putExtra("passgoods", goods)).setup().get();
        ImageView qr = canvas.findViewById(R.id.iv_sq);
        RecyclerView pictures = canvas.findViewById(R.id.rcl_select_pic);
        // The QR image and all three picture rows must exist before the test decodes the image or
        // touches the checkboxes.
        TestApp.waitFor(() -> qr.getDrawable() != null && pictures.getChildCount() == 3);
        assertEquals(goods.getQrUrl(), decode(qr));

        CheckBox first = pictures.getChildAt(0).findViewById(R.id.check_img);
        first.setChecked(false);
        // Unchecking the first picture already brings the toast asking for at least one picture,
        // so the other two start out unchecked.
        canvas.findViewById(R.id.tv_save).performClick();
        assertEquals("至少选择一张图片", ShadowToast.getTextOfLatestToast());
        first.setChecked(true);
        canvas.findViewById(R.id.tv_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "hshz");
        // The test counts every file in Pictures/hshz, so each later action is judged by how many
        // files it adds.
        assertEquals(2, saved.list().length);

        canvas.findViewById(R.id.tv_zone).performClick();
        // tv_zone writes two more files before trying to share. Without the WeChat app it shows
        // the not-installed toast and still copies the text.
        assertEquals(4, saved.list().length);
        assertTrue(ShadowToast.showedToast("未安装微信,请先安装微信"));
        ClipboardManager clipboard = (ClipboardManager) canvas.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text starts with the title, a newline, and then the labelled price followed
        // by its unit.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith(goods.getTitle() + "\n价格：" + goods.getPrice() + "元"));

        // Clicking a grid row starts PreviewUI, and that intent builds the preview directly.
        pictures.getChildAt(1).performClick();
        PreviewUI preview = Robolectric.buildActivity(PreviewUI.class, shadowOf(canvas).getNextStartedActivity()).setup().get();
        assertTrue(((ImageView) preview.findViewById(R.id.previewImg)).getDrawable() instanceof BitmapDrawable);
        preview.findViewById(R.id.previewImg).performClick();
        assertTrue(preview.isFinishing());
    }

    /** A picture that fails to download is left out of the grid; without the poster, 朋友圈 saves and copies only. */
    @Test
    public void failedDownloadsLeaveTheirPictureOut() {
        Goods goods = TestUsers.goods("jdGoodsSearch/v2", "头戴式");
        // Requests whose path starts with this goods' _0 image path get a 503 while the step runs.
        // The property is cleared in finally even if an assertion throws.
        TestApp.serverDown("img/g" + goods.getItemId() + "_0", () -> {
            CanvasActivity canvas = Robolectric.buildActivity(CanvasActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    CanvasActivity.class).putExtra("passgoods", goods)).setup().get();
            RecyclerView pictures = canvas.findViewById(R.id.rcl_select_pic);
            // Two rows, out of three pictures, show the failed picture was left out rather than
            // shown empty.
            TestApp.waitFor(() -> pictures.getChildCount() == 2);
            canvas.findViewById(R.id.tv_zone).performClick();
            // Without the poster, tv_zone only saves and copies, and it ends with the copy-success
            // toast.
            assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        });
    }
}
