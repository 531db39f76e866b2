package com.jallevio.hshz.message_box.listener;

import android.os.Bundle;

import com.jallevio.hshz.message_box.MessageBox;
import com.jallevio.hshz.message_box.holder.IContentHolder;

public interface OnDismissDialogListener {

    /**
     * 消失回调
     *
     * @param messageBox
     * @param tag
     * @param contentHolder 自定义内容布局
     * @param cancel        isCancel
     */
    void onDismiss(MessageBox messageBox, Bundle tag, IContentHolder contentHolder, boolean cancel);
}
