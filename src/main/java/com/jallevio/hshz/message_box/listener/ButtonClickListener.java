package com.jallevio.hshz.message_box.listener;

import android.os.Bundle;
import android.view.View;

public interface ButtonClickListener {

    /**
     * 对话框按钮点击回调
     *
     * @param view   action button
     * @param tag    Bundle
     * @param object createBuilder 时定义的 Object
     * @param text   按钮文本
     * @param index  position
     */
    void onButtonClick(View view, Bundle tag, Object object, CharSequence text, int index);
}
