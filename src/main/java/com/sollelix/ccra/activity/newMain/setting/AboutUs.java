/*
 * Shows an about page in a WebView with JavaScript enabled. On create it requests JSON from a
 * fixed service address through HttpUtils, with a loading indicator added. The response callback
 * reads the "url" field and posts loadUrl through the activity's handler.
 */
package com.sollelix.ccra.activity.newMain.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sollelix.ccra.R;
import com.sollelix.ccra.base.BaseActivity;
import com.sollelix.ccra.utils.HttpUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

public class AboutUs extends BaseActivity {

    private WebView webView;
    private String url;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        webView = (WebView) findViewById(R.id.web);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A WebViewClient is set so that pages opened from links load in this view.
        webView.setWebViewClient(new WebViewClient());

        HttpUtils.getInit("http://service.example/aboutus").addloading(this).newCall(new HttpUtils.MyCallBack() {

            @Override
            public void failure(Request request) {

            }

            @Override
            public void CallBackResponse(Response response) {
                try {
                    // string() reads the whole body. If the JSON has no "url" field, getString
                    // throws, the exception is printed, and no page is loaded.
                    String body = response.body().string();
                    JSONObject job = new JSONObject(body);
                    url = job.getString("url");
                    // loadUrl is posted through the activity's handler instead of being called
                    // inside the callback.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(url);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


}
