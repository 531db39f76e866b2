/*
 * Covers the invite code screen for a new, not yet activated account. A valid code activates it
 * and updates the profile tab of the main screen, and the same code is then refused. An invalid
 * code shows an error toast, and an ended session signs the user out. submit types a code and taps
 * confirm.
 */
package com.jallevio.hshz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jallevio.hshz.R;
import com.jallevio.hshz.SignIn;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.TestUsers;
import com.jallevio.hshz.mvp.model.bean.UserLoginData;
import com.jallevio.hshz.utils.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteCodeActivityTest {

    @Before
    public void setUp() {
        TestApp.server();
    }

    private static void submit(InviteCodeActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.inputTxt)).setText(code);
        screen.findViewById(R.id.confirmBtn).performClick();
    }

    @Test
    public void inviteCodeActivatesTheAccountAndAUsedOneIsRefused() {
        // A fresh phone number gives an account with no invite code yet, so the "no code" link is
        // offered.
        UserLoginData user = TestUsers.signIn(SignIn.freshPhone());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(5).performClick();
        // The view may not be inflated until the tab's page loads, so it is checked for null
        // before isShown.
        TestApp.waitFor(() -> main.findViewById(R.id.tv_no_code) != null && main.findViewById(R.id.tv_no_code).isShown());
        main.findViewById(R.id.tv_no_code).performClick();
        Intent next = TestApp.nextStarted(main);
        InviteCodeActivity screen = Robolectric.buildActivity(InviteCodeActivity.class, next).setup().get();
        submit(screen, "A1001");
        TestApp.waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        TextView code = main.findViewById(R.id.tv_code);
        // Once activated, the profile shows the user's own mcode as the invite password.
        TestApp.waitFor(() -> code.getText().toString().equals("邀请口令：" + user.getMcode()));
        assertEquals(View.GONE, main.findViewById(R.id.tv_no_code).getVisibility());
        // Submitting the same code again on the same screen must be refused with a different
        // toast.
        submit(screen, "A1001");
        TestApp.waitFor(() -> "您已经注册了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void invalidCodeIsRefusedAndAnEndedSessionSignsOut() {
        TestUsers.signIn(SignIn.freshPhone());
        InviteCodeActivity screen = Robolectric.setupActivity(InviteCodeActivity.class);
        submit(screen, "ZZ999");
        TestApp.waitFor(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        // Dropping the stored cookie ends the session, so the next submit gets an authentication
        // failure.
        RuntimeEnvironment.getApplication().getSharedPreferences("hshz_preferences", 0).edit().remove("cookie").commit();
        submit(screen, "A1001");
        // The screen reacts to the failure by clearing the cached user.
        TestApp.waitFor(() -> UserUtil.getUserBean(screen) == null);
    }
}
