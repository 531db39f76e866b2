// Stand-in for the Alibaba Baichuan trade SDK's AlibcTrade (not served here). The SDK opens Taobao pages through the
// Taobao app or its own services, neither of which exists here: every call answers through its callback's onFailure.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {
    public static final int ERROR_NO_SERVICE = -1;

    public static void openByUrl(Activity activity, String identity, String url, WebView webView,
                                 WebViewClient webViewClient, WebChromeClient webChromeClient,
                                 AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                 Map<String, String> trackParams, AlibcTradeCallback tradeCallback) {
        tradeCallback.onFailure(ERROR_NO_SERVICE, "Taobao trade service is not available");
    }
}
