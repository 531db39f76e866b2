package com.jallevio.hshz;

import android.content.Context;

/**
 * Contract for opening a WeChat mini program from a given Android context.
 */
public interface IWechatManager {
    void jumpWechatApplet(Context context);
}
