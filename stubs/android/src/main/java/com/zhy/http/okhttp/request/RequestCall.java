// Stand-in for okhttputils' RequestCall (not served here): sends its request in the background; the callback turns
// a successful response into its result there, and gets onResponse or onError on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request mRequest;
    private final int mId;

    public RequestCall(Request request, int id) {
        mRequest = request;
        mId = id;
    }

    /**
     * Makes no onBefore or onAfter calls, which okhttputils' RequestCall makes on the main thread
     * before the request and after its answer or error.
     */
    public void execute(final Callback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        utils.getOkHttpClient().newCall(mRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(utils, call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(utils, call, new IOException("request failed, response code " + response.code()), callback);
                        return;
                    }
                    final Object result = callback.parseNetworkResponse(response, mId);
                    utils.deliver(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            callback.onResponse(result, mId);
                        }
                    });
                } catch (Exception e) {
                    sendError(utils, call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void sendError(OkHttpUtils utils, final Call call, final Exception e, final Callback callback) {
        utils.deliver(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, mId);
            }
        });
    }
}
