/*
 * Robolectric tests of WithdrawalActivity for users signed in through TestUsers and SignIn.
 * screenShowing opens the screen and waits until the balance view shows the amount loaded from the
 * server, so that wait also checks the balance. dialogMessage reads the message of the latest
 * common dialog, which is where the screen reports a rejected request.
 */
package com.jallevio.hshz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallevio.hshz.R;
import com.jallevio.hshz.SignIn;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.TestUsers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalActivityTest {

    @Before
    public void setUp() {
        TestApp.server();
    }

    private static WithdrawalActivity screenShowing(String balance) {
        WithdrawalActivity screen = Robolectric.setupActivity(WithdrawalActivity.class);
        TestApp.waitFor(() -> ((TextView) screen.findViewById(R.id.tv_tixian)).getText().toString().equals(balance));
        return screen;
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message_tv)).getText().toString();
    }

    @Test
    public void savedAlipayAccountTakesOutTheBalance() {
        TestUsers.signIn("13800000005");
        WithdrawalActivity screen = screenShowing("2");
        // The save button is waited for because it only becomes visible once the screen has loaded
        // the account state.
        TestApp.waitFor(() -> screen.findViewById(R.id.tv_save).getVisibility() == View.VISIBLE);
        // Submitting with no saved account shows a dialog and sends nothing.
        screen.findViewById(R.id.tv_subtixian).performClick();
        assertEquals("请先填写支付宝账号保存", dialogMessage());
        ((EditText) screen.findViewById(R.id.et_zfb)).setText("erin@example.com");
        ((EditText) screen.findViewById(R.id.et_zfb_name)).setText("Erin");
        // Saving sends the account and name fields from the two edit texts; the save toast
        // confirms the server accepted them.
        screen.findViewById(R.id.tv_save).performClick();
        TestApp.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once an account is saved, the same submit goes through and the screen finishes.
        screen.findViewById(R.id.tv_subtixian).performClick();
        TestApp.waitFor(() -> "提现成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        // A fresh screen now loads a balance of "0", showing the whole balance was taken out on
        // the server.
        screenShowing("0");
    }

    @Test
    public void balanceBelowOneIsNotSent() {
        SignIn.weChat("wx-bob");
        WithdrawalActivity screen = screenShowing("0.6");
        // rl_wx picks the other payout option for this user, whose balance of 0.6 is below the
        // minimum of 1.
        screen.findViewById(R.id.rl_wx).performClick();
        screen.findViewById(R.id.tv_subtixian).performClick();
        // The amount check rejects the request with a dialog and the screen stays open.
        assertEquals("可提现至少1元", dialogMessage());
        assertFalse(screen.isFinishing());
    }
}
