/*
 * Callback contract notified when an activity enters or leaves an activity stack; it receives both
 * the stack and that activity.
 */
package com.jallevio.hshz.stack;

import android.app.Activity;

import java.util.Stack;

public interface ActivityStackStatusChangeListener {
    /**
     * activity 进入
     */
    void onActivityIn(Stack<Activity> mActivityStacks, Activity activity);

    /**
     * activity退出
     */
    void onActivityExit(Stack<Activity> mActivityStacks, Activity activity);
}
