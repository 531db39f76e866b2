/*
 * Exercises the phone login screen and the phone binding screen against the API server. The
 * helpers type one character at a time so the text watchers see each key. They reach the screen
 * through LoginActivity's phone button, and they request an SMS code until the button shows its
 * countdown. The tests cover these cases: a wrong code followed by the right one that signs in and
 * updates the nickname, the 3-4-4 spacing of the number and the button states it drives, the
 * minute-long countdown with the server refusing an early resend, and a WeChat user without a
 * phone who binds one and keeps the same uid.
 */
package com.jallevio.hshz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jallevio.hshz.R;
import com.jallevio.hshz.SignIn;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.mvp.model.bean.UserLoginData;
import com.jallevio.hshz.utils.UserUtil;
import com.jallevio.hshz.wxapi.WXEntryActivity;
import com.jallevio.hshz.wxapi.WeChatAnswers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    @Before
    public void setUp() {
        TestApp.server();
    }

    /** Types text at the cursor, one key at a time. */
    static void type(EditText field, String text) {
        // Inserting at the selection end keeps typing at the cursor even after a watcher reformats
        // the text. max(0, …) covers a field with no selection, whose selection end is -1.
        for (char c : text.toCharArray()) field.getText().insert(Math.max(0, field.getSelectionEnd()), String.valueOf(c));
    }

    /** The server's code with its last digit changed. */
    private static String wrong(String code) {
        // Only the last digit changes, and 9 wraps to 0. For example, 4829 becomes 4820: the
        // length stays right but the code can never match.
        return code.substring(0, code.length() - 1) + (char) ('0' + (code.charAt(code.length() - 1) - '0' + 1) % 10);
    }

    private static BindPhoneActivity phoneLoginScreen() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.phone_login).performClick();
        // The login screen finishes as it starts the phone screen, and its started intent is used
        // as is.
        assertTrue(login.isFinishing());
        return Robolectric.buildActivity(BindPhoneActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private static void requestCode(BindPhoneActivity screen, String phone) {
        type(screen.findViewById(R.id.mLoginFragmentEtPhone), phone);
        TextView codeButton = screen.findViewById(R.id.mLoginFragmentRoundTvGetVerificationCode);
        codeButton.performClick();
        // The countdown label appears only after the send request has finished, so the server's
        // code can be read next.
        TestApp.waitFor(() -> codeButton.getText().toString().equals("59s 秒后重发"));
    }

    @Test
    public void phoneLoginWithTheServersCodeSignsInAndTheProfileShowsTheUser() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(5).performClick();
        BindPhoneActivity screen = phoneLoginScreen();
        assertEquals("手机号登录", ((TextView) screen.findViewById(R.id.tv_login_title)).getText().toString());
        String phone = SignIn.freshPhone();
        requestCode(screen, phone);
        EditText code = screen.findViewById(R.id.mLoginFragmentEtVerificationCode);
        // A wrong code must show the error toast and leave no user stored.
        type(code, wrong(TestApp.lastSmsCode(phone)));
        screen.findViewById(R.id.mLoginFragmentRoundTvLogin).performClick();
        TestApp.waitFor(() -> "错误的手机号或者验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserUtil.getUserBean(screen));
        // setText replaces the wrong code in one step. The login button stays enabled because the
        // code field is never empty.
        code.setText(TestApp.lastSmsCode(phone));
        screen.findViewById(R.id.mLoginFragmentRoundTvLogin).performClick();
        TestApp.waitFor(screen::isFinishing);
        assertEquals(phone, UserUtil.getUserBean(screen).getPhone());
        TextView nickname = main.findViewById(R.id.tv_nickname);
        // A user made on first login is named with the last four digits of the phone, which
        // substring(7) takes from the eleven digits. For example, 13900001234 gives the prefix
        // followed by 1234.
        TestApp.waitFor(() -> nickname.getText().toString().equals("用户" + phone.substring(7)));
    }

    @Test
    public void numberIsSpacedAsTypedAndTheButtonsFollowNumberAndCode() {
        BindPhoneActivity screen = phoneLoginScreen();
        EditText phone = screen.findViewById(R.id.mLoginFragmentEtPhone);
        View codeButton = screen.findViewById(R.id.mLoginFragmentRoundTvGetVerificationCode);
        type(phone, "1381234567");
        // Spaces are inserted after the third and seventh digits while typing. Ten digits give 138
        // 1234 567, and the eleventh digit completes 138 1234 5678.
        assertEquals("138 1234 567", phone.getText().toString());
        // The code button stays hidden until the number has all eleven digits.
        assertEquals(View.GONE, codeButton.getVisibility());
        type(phone, "8");
        assertEquals("138 1234 5678", phone.getText().toString());
        assertEquals(View.VISIBLE, codeButton.getVisibility());
        EditText code = screen.findViewById(R.id.mLoginFragmentEtVerificationCode);
        View login = screen.findViewById(R.id.mLoginFragmentRoundTvLogin);
        type(code, "1");
        assertTrue(login.isEnabled());
        code.getText().clear();
        assertFalse(login.isEnabled());
        // A number set all at once is still spaced, but the button hides because a number starting
        // 128 fails the phone check.
        phone.setText("12812345678");
        assertEquals("128 1234 5678", phone.getText().toString());
        assertEquals(View.GONE, codeButton.getVisibility());
    }

    @Test
    public void codeButtonCountsDownAMinuteAndTheServerRefusesAnEarlyRepeat() {
        BindPhoneActivity screen = phoneLoginScreen();
        requestCode(screen, SignIn.freshPhone());
        TextView codeButton = screen.findViewById(R.id.mLoginFragmentRoundTvGetVerificationCode);
        // Thirty seconds into the countdown, the label is still counting and the number field is
        // locked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(codeButton.getText().toString().matches("\\d+s 秒后重发"));
        assertFalse(screen.findViewById(R.id.mLoginFragmentEtPhone).isEnabled());
        // Sixty-one seconds in total passes the minute, which brings back the resend label and
        // unlocks the field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("重新发送", codeButton.getText().toString());
        assertTrue(screen.findViewById(R.id.mLoginFragmentEtPhone).isEnabled());
        // The server refuses this resend even though the button's minute is over, so the server's
        // limit runs longer than the countdown.
        codeButton.performClick();
        TestApp.waitFor(() -> "您操作太频繁".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unboundWeChatUserBindsAPhoneAndIsSignedIn() {
        String phone = SignIn.freshPhone();
        // The auth code is built from a fresh phone number, so this account has no phone yet and
        // the entry screen sends it on to binding.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, WeChatAnswers.auth("wx-" + phone)).setup().get();
        Intent toBind = TestApp.nextStarted(entry);
        BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class, toBind).setup().get();
        assertEquals("绑定手机号", ((TextView) screen.findViewById(R.id.tv_login_title)).getText().toString());
        requestCode(screen, phone);
        type(screen.findViewById(R.id.mLoginFragmentEtVerificationCode), TestApp.lastSmsCode(phone));
        screen.findViewById(R.id.mLoginFragmentRoundTvLogin).performClick();
        TestApp.waitFor(screen::isFinishing);
        UserLoginData user = UserUtil.getUserBean(RuntimeEnvironment.getApplication());
        assertTrue(user.isLogin());
        // The bound user keeps the uid that the bindPhone extra carried from the WeChat login.
        assertEquals(((UserLoginData) toBind.getSerializableExtra("bindPhone")).getUid(), user.getUid());
    }
}
