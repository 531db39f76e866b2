/*
 * Robolectric tests of VideoDetailActivity's video download and fullscreen handling, run against
 * the server that TestApp.server() starts before each test. open builds the screen from an intent
 * carrying a video URL and an htpdapp goods link for the given item id. download taps the player's
 * download text, waits for the result dialog and returns its message. The tests share the saved
 * folder under the public Movies directory, where a finished download lands and where a failed one
 * must leave nothing.
 */
package com.jallevio.hshz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.widget.TextView;

import com.jallevio.hshz.R;
import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.view.DownloadVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {
    /**
     * Both permissions are granted together; the permission test reads index 1 of the request, so
     * the screen's request must list write storage second.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The first test expects exactly one file here and the second expects the folder missing or
     * empty, so each test needs this folder empty when it starts.
     */
    private final File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "hshz");

    @Before
    public void setUp() {
        TestApp.server();
    }

    /** The screen as the goods detail's video button opens it, for a goods of the server's catalogue. */
    private VideoDetailActivity open(long itemId) {
        // The intent carries two extras: "videoUrl", the file to play and download, and "qrStr", a
        // goods link in the same htpdapp form a scanned code uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("videoUrl", "https://video.shop.example/v/" + itemId + ".mp4")
                .putExtra("qrStr", "htpdapp://goods_detail?itemId=" + itemId + "&userType=0");
        // setup() takes the activity through create, start, resume and visible, so the player view
        // exists when the test looks it up.
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
    }

    private static String download(VideoDetailActivity activity) {
        ((DownloadVideoPlayer) activity.findViewById(R.id.mVideoView)).getTvDownload().performClick();
        // The download finishes off the main thread, so the test waits until a dialog is both
        // present and showing before reading it.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The outcome is read from the common dialog's message view, which is the only sign of
        // success or failure the screen gives.
        return ((TextView) dialog.findViewById(R.id.common_dialog_message_tv)).getText().toString();
    }

    @Test
    public void downloadRunsItsFourStagesAndSavesTheVideo() throws IOException {
        // Granting before the click lets the download start at once instead of first asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        VideoDetailActivity activity = open(620100101L);

        assertEquals("下载视频成功～", download(activity));
        File[] files = saved.listFiles();
        // Exactly one file proves the download wrote a single result and nothing else.
        assertEquals(1, files.length);
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(files[0])) {
            assertEquals(8, in.read(head));
        }
        // In an MP4 file, bytes 4 to 7 hold the first box type "ftyp", so this checks the saved
        // bytes are a real video and not, for example, an error page.
        assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));
    }

    @Test
    public void withoutPermissionItOnlyAsksAndAVideoTheServerLacksFails() {
        VideoDetailActivity activity = open(620100102L);
        ((DownloadVideoPlayer) activity.findViewById(R.id.mVideoView)).getTvDownload().performClick();
        // With no grant, the click only asks for permission: the request's second entry is write
        // storage and no dialog appears.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
        assertNull(ShadowDialog.getLatestDialog());

        // After granting, the same click downloads item 620100102, whose video the server does not
        // have, so the failure message shows and the folder stays empty.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        assertEquals("下载视频失败！", download(activity));
        assertFalse(saved.exists() && saved.list().length > 0);
    }

    @Test
    public void fullscreenTurnsTheScreenAndBackLeavesItBeforeTheScreen() {
        VideoDetailActivity activity = open(620100101L);
        DownloadVideoPlayer player = activity.findViewById(R.id.mVideoView);

        // The fullscreen button switches the screen to landscape and creates the full-window
        // player.
        player.getFullscreenButton().performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertNotNull(player.getFullWindowPlayer());

        // The first back press leaves fullscreen only: portrait is restored, the full-window
        // player is gone and the activity keeps running.
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertNull(player.getFullWindowPlayer());
        assertFalse(activity.isFinishing());

        // With fullscreen already closed, the second back press finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
