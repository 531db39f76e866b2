package com.jallevio.hshz.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The standard player with a 下载 (download) button in its top right corner; what the button does
 * is set by the screen through getTvDownload().
 */
public class DownloadVideoPlayer extends StandardGSYVideoPlayer {
    private TextView tvDownload;

    public DownloadVideoPlayer(Context context) {
        super(context);
    }

    public DownloadVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        tvDownload = new TextView(context);
        tvDownload.setText("下载");
        tvDownload.setTextColor(Color.WHITE);
        tvDownload.setTextSize(15);
        tvDownload.setPadding(padding, padding, padding, padding);
        addView(tvDownload, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public TextView getTvDownload() {
        return tvDownload;
    }
}
