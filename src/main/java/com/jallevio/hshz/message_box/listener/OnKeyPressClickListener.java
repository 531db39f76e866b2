package com.jallevio.hshz.message_box.listener;

import android.view.KeyEvent;

import com.jallevio.hshz.message_box.MessageBox;

public interface OnKeyPressClickListener {

    /**
     * OnKeyPressClickListener
     *
     * @param messageBox MessageBox
     * @param keyCode    keyCode
     * @param event      keyEvent
     */
    void onKeyClick(MessageBox messageBox, int keyCode, KeyEvent event);

}
