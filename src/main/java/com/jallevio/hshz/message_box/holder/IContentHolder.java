/*
 * Contract for building a dialog's content view from a MessageBox and its parent ViewGroup.
 */
package com.jallevio.hshz.message_box.holder;

import android.view.View;
import android.view.ViewGroup;

import com.jallevio.hshz.message_box.MessageBox;

public interface IContentHolder {

    View contentView(MessageBox messageBox, ViewGroup parentView);
}
