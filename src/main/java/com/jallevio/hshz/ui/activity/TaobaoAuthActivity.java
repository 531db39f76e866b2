/*
 * Drives a WebView through an authorization page once a library login succeeds. onCreate starts
 * the login, the login callback sets up the WebView and loads the authorization URL, and
 * onPageFinished starts a chain of injected JavaScript that calls back into the java_obj bridge.
 * The bridge methods poll the page by injecting scripts that call them again: they click the
 * page's button once, then repeatedly fill a text field and click again later. Separately,
 * shouldInterceptRequest refetches matching API requests itself, using the WebView's cookies, to
 * read their response bodies. The clicked flag and count are shared across these callbacks, which
 * run on the JavaScript bridge thread and post all WebView work back to the UI thread.
 */
package com.jallevio.hshz.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.google.gson.Gson;
import com.jallevio.hshz.R;
import com.jallevio.hshz.dialog.PopupDialog;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TaobaoAuthActivity extends Activity {

    private static final String TAG="TaobaoAuthActivity";
    /**
     * Loaded by initWebView and compared by exact string equality in onPageFinished, so a redirect
     * or any change to the query means the bridge chain never starts.
     */
    String taobaoRelationIdurl = "https://oauth.m.taobao.com/authorize?response_type=code&client_id=YOUR_CLIENT_ID&redirect_uri=https://callback.example/web/tbAuth&view=wap&state=87303";
    WebView webview;
    /**
     * Set by the first non-null getJoinElement call, so the first button click and the field
     * polling start only once per activity instance even if the page reports the element again.
     */
    private boolean clicked = false;
    /**
     * Clicks the first element with class box-btn-wrap; used both by getJoinElement and by
     * getMemberIDInput's later click.
     */
    String jsClick = "javascript:window.document.getElementsByClassName('box-btn-wrap')[0].click();console.log('click  box-btn-wrap');";
    /**
     * URL prefixes that shouldInterceptRequest refetches itself; intercepthost is the host whose
     * cookies are attached to that copy.
     */
    String interceptStart = "https://h5api.m.taobao.com/h5/mtop.alimama.union.cps.relation.register.rulejudge.get/1.0";
    String interceptStartCreate = "https://h5api.m.taobao.com/h5/mtop.alimama.union.cps.relation.register.apply.create";
    String intercepthost = "https://h5api.m.taobao.com";
    PopupDialog dialog;
    KProgressHUD hud;

    WebViewClient client = new WebViewClient() {
        @Override
        public void onPageStarted(final WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i(TAG, "WebViewClient url = " + url);
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            Log.i(TAG, "onPageFinished url = " + url);
            // Only the exact authorization URL triggers the bridge call; other pages that finish
            // loading in this WebView are ignored.
            if (taobaoRelationIdurl.equals(url)) {
                // A Handler created here binds to the UI thread's looper because onPageFinished
                // runs there, so loadUrl runs on the correct thread 100 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.loadUrl("javascript:window.java_obj.getJoinElement(" +
                                "window.document.getElementsByClassName('box-btn-wrap')[0].outerHTML);");
                    }
                }, 100);
            }
            super.onPageFinished(view, url);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Log.i(TAG, "shouldInterceptRequest url = " + url);
            // Called on a WebView background thread for every resource; only URLs that start with
            // either prefix and also contain appKey are fetched a second time.
            if ((url.startsWith(interceptStart) || url.startsWith(interceptStartCreate)) && url.contains("appKey")) {
                CookieManager cookieManager = CookieManager.getInstance();
                // The cookie string comes from the WebView's shared cookie store, so the copied
                // GET carries the same session as the page.
                String cookies = cookieManager.getCookie(intercepthost);
                try {
                    URL requestUrl = new URL(url);
                    HttpURLConnection con = (HttpURLConnection) requestUrl.openConnection();
                    con.setRequestProperty("Accept-Charset", "utf-8");
                    con.setRequestProperty("contentType", "utf-8");
                    con.setRequestProperty("Cookie", cookies);
                    //设置请求的方式
                    con.setRequestMethod("GET");
                    // Blocking read on this background thread; the whole response body is held in
                    // memory before it is logged and passed on.
                    byte[] bytes = readFully(con.getInputStream());
                    // new String(bytes) decodes with the platform default charset, not the charset
                    // declared by the response.
                    String pageContents = new String(bytes);
                    savePublisher(pageContents);
                    Log.i(TAG, "pageContents = " + new String(bytes));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Returning null makes the WebView still load the resource itself, so each matching
            // request reaches the server twice: once here and once from the page.
            return null;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    };

    /**
     * Public entry point that opens this screen only when hasRelationID reports no relation ID.
     */
    public static void getRelationId(Context context) {
        if (!hasRelationID()) {
            startActivity(context);
        }
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in should be an Activity.
     */
    private static void startActivity(Context context) {
        Intent intent = new Intent(context, TaobaoAuthActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taobao_auth);
        boolean taobaoAuth=true;
        if (!taobaoAuth) {
            PopupDialog.showLoginDialog(this);
            return;
        }
        // The WebView is looked up before login starts because the login success callback's
        // initWebView dereferences it.
        webview = findViewById(R.id.webview);
        this.login();
    }



    /**
     * Copies the stream in 1024-byte chunks until read returns -1; an empty stream yields an empty
     * array.
     */
    public static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        int n = -1;
        while ((n = in.read(buffer)) != -1) {
            bout.write(buffer, 0, n);
        }

        return bout.toByteArray();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // The client and the java_obj interface are attached before loadUrl; the interface only
        // appears in pages loaded after it is added, which is why the URL is loaded last.
        this.webview.setWebViewClient(client);
        WebSettings webSettings = webview.getSettings();
        this.webview.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBuiltInZoomControls(true);
        webview.requestFocusFromTouch();
        webSettings.setUseWideViewPort(false);
        webSettings.supportMultipleWindows();
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDisplayZoomControls(false);
        this.webview.loadUrl(taobaoRelationIdurl);

    }

    public void logout() {
        Log.i(TAG, "taobao logout.....");
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.logout(null);
    }

    private void login() {
        Log.i(TAG, "taobao login.....");
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        // showLogin presents the library's login UI; only onSuccess moves on to the WebView step,
        // and on failure nothing further happens.
        alibcLogin.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                //获取淘宝用户信息
                Log.i(TAG, "taobao authourize success.");

                Gson gson = new Gson();
                String session = gson.toJson(alibcLogin.getSession());
                Log.i(TAG, "获取淘宝用户信息");
                initWebView();
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    private void savePublisher(String html) {
        if (html.contains("{\"result\":\"PASS\"}")) {
        }
    }


    @Override
    protected void onDestroy() {
        // Dismisses the progress HUD if one is still showing, before the window goes away.
        if (hud != null&& hud.isShowing()) {
            hud.dismiss();
        }
        super.onDestroy();
    }

    public static boolean hasRelationID() {

        return false;
    }

    /**
     * Script that writes a fixed value into the J_mark_text input and logs it; built once as a
     * static string and reused on every fill.
     */
    static String fillPhone = "javascript:window.document.getElementById('J_mark_text').value='" + "10000000000" + "';console.log('fillPhone  " + "10000000000" + " ..');";

    public final class InJavaScriptLocalObj {
        /**
         * Fill rounds left before getMemberIDInput clicks the button again; reset to 4 when
         * getJoinElement starts the polling.
         */
        int count = 4;
        @JavascriptInterface
        public void getJoinElement(String html) {
            System.out.println("====>getJoinElement = " + html);
            if (html == null) {
                // This method runs on the JavaScript bridge thread, and WebView calls must run on
                // the UI thread, so each one is queued through post or postDelayed.
                webview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webview.loadUrl("javascript:window.java_obj.getJoinElement(window.document.getElementsByClassName('box-btn-wrap')[0].innerHTML);");
                    }
                }, 500);
                return;
            }
            if (!clicked) {
                clicked = true;
                webview.post(new Runnable() {
                    @Override
                    public void run() {
                        webview.loadUrl(jsClick);
                    }
                });
                count = 4;
                webview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webview.loadUrl("javascript:window.java_obj.getMemberIDInput(window.document.getElementById('J_mark_text').outerHTML);");
                    }
                }, 1000);

            }
        }

        @JavascriptInterface
        public void getMemberIDInput(String html) {
            System.out.println("====>getMemberIDInput = " + html);
            if (html != null) {
                if (count == 0) {
                    webview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webview.loadUrl(jsClick);
                        }
                    }, 600);
                }
                count--;
                // The fill is posted at once and the re-poll after 500 ms, so on the fifth round
                // both run before the 600 ms click.
                webview.post(new Runnable() {
                    @Override
                    public void run() {
                        webview.loadUrl(fillPhone);
                    }
                });
                webview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webview.loadUrl("javascript:window.java_obj.getMemberIDInput(window.document.getElementById('J_mark_text').outerHTML);");
                    }
                }, 500);

            } else {
                webview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webview.loadUrl("javascript:window.java_obj.getMemberIDInput(window.document.getElementById('J_mark_text').outerHTML);");
                    }
                }, 500);
            }
        }
    }
}
