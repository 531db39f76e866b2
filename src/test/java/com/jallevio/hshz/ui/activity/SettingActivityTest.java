/*
 * Opens the settings screen for the user passed in the bindPhone extra and checks three actions:
 * clearing the cache, the Taobao authorisation switch and logging out, each settled through a
 * confirm dialog. confirm taps the confirm button of the latest dialog, so it must come right
 * after the tap that opens that dialog. write creates a file of the given number of zero bytes so
 * the cache size shown is known in advance.
 */
package com.jallevio.hshz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.jallevio.hshz.R;
import com.jallevio.hshz.SignIn;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.mvp.model.bean.UserLoginData;
import com.jallevio.hshz.utils.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestApp.server();
    }

    private SettingActivity settings(UserLoginData user) {
        Intent intent = new Intent(app, SettingActivity.class).putExtra("bindPhone", user);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv).performClick();
    }

    private static void write(File file, int bytes) throws IOException {
        // Parent folders are made first for the nested pics path; if that fails, the stream
        // constructor throws instead.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void clearingTheCacheShowsTheNewSize() throws IOException {
        write(new File(app.getCacheDir(), "a.tmp"), 2048);
        write(new File(app.getCacheDir(), "pics/b.tmp"), 1024);
        SettingActivity screen = settings(SignIn.weChat("wx-alice"));
        assertEquals("Alice", ((TextView) screen.findViewById(R.id.settingUserNameTxt)).getText().toString());
        TextView size = screen.findViewById(R.id.tv_clear_cache);
        // 2048 + 1024 bytes in the cache folder and its subfolder give 3072 bytes, shown as
        // 3.00KB, so nested files are counted and the size is divided by 1024 and given two
        // decimals.
        assertEquals("3.00KB", size.getText().toString());
        screen.findViewById(R.id.ll_clear_cache).performClick();
        confirm();
        // The size text is polled until it reads 0B because the clearing finishes after the
        // confirm tap returns.
        TestApp.waitFor(() -> size.getText().toString().equals("0B"));
    }

    @Test
    public void taobaoAuthorisationIsGivenByATapAndTakenBackAfterConfirming() {
        // Starts from a signed-out Baichuan session so the switch reads unauthorised whatever an
        // earlier test left.
        AlibcLogin.getInstance().logout(null);
        SettingActivity screen = settings(SignIn.weChat("wx-alice"));
        TextView state = screen.findViewById(R.id.settingAliAuthorTxt);
        assertEquals("未授权", state.getText().toString());
        screen.findViewById(R.id.settingAliAuthorContainer).performClick();
        assertEquals("已授权", state.getText().toString());
        // A tap while authorised asks first: cancel keeps the state, and only the confirm on the
        // next attempt clears it.
        screen.findViewById(R.id.settingAliAuthorContainer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_cancel_tv).performClick();
        assertEquals("已授权", state.getText().toString());
        screen.findViewById(R.id.settingAliAuthorContainer).performClick();
        confirm();
        assertEquals("未授权", state.getText().toString());
    }

    @Test
    public void logoutEndsTheSessionAndClearsTheUser() {
        SettingActivity screen = settings(SignIn.weChat("wx-alice"));
        screen.findViewById(R.id.meLoginOutContainer).performClick();
        confirm();
        // Logout finishes the screen. After that the stored user is null and the cookie set in
        // hshz_preferences is gone.
        TestApp.waitFor(screen::isFinishing);
        assertNull(UserUtil.getUserBean(app));
        assertNull(app.getSharedPreferences("hshz_preferences", 0).getStringSet("cookie", null));
    }
}
