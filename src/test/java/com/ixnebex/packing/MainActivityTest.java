/*
 * Checks under Robolectric that MainActivity sets up its WebView, and that the WebView client
 * serves files from the WebViewUtils download directory only when the URL's query fits the file's
 * content. Each test gets a fresh activity from the field initializers. The WebView is found as
 * the first child of the content view, where setContentView placed it.
 */
package com.ixnebex.packing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private final WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

    @Test
    public void startLoadsTheGameWithTheCacheClient() {
        assertEquals(MainActivity.GAME_URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertSame(activity, shadowOf(webView).getJavascriptInterface("android"));
        assertNotNull(MainActivity.mWxApi);
    }

    private WebResourceResponse ask(String url) {
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        return shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request);
    }

    private void assertServed(String url, String content) throws Exception {
        WebResourceResponse response = ask(url);
        assertEquals(200, response.getStatusCode());
        assertEquals("application/x-javascript", response.getMimeType());
        assertEquals("*", response.getResponseHeaders().get("Access-Control-Allow-Origin"));
        assertEquals(content, new String(response.getData().readAllBytes()));
    }

    @Test
    public void servesCachedFilesByTheirMd5() throws Exception {
        File dir = new File(WebViewUtils.getDownPath(activity), "js");
        dir.mkdirs();
        Files.writeString(new File(dir, "a.js").toPath(), "a");
        Files.writeString(new File(dir, "game.js").toPath(), "game();");
        // out.js lies one level above the download directory and has the same content as a.js.
        Files.writeString(new File(dir.getParentFile().getParentFile(), "out.js").toPath(), "a");

        assertServed("https://h5.example.com/js/a.js?0cc175b9c0f1b6a831c399e269772661", "a");
        assertServed("https://h5.example.com/js/game.js?b9636d43", "game();");

        // A query taken from a.js's does not serve game.js, and a URL with no query is not served
        // either.
        assertNull(ask("https://h5.example.com/js/game.js?0cc175b9"));
        assertNull(ask("https://h5.example.com/js/game.js"));
        assertNull(ask("https://h5.example.com/js/none.js?0cc175b9"));
        // A "../" path does not reach out.js, even though its query fits that file's content.
        assertNull(ask("https://h5.example.com/../out.js?0cc175b9"));
    }
}
