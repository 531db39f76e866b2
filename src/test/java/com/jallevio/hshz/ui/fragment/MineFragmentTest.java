/*
 * Robolectric tests for the profile tab, which is the sixth child of MainActivity's bottom tab
 * row. They cover a signed-in profile filled from the server, its clipboard copy and the
 * activities its entries open. They also cover failed support-contact and user-info requests,
 * signing in and out while the tab is shown, and an account without a role that tries to withdraw.
 * profileTab opens the tab and waits until ll_top exists. The text and dialogMessage helpers read
 * a TextView's text and the latest dialog's message.
 */
package com.jallevio.hshz.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallevio.hshz.R;
import com.jallevio.hshz.SignIn;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.TestUsers;
import com.jallevio.hshz.mvp.model.bean.UserLoginData;
import com.jallevio.hshz.shareposter.SharePosterActivity;
import com.jallevio.hshz.ui.activity.LoginActivity;
import com.jallevio.hshz.ui.activity.MainActivity;
import com.jallevio.hshz.ui.activity.WithdrawalActivity;
import com.jallevio.hshz.utils.SysContext;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Before
    public void setUp() {
        TestApp.server();
    }

    /** MainActivity with its last tab (我的) chosen. */
    static MainActivity profileTab() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(5).performClick();
        TestApp.waitFor(() -> main.findViewById(R.id.ll_top) != null);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        // Reads the message of the most recent dialog; this fails if no dialog has been shown or
        // if that dialog has no such view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message_tv)).getText().toString();
    }

    @Test
    public void signedInProfileShowsTheServersEarningsAndOpensItsEntries() {
        // Signing in before launching makes the profile open signed in. The returned data is
        // compared later with the settings screen's bindPhone extra.
        UserLoginData alice = SignIn.weChat("wx-alice");
        MainActivity main = profileTab();
        // The earnings appear only after the server answers, so the other fields are read after
        // this wait.
        TestApp.waitFor(() -> text(main, R.id.tv_total).equals("¥92.85"));
        assertEquals("Alice", text(main, R.id.tv_nickname));
        assertEquals("邀请口令：A1001", text(main, R.id.tv_code));
        assertEquals("¥57.5", text(main, R.id.tv_wded));
        // Tapping the copy entry puts only the code on the clipboard, without the label shown in
        // tv_code.
        main.findViewById(R.id.tv_has_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("A1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        main.findViewById(R.id.ll_mine_withdraw).performClick();
        assertEquals(WithdrawalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ll_invite).performClick();
        assertEquals(SharePosterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tv_setting).performClick();
        assertEquals(alice, shadowOf(main).getNextStartedActivity().getSerializableExtra("bindPhone"));
        // The click is repeated inside the wait because another dialog, such as the update
        // check's, can become the latest one. The wait ends only when the latest message has the
        // support text's start.
        TestApp.waitFor(() -> {
            main.findViewById(R.id.ll_wechat_str).performClick();
            // the update check's dialog may come up after it
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message_tv);
            return message != null && message.getText().toString().startsWith("客服微信");
        });
        assertEquals("客服微信：shop_service01", dialogMessage());
    }

    /** Without the support contacts their entries do nothing; a failed pull ends and the next pull asks again. */
    @Test
    public void failedRequestsLeaveTheSupportEntriesAndThePullWorking() {
        SignIn.weChat("wx-alice");
        // A one-element array lets the lambda assign the activity so that it can be used after the
        // block.
        MainActivity[] main = new MainActivity[1];
        TestApp.serverDown("app/helper/servicer", () -> {
            main[0] = profileTab();
            TestApp.waitFor(() -> text(main[0], R.id.tv_total).equals("¥92.85"));
            // Because the contacts request failed, neither support entry opens a dialog: the
            // latest dialog is still the same object.
            Dialog before = ShadowDialog.getLatestDialog();
            main[0].findViewById(R.id.ll_qq_str).performClick();
            main[0].findViewById(R.id.ll_wechat_str).performClick();
            assertSame(before, ShadowDialog.getLatestDialog());
        });
        // The refresh layout is found from the root view. Its first child is the header, whose
        // text shows the pull state.
        SmartRefreshLayout refresh = main[0].findViewById(R.id.tv_total).getRootView().findViewById(R.id.mRefreshLayout);
        TestApp.serverDown("api/user/info", () -> {
            refresh.autoRefresh();
            // A header back at its idle text means the failed refresh has ended.
            TestApp.waitFor(() -> ((TextView) refresh.getChildAt(0)).getText().toString().equals("下拉可以刷新"));
        });
        ((TextView) main[0].findViewById(R.id.tv_total)).setText("");
        refresh.autoRefresh();
        TestApp.waitFor(() -> text(main[0], R.id.tv_total).equals("¥92.85"));
    }

    @Test
    public void signedOutProfileOffersLoginAndFollowsLoginAndLogout() {
        MainActivity main = profileTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_top).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_info).getVisibility());
        main.findViewById(R.id.ll_mine_withdraw).performClick();
        // When signed out, the withdraw entry starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.do_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        SignIn.weChat("wx-bob");
        TestApp.waitFor(() -> text(main, R.id.tv_nickname).equals("Bob"));
        assertEquals(View.GONE, main.findViewById(R.id.ll_top).getVisibility());
        // After sign-out the login prompt shows again and the info block is hidden.
        SysContext.INSTANCE.signOut(main);
        TestApp.waitFor(() -> main.findViewById(R.id.ll_top).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.rl_info).getVisibility());
    }

    @Test
    public void accountWithoutRoleIsToldToActivateBeforeWithdrawing() {
        // A fresh phone account has no role; tv_no_code shows once its profile has loaded.
        TestUsers.signIn(SignIn.freshPhone());
        MainActivity main = profileTab();
        TestApp.waitFor(() -> main.findViewById(R.id.tv_no_code).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.ll_mine_withdraw).performClick();
        // Withdrawing opens a dialog that asks the user to activate the account, and no activity
        // starts.
        assertEquals("请先激活账号，海量佣金赚不停", dialogMessage());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
