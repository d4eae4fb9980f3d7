/*
 * Shows the game page in a WebView and links it to WeChat sign-in. onCreate registers the WeChat
 * API, routes every resource request through WebViewUtils, exposes this activity to page scripts
 * as "android" and loads GAME_URL. The page calls wxLogin, then reads the reply's code through
 * getWxCode; the static fields are the state shared with whatever handles WeChat's reply.
 */
package com.ixnebex.packing;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MainActivity extends Activity {

    // Settings of each app build
    public static final String WX_APP_ID = "wx0000000000000000";
    public static final String GAME_URL = "https://h5.example.com/index.html";

    public static IWXAPI mWxApi;
    public static boolean isWXLogin;
    public static String WX_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        mWxApi.registerApp(WX_APP_ID);

        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A null result lets the WebView fetch the resource from the network as usual.
                return WebViewUtils.getInstance().shouldInterceptRequest(MainActivity.this, request.getUrl());
            }
        });
        webView.addJavascriptInterface(this, "android");
        webView.loadUrl(GAME_URL);
    }

    @JavascriptInterface
    public void wxLogin() {
        // Set before the request is sent, so the flag is already true when WeChat's reply arrives.
        isWXLogin = true;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        mWxApi.sendReq(req);
    }

    @JavascriptInterface
    public String getWxCode() {
        // Null until a reply stores a code, and after that it holds the latest code, so the page
        // has to ask again after starting a sign-in.
        return WX_CODE;
    }
}
