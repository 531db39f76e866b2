/*
 * Contract for building the close view at a dialog's bottom from a MessageBox and its parent.
 */
package com.jallevio.hshz.message_box.holder;

import android.view.View;
import android.view.ViewGroup;

import com.jallevio.hshz.message_box.MessageBox;

public interface IBottomCloseHolder {

    View bottomCloseView(MessageBox messageBox, ViewGroup parent);
}
