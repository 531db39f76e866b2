// Stand-in for okhttputils' GetBuilder (not served here): a GET url with its query parameters.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder {
    private String mUrl;
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public GetBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public GetBuilder params(Map<String, String> params) {
        // Merges with maps given by earlier calls, whereas okhttputils' params replaces the whole
        // map with the one given.
        mParams.putAll(params);
        return this;
    }

    public RequestCall build() {
        HttpUrl.Builder url = HttpUrl.get(mUrl).newBuilder();
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        return new RequestCall(new Request.Builder().url(url.build()).get().build(), 0);
    }
}
