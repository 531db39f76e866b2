// Stand-in for the Alibaba Baichuan trade SDK's OpenType (not served here).
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    /** The Taobao app when installed, else the given WebView. */
    Auto
}
