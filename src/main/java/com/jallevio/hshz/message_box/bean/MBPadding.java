/*
 * Holds four edge insets, zero by default; @Keep keeps the fields through code shrinking.
 */
package com.jallevio.hshz.message_box.bean;

import androidx.annotation.Keep;

@Keep
public class MBPadding {
    /**
     * 左边距
     */
    public int left;
    /**
     * 上边距
     */
    public int top;
    /**
     * 右边距
     */
    public int right;
    /**
     * 下边距
     */
    public int bottom;
}
