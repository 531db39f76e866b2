/*
 * Plain data holder for one dialog button: enabled and visible default to true, gravity defaults
 * to centered, and text, colours and size stay unset until assigned.
 */
package com.jallevio.hshz.message_box.bean;

import android.view.Gravity;

import androidx.annotation.Keep;

@Keep
public class ButtonEntity {
    /**
     * 是否可用
     */
    public boolean enable = true;
    /**
     * 是否可见
     */
    public boolean visable = true;
    /**
     * 按钮文字
     */
    public String value;
    /**
     * 按钮前景颜色
     */
    public String color;
    /**
     * 重力属性
     */
    public int gravity = Gravity.CENTER;
    /**
     * 按钮宽度
     */
    public int width;
    /**
     * 按钮高度
     */
    public int height;
    /**
     * 按钮背景颜色
     */
    public String bgColor;

}
