/*
 * Supplies the MessageBox content view, built in code: a padded vertical column in the given
 * background colour, with an optional bold centred title above the content text. Each contentView
 * call builds a new view.
 */
package com.jallevio.hshz.message_box.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.jallevio.hshz.message_box.MessageBox;

/**
 * Describe: 标题加内容的提示布局，背景为给定颜色（-1 即白色）
 */
public class MessageTipsHolder implements IContentHolder {

    private final Context mContext;
    private final String mTitle;
    private final String mContent;
    private final int mBackgroundColor;

    public MessageTipsHolder(Context context, String title, String content, @ColorInt int backgroundColor) {
        mContext = context;
        mTitle = title;
        mContent = content;
        mBackgroundColor = backgroundColor;
    }

    @Override
    public View contentView(MessageBox messageBox, ViewGroup parentView) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The 48 padding here and the 24 gap further down are raw pixels, not dp.
        layout.setPadding(48, 48, 48, 48);
        layout.setBackgroundColor(mBackgroundColor);
        // An empty title shows only the content.
        if (!TextUtils.isEmpty(mTitle)) {
            TextView title = new TextView(mContext);
            title.setText(mTitle);
            title.setTextColor(Color.parseColor("#333333"));
            // setTextSize with one argument takes sp: 17 for the title and 14 for the content.
            title.setTextSize(17);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setGravity(Gravity.CENTER);
            layout.addView(title);
        }
        TextView content = new TextView(mContext);
        content.setText(mContent);
        content.setTextColor(Color.parseColor("#555555"));
        content.setTextSize(14);
        // This top padding separates the content from the title, and it stays even when no title
        // is shown.
        content.setPadding(0, 24, 0, 0);
        layout.addView(content);
        return layout;
    }
}
