/*
 * Plain data holder for one message dialog: background and title colours, title and content text
 * with their styling, content padding, a list of ButtonEntity buttons, and whether touching
 * outside cancels it.
 */
package com.jallevio.hshz.message_box.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DialogEntity {

    /**
     * 背景颜色
     */
    public String bgColor;
    /**
     * 标题
     */
    public String title;
    /**
     * 内容
     */
    public String content;
    /**
     * 按钮
     */
    public List<ButtonEntity> buttons;
    /**
     * 标题颜色
     */
    public String titleColor;
    /**
     * 内容字体大小
     */
    public int contentSize = -1;
    /**
     * 内容字体颜色
     */
    public String contentColor;
    /**
     * 标题是否加粗
     */
    public boolean titleBold;
    /**
     * 内容填充
     */
    public MBPadding contentPadding;
    /**
     * 点击空白处是否取消显示
     */
    public boolean cancelOnTouchOutside;
    /**
     * 功能按钮背景
     */
    public String bottomBg;
}
