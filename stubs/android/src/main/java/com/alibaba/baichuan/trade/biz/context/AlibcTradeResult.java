// Stand-in for the Alibaba Baichuan trade SDK's AlibcTradeResult (not served here).
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
    public AlibcResultType resultType;
}
