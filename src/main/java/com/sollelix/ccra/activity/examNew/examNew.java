/*
 * Shows an exam inside a WebView that loads bundled HTML pages from the app's assets. The intent's
 * "isex" flag picks the page. When true it opens exam-detail.html with the logged-in user's login
 * name and the "id" extra as query parameters; otherwise it opens exam.html with just the id. The
 * pages call back into Java through the object registered as "myAndroid", which can return the
 * login name and show toasts.
 */
package com.sollelix.ccra.activity.examNew;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.sollelix.ccra.R;
import com.sollelix.ccra.base.BaseActivity;
import com.sollelix.ccra.utils.ToastUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class examNew extends BaseActivity {

    private WebView webView;
    private Handler handler;
    private boolean isex;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_new);
        setWinColor(R.color.my_blue_);
        // Created on the activity's thread in onCreate so toast requests coming from JavaScript
        // can be posted back to that thread.
        handler=new Handler();
        id=getIntent().getStringExtra("id");
        // A missing "isex" extra reads as false, so the plain exam page is loaded.
        isex=getIntent().getExtras().getBoolean("isex");
        webView = (WebView) findViewById(R.id.web);
        WebSettings webSetting = webView.getSettings();
        //不保存密码
        webSetting.setSavePassword(false);
        //不保存表单信息
        webSetting.setSaveFormData(false);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(false);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes every long press, so the web view's default long-press
                // handling never runs.
                return true;
            }
        });
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.addJavascriptInterface(new DemoJavaScriptInterface(), "myAndroid");
        if (isex) {
            webView.loadUrl("file:///android_asset/exam/exam-detail.html" +
                    "?name=" + getMyApplication().user_bean.getLoginname() +
                    "&id="+id);
        }else {
            webView.loadUrl("file:///android_asset/exam/exam.html?id="+id);
        }
    }
    class DemoJavaScriptInterface {
        DemoJavaScriptInterface() {
        }
        @JavascriptInterface
        public String getName() {
            return getMyApplication().user_bean.getLoginname();
        }
        @JavascriptInterface
        public void toast(final String s) {
            // The toast goes through the handler instead of being shown directly, so it runs on
            // the thread that created the activity whatever thread the page's call arrives on.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.makeText(getBaseContext(),s);
                }
            });
        }
    }

    final class MyWebChromeClient extends WebChromeClient {
    }
}
