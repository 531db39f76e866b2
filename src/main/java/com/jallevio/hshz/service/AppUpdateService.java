/*
 * Downloads a file from a URL passed in the intent extras into a fixed folder on external storage,
 * keeps a notification with a percentage progress bar, then opens the system package installer on
 * the saved file. onHandleIntent runs on the IntentService worker thread: it builds the
 * notification, starts an OkHttpUtils download whose callbacks update or cancel that notification,
 * and blocks on a latch until the success or error callback releases it. The manager, builder and
 * file name are instance fields so the anonymous callback can reuse them.
 */
package com.jallevio.hshz.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.jallevio.hshz.R;
import com.jallevio.hshz.utils.Logcat;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;

public class AppUpdateService extends IntentService {

    private String mDownloadFileName;
    private static final String TAG = "AppUpdateService";

    public static final String DOWNLOAD_DIR = "/downlaod/";
    /**
     * Evaluated once, when the class loads; onHandleIntent joins it with DOWNLOAD_DIR to form the
     * download folder.
     */
    public static final String APP_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    /**
     * Channel id shared by the channel created on Android 8+ and the builder bound to it.
     */
    public static final String PRIMARY_CHANNEL = "default";

    //通知栏管理器
    private NotificationManager mNotifyManager;
    //通知栏
    private Notification mNotification;
    /**
     * Kept across callbacks so each progress update edits the same builder and rebuilds the
     * notification from it.
     */
    NotificationCompat.Builder mBuilder;

    public AppUpdateService() {
        // Name of the worker thread IntentService creates to run onHandleIntent.
        super("InitializeService");
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // Three extras are read: download_url, download_id (the notification id used by every
        // notify and cancel call) and download_file (the name the file is saved under).
        String url = intent.getExtras().getString("download_url");
        final int downloadId = intent.getExtras().getInt("download_id");
        mDownloadFileName = intent.getExtras().getString("download_file");

        String downloadDir = APP_ROOT_PATH + DOWNLOAD_DIR;
        File instDir = new File(downloadDir, mDownloadFileName);

        //获取系统的通知管理器
        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // 适配Android 8
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The system keeps an existing channel with the same id, so creating it again on each
            // intent does not add a second one.
            NotificationChannel notificationChannel = new NotificationChannel(PRIMARY_CHANNEL,
                    "Primary Channel", NotificationManager.IMPORTANCE_DEFAULT);
            // Configure the notification channel.
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mNotifyManager.createNotificationChannel(notificationChannel);
            mBuilder = new NotificationCompat.Builder(this, PRIMARY_CHANNEL);
        } else {
            // Before Android 8 there are no channels, so no channel id is given.
            mBuilder = new NotificationCompat.Builder(this, null);
        }
        //显示的内容
        mBuilder.setContentText(mDownloadFileName)
                //标题
                .setContentTitle(getString(R.string.app_name))
                .setTicker("正在下载")
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher);
        // Determinate bar with a maximum of 100, matching the percent computed in inProgress.
        mBuilder.setProgress(100, 0, false);
        //创建通知对象
        mNotification = mBuilder.build();
        //发送通知
        mNotifyManager.notify(downloadId, mNotification);

        // The download answers on the main thread; this worker waits for its end, so the service
        // stops only once the package is handed to the installer or the download has failed.
        final CountDownLatch done = new CountDownLatch(1);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(downloadDir, mDownloadFileName) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("", "下载失败，请重试");
                        // 关闭Notification
                        mNotifyManager.cancel(downloadId);
                        // Releases the waiting worker so onHandleIntent returns and the service
                        // can stop after a failure.
                        done.countDown();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        Logcat.i("--------------" + progress + "/" + total);
                        // 计算当前下载百分比，并更新界面进度条
                        int percent = (int) (progress * 100);
                        StringBuffer sb = new StringBuffer();
                        sb.append(mDownloadFileName + "  ").append(percent).append("%");
                        mBuilder.setContentText(sb.toString());
                        // Reposting under the same id replaces the shown notification, and
                        // setOnlyAlertOnce keeps these updates from vibrating again.
                        mBuilder.setProgress(100, percent, false);

                        // 获得Notification对象
                        mNotification = mBuilder.build();
                        // 发送通知
                        mNotifyManager.notify(downloadId, mNotification);
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        Logcat.i("file download ："+file.getName()+"/"+file.getPath());
                        // 更新UI
                        if (file != null) {
                            // 关闭进度UI
                            mNotifyManager.cancel(downloadId);
                            // 安装
                            installApp(file);
                        }
                        // Counted down even when no file came back, so the worker is released on
                        // every success callback.
                        done.countDown();
                    }
                });
        try {
            // While this waits, later intents queue behind it, because IntentService handles one
            // intent at a time.
            done.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the method then returns without waiting for the
            // download.
            Thread.currentThread().interrupt();
        }
    }


    /**
     * 安装
     *
     * @param file
     */
    private void installApp(File file) {

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // Must match a FileProvider declared with this authority, or getUriForFile throws
        // IllegalArgumentException.
        final String authority = getPackageName() + ".provider";
        // 适配 Android N
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N a file URI handed to another app throws FileUriExposedException, so a
            // content URI is used.
            Uri uri = FileProvider.getUriForFile(this, authority, file);
            // Needed because the activity is started from a Service context, not from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the installer read the content URI, which it could not open without this grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The APK MIME type routes the intent to the package installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // 启动安装界面
        startActivity(intent);
    }
}
