/*
 * Shows a caller-supplied IContentHolder view in a dialog. Builder copies its settings into the
 * private fields before the dialog is shown. onCreate stacks the content view and, when one is
 * set, the bottom close view in a vertical column, tells OnContentCreateListener once the content
 * is added, and wires the dismiss callback. cancel marks the close as a cancel, so that callback
 * receives the tag, the holder and whether the box was cancelled.
 */
package com.jallevio.hshz.message_box;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.jallevio.hshz.R;
import com.jallevio.hshz.message_box.holder.IBottomCloseHolder;
import com.jallevio.hshz.message_box.holder.IContentHolder;
import com.jallevio.hshz.message_box.listener.OnContentCreateListener;
import com.jallevio.hshz.message_box.listener.OnDismissDialogListener;
import com.jallevio.hshz.message_box.listener.OnKeyPressClickListener;

/**
 * Describe: 承载 IContentHolder 布局的对话框，由 Builder 创建
 */
public class MessageBox extends Dialog {

    private final IContentHolder mContentHolder;
    private IBottomCloseHolder mBottomCloseHolder;
    private Bundle mTag;
    private OnContentCreateListener mOnContentCreateListener;
    private OnDismissDialogListener mOnDismissDialogListener;
    private OnKeyPressClickListener mOnKeyPressClickListener;
    /**
     * True when closed by back or a touch outside, false when closed by dismiss().
     */
    private boolean mCancel;

    private MessageBox(Context context, IContentHolder contentHolder) {
        super(context, R.style.CommonDialog);
        mContentHolder = contentHolder;
    }

    public static Builder createBuilder(Context context, @NonNull IContentHolder contentHolder) {
        return new Builder(context, contentHolder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout parent = new LinearLayout(getContext());
        parent.setOrientation(LinearLayout.VERTICAL);
        // The holder gets both the box and the parent column to build its view.
        View content = mContentHolder.contentView(this, parent);
        parent.addView(content);
        // Runs after the content view is built and added, before the close view and
        // setContentView.
        if (mOnContentCreateListener != null) {
            mOnContentCreateListener.onContentCreate(mContentHolder);
        }
        // When set, the close view sits below the content.
        if (mBottomCloseHolder != null) {
            parent.addView(mBottomCloseHolder.bottomCloseView(this, parent));
        }
        setContentView(parent);
        // Installed on first show, so it replaces any setOnDismissListener made before then. Every
        // dismissal goes through OnDismissDialogListener.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnDismissDialogListener != null) {
                    mOnDismissDialogListener.onDismiss(MessageBox.this, mTag, mContentHolder, mCancel);
                }
            }
        });
    }

    @Override
    public void cancel() {
        // Back presses and outside touches go through cancel before the dismiss, so setting the
        // flag first lets the dismiss callback see true.
        mCancel = true;
        super.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The listener is only told of the key. The key still goes to super, so back still cancels
        // a cancelable box.
        if (mOnKeyPressClickListener != null) {
            mOnKeyPressClickListener.onKeyClick(this, keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Collects settings, and each create builds a new MessageBox from them, so one builder can
     * make several boxes.
     */
    public static class Builder {

        private final Context mContext;
        private final IContentHolder mContentHolder;
        private IBottomCloseHolder mBottomCloseHolder;
        private Bundle mTag;
        /**
         * By default, back cancels the box and an outside touch does not.
         */
        private boolean mCancelable = true;
        private boolean mCancelOnTouchOutside;
        private OnContentCreateListener mOnContentCreateListener;
        private OnDismissDialogListener mOnDismissDialogListener;
        private OnKeyPressClickListener mOnKeyPressClickListener;

        private Builder(Context context, IContentHolder contentHolder) {
            mContext = context;
            mContentHolder = contentHolder;
        }

        public Builder setBottomCloseHolder(IBottomCloseHolder bottomCloseHolder) {
            mBottomCloseHolder = bottomCloseHolder;
            return this;
        }

        /**
         * Handed back unchanged to OnDismissDialogListener.
         */
        public Builder setTag(Bundle tag) {
            mTag = tag;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
            mCancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }

        public Builder setOnContentCreateListener(OnContentCreateListener listener) {
            mOnContentCreateListener = listener;
            return this;
        }

        public Builder setOnDismissDialogListener(OnDismissDialogListener listener) {
            mOnDismissDialogListener = listener;
            return this;
        }

        public Builder setOnKeyPressClickListener(OnKeyPressClickListener listener) {
            mOnKeyPressClickListener = listener;
            return this;
        }

        /**
         * Settings are copied now, so setters called on the builder afterwards do not change this
         * box.
         */
        public MessageBox create() {
            MessageBox messageBox = new MessageBox(mContext, mContentHolder);
            messageBox.mBottomCloseHolder = mBottomCloseHolder;
            messageBox.mTag = mTag;
            messageBox.mOnContentCreateListener = mOnContentCreateListener;
            messageBox.mOnDismissDialogListener = mOnDismissDialogListener;
            messageBox.mOnKeyPressClickListener = mOnKeyPressClickListener;
            messageBox.setCancelable(mCancelable);
            // Only a cancelable box may close on a touch outside.
            messageBox.setCanceledOnTouchOutside(mCancelable && mCancelOnTouchOutside);
            return messageBox;
        }

        /**
         * Returns the box already showing, so the caller can close it later.
         */
        public MessageBox show() {
            MessageBox messageBox = create();
            messageBox.show();
            return messageBox;
        }
    }
}
