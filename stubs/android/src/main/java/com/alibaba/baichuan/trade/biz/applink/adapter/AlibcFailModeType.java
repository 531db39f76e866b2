// Stand-in for the Alibaba Baichuan trade SDK's AlibcFailModeType (not served here).
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    /** Do nothing more when the Taobao app cannot be opened. */
    AlibcNativeFailModeNONE
}
