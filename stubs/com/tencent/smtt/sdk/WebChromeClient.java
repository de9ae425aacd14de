// Stand-in for Tencent X5's WebChromeClient: JavaScript dialog callbacks of the X5 WebView stand-in.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {
    // false lets the platform show its own alert dialog.
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }
}
