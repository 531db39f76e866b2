/*
 * Static factory for tips-style content holders: both overloads end in a new MessageTipsHolder
 * built from the context, title and content, the shorter one fixing the background colour at -1.
 */
package com.jallevio.hshz.message_box.holder;

import android.content.Context;

import androidx.annotation.ColorInt;

/**
 * Describe: 负责定义对话框布局
 */
public class ContentCreater {


    public static IContentHolder createTips(Context context, String title, String content) {
        return createTips(context, title, content, -1);
    }

    public static IContentHolder createTips(Context context, String title, String content, @ColorInt int backgroundColor) {
        return new MessageTipsHolder(context, title, content, backgroundColor);
    }
}
