// Stand-in for Tencent X5's WebViewClient: page-load callbacks of the X5 WebView stand-in.
package com.tencent.smtt.sdk;

public class WebViewClient {
    public void onPageFinished(WebView view, String url) {
    }
}
