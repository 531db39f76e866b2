// Stand-in for SVProgressHUD (com.bigkoo, not served here): showWithStatus lays a spinner with a status line over the
// activity's content, on a clear mask that takes the touches meant for the views below; dismiss removes it.
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {
    public enum SVProgressHUDMaskType {
        /** A transparent mask that blocks the views below. */
        Clear
    }

    private final Context mContext;
    private final FrameLayout mMask;
    private final TextView mStatus;

    public SVProgressHUD(Context context) {
        mContext = context;
        mMask = new FrameLayout(context);
        mMask.setBackgroundColor(Color.TRANSPARENT);
        mMask.setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(padding, padding, padding, padding);
        box.setBackgroundColor(0xCC000000);
        box.addView(new ProgressBar(context));
        mStatus = new TextView(context);
        mStatus.setTextColor(Color.WHITE);
        box.addView(mStatus);
        mMask.addView(box, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showWithStatus(String status, SVProgressHUDMaskType maskType) {
        mStatus.setText(status);
        if (mMask.getParent() == null) {
            ViewGroup content = ((Activity) mContext).findViewById(android.R.id.content);
            content.addView(mMask, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (mMask.getParent() != null) {
            ((ViewGroup) mMask.getParent()).removeView(mMask);
        }
    }
}
