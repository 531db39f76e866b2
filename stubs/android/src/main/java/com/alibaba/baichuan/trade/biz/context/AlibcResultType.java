// Stand-in for the Alibaba Baichuan trade SDK's AlibcResultType (not served here).
package com.alibaba.baichuan.trade.biz.context;

public enum AlibcResultType {
    TYPEPAY,
    TYPECART
}
