/*
 * Single-method callback that is handed a non-null IContentHolder through onContentCreate.
 */
package com.jallevio.hshz.message_box.listener;

import androidx.annotation.NonNull;

import com.jallevio.hshz.message_box.holder.IContentHolder;

public interface OnContentCreateListener {

    void onContentCreate(@NonNull IContentHolder contentHolder);
}
