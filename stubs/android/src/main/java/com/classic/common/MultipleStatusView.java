// Stand-in for MultipleStatusView (com.classic.common, not served here): a RelativeLayout whose own children are the
// content; showLoading/showEmpty/showError/showNoNetwork put a simple status view in their place (a spinner or a
// line of text, made on first use), and showContent brings the content back.
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MultipleStatusView extends RelativeLayout {
    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;
    private View mNoNetworkView;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void showContent() {
        show(null);
    }

    public final void showLoading() {
        if (mLoadingView == null) {
            mLoadingView = addStatusView(new ProgressBar(getContext()));
        }
        show(mLoadingView);
    }

    public final void showEmpty() {
        if (mEmptyView == null) {
            mEmptyView = addStatusView(textView("暂无数据"));
        }
        show(mEmptyView);
    }

    public final void showError() {
        if (mErrorView == null) {
            mErrorView = addStatusView(textView("加载失败"));
        }
        show(mErrorView);
    }

    public final void showNoNetwork() {
        if (mNoNetworkView == null) {
            mNoNetworkView = addStatusView(textView("网络异常，请检查网络"));
        }
        show(mNoNetworkView);
    }

    private TextView textView(String text) {
        TextView view = new TextView(getContext());
        view.setTextColor(0xFF666666);
        view.setText(text);
        return view;
    }

    private View addStatusView(View view) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(view, params);
        return view;
    }

    /** Shows only {@code status}, or with null only the content (every child that is not a status view). */
    private void show(View status) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isStatus = child == mLoadingView || child == mEmptyView || child == mErrorView || child == mNoNetworkView;
            child.setVisibility(status == null ? (isStatus ? GONE : VISIBLE) : (child == status ? VISIBLE : GONE));
        }
    }
}
