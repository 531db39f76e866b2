/*
 * Tests the app's update check end to end against the answers set up by TestApp.server(), which
 * setUp calls before each test. A check (made by MainActivity on start or by
 * AppUpdate.Companion.with(...).checkUpdate()) either shows a PopupDialog or MessageBox offering
 * 2.2.11, or toasts, or shows nothing. Confirming the dialog starts AppUpdateService with the
 * download URL and an id. The service then downloads with a progress notification, starts an
 * install intent for the saved APK and stops itself. Dialogs are counted through Robolectric's
 * record of shown dialogs, so each test reads its assertions after its own checks have had time to
 * answer.
 */
package com.jallevio.hshz.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jallevio.hshz.R;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.api.Constants;
import com.jallevio.hshz.dialog.PopupDialog;
import com.jallevio.hshz.message_box.MessageBox;
import com.jallevio.hshz.service.AppUpdateService;
import com.jallevio.hshz.stub.server.ApiServer;
import com.jallevio.hshz.ui.activity.MainActivity;
import com.jallevio.hshz.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Before
    public void setUp() {
        TestApp.server();
    }

    /**
     * Filters Robolectric's list of dialogs shown so far down to one type, in the order they were
     * shown; the counts in the last test rely on each new popup adding one entry.
     */
    private static <T extends Dialog> List<T> shown(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d)) found.add(type.cast(d));
        return found;
    }

    /** Runs a check and then one more request's time, so that an answer that would come has come. */
    private static void check(AppUpdate update) {
        update.checkUpdate();
        // The deadline is fixed before waiting, so this always waits the full 1.5 s rather than
        // until something appears; only then can a test assert that a check showed nothing.
        long end = System.currentTimeMillis() + 1500;
        TestApp.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void homeOffersTheNewerVersionAndItsDownload() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // No explicit checkUpdate call is made here: starting MainActivity is enough to bring up
        // the offer.
        TestApp.waitFor(() -> !shown(PopupDialog.class).isEmpty());
        PopupDialog dialog = shown(PopupDialog.class).get(0);
        assertEquals("发现新版本 2.2.11", ((TextView) dialog.findViewById(R.id.common_dialog_title_tv)).getText().toString());
        dialog.findViewById(R.id.common_dialog_confirm_tv).performClick();
        // getNextStartedService takes the service intent that Robolectric recorded when confirm
        // was clicked.
        Intent download = shadowOf(main).getNextStartedService();
        assertEquals(AppUpdateService.class.getName(), download.getComponent().getClassName());
        assertEquals("https://download.shop.example/apk/app-2.2.11.apk", download.getStringExtra("download_url"));
        // 2211 is the same number that a later test treats as the current version code, and the
        // next test uses it as the notification id.
        assertEquals(2211, download.getIntExtra("download_id", 0));
    }

    @Test
    public void theDownloadServiceFetchesThePackageWithProgressAndHandsItToTheInstaller() throws Exception {
        // A bare Activity shows that the check and the download do not depend on MainActivity.
        Activity activity = Robolectric.setupActivity(Activity.class);
        AppUpdate.Companion.with(activity).checkUpdate();
        TestApp.waitFor(() -> !shown(PopupDialog.class).isEmpty());
        shown(PopupDialog.class).get(0).findViewById(R.id.common_dialog_confirm_tv).performClick();
        // run as Android runs it: the intent is handled on the service's own thread, which stops the service when done
        AppUpdateService service = Robolectric.buildService(AppUpdateService.class, shadowOf(activity).getNextStartedService())
                .create().startCommand(0, 1).get();
        ShadowNotificationManager shade = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        // After about a second the download is still running: the notification with id 2211
        // carries a progress maximum of 100, and the service has not stopped yet.
        Thread.sleep(1000);
        assertEquals(100, shade.getNotification(2211).extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertFalse(shadowOf(service).isStoppedBySelf());

        Intent install = TestApp.nextStarted(activity);
        TestApp.waitFor(() -> shadowOf(service).isStoppedBySelf());
        // By the time the service stops itself, its progress notification has been removed.
        assertEquals(0, shade.size());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content URI under the app's own authority, so the install
        // intent carries no file path.
        assertEquals("com.jallevio.hshz.provider", install.getData().getAuthority());
        File apk = new File(AppUpdateService.APP_ROOT_PATH + AppUpdateService.DOWNLOAD_DIR, "hshz_2.2.11.apk");
        // The saved file must match the served /update.apk byte for byte, so a partly written
        // download fails here.
        assertArrayEquals(ApiServer.class.getResourceAsStream("/update.apk").readAllBytes(), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aForcedUpdateCannotBeDeclined() {
        // With version code 2100 the answer leads to a MessageBox instead of a PopupDialog, which
        // makes the update forced.
        Constants.Companion.setAPP_VERSION(2100);
        Activity activity = Robolectric.setupActivity(Activity.class);
        AppUpdate.Companion.with(activity).checkUpdate();
        TestApp.waitFor(() -> !shown(MessageBox.class).isEmpty());
        MessageBox box = shown(MessageBox.class).get(0);
        box.findViewById(R.id.common_dialog_cancel_tv).performClick();
        box.onBackPressed();
        // Neither cancel nor back closes the forced box; only confirm at 111 dismisses it and
        // starts the download.
        assertTrue(box.isShowing());
        box.findViewById(R.id.common_dialog_confirm_tv).performClick();
        assertFalse(box.isShowing());
        // A one-element array lets the lambda keep the intent it polled, because a lambda cannot
        // assign a local variable.
        Intent[] download = new Intent[1];
        TestApp.waitFor(() -> (download[0] = shadowOf(activity).getNextStartedService()) != null);
        assertEquals(2211, download[0].getIntExtra("download_id", 0));
    }

    @Test
    public void theCurrentVersionToastsOnlyWhenCheckedByHand() {
        Constants.Companion.setAPP_VERSION(2211);
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The automatic check (setHour, no toast) stays silent when already current; the second
        // check has no setHour, so the first check's recorded time does not hold it back.
        check(AppUpdate.Companion.with(activity).setToast(false).setHour(24));
        assertNull(ShadowToast.getTextOfLatestToast());
        check(AppUpdate.Companion.with(activity).setToast(true));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // Neither check opens a popup when 2211 is already installed.
        assertEquals(0, shown(PopupDialog.class).size());
    }

    @Test
    public void theAutomaticCheckRunsAtMostOnceInItsHours() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        check(AppUpdate.Companion.with(activity).setHour(24));
        // The first automatic check shows the offer and records when it ran; the repeat within 24
        // hours adds no dialog.
        assertEquals(1, shown(PopupDialog.class).size());
        check(AppUpdate.Companion.with(activity).setHour(24));
        assertEquals(1, shown(PopupDialog.class).size());
        // a day later the automatic check asks again; a check by hand has no interval
        SharedPreferencesUtils.INSTANCE.setSP(activity, "update_last_check", System.currentTimeMillis() - 25 * 3600_000L);
        // With the stored time 25 hours back, 25 > 24, so the automatic check runs again.
        check(AppUpdate.Companion.with(activity).setHour(24));
        assertEquals(2, shown(PopupDialog.class).size());
        // Without setHour there is no interval, so this check shows a third popup straight after
        // the second.
        check(AppUpdate.Companion.with(activity));
        assertEquals(3, shown(PopupDialog.class).size());
    }
}
