// Stand-in for Tencent X5's JsResult: the answer to a page's JavaScript dialog.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();
}
