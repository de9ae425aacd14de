/*
 * Shows a simulated exam as a bundled HTML page in a WebView from the imported smtt SDK. The isex
 * extra picks the page, and the id extra (plus the login name, for isex) goes into the query
 * string. The page calls back through the myAndroid bridge to read the login name, show toasts and
 * show or hide the plank view, with each UI change posted to the main-thread handler. start() runs
 * the page's CountDown() function, and JavaScript alerts are confirmed without a dialog.
 */
package com.sollelix.ccra.activity.simExam;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.sollelix.ccra.R;
import com.sollelix.ccra.base.BaseActivity;
import com.sollelix.ccra.utils.ToastUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

//模拟考试
public class SimExam extends BaseActivity {
    
    private String id;
    private WebView webView;
    private View plank;
    /**
     * Created in onCreate on the main thread, so runnables posted to it touch views on the UI
     * thread.
     */
    private Handler handler;
    private boolean isex;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_exam);
        setWinColor(R.color.my_blue_);
        handler = new Handler();
        id = getIntent().getStringExtra("id");
        // The launching Intent must carry extras, since getExtras() returns null when there are
        // none.
        isex = getIntent().getExtras().getBoolean("isex");
        webView = (WebView) findViewById(R.id.web);
        plank = findViewById(R.id.plank);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webView.setWebChromeClient(new MyWebChromeClient());
        // Pages reach these methods as myAndroid.getName(), myAndroid.toast(s), myAndroid.show()
        // and myAndroid.hide().
        webView.addJavascriptInterface(new DemoJavaScriptInterface(), "myAndroid");
        if (isex){
            webView.loadUrl("file:///android_asset/exam/simulate-exam-detail.html?name="+getMyApplication().user_bean.getLoginname()+"&id=" + id);
            // In isex mode the plank starts hidden. Otherwise it keeps its layout visibility until
            // the page calls show() or hide().
            plank.setVisibility(View.GONE);
        }else {
            webView.loadUrl("file:///android_asset/exam/simulate-exam.html?id=" + id);
        }
    }
    
    class DemoJavaScriptInterface {
        
        @JavascriptInterface
        public String getName() {
            
            return getMyApplication().user_bean.getLoginname();
        }
        
        @JavascriptInterface
        public void toast(final String s) {
            // Bridge methods can be called off the UI thread, so the toast is posted to the main
            // handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.makeText(getBaseContext(), s);
                }
            });
        }
        
        @JavascriptInterface
        public void show() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    plank.setVisibility(View.VISIBLE);
                }
            });
            
        }
        
        @JavascriptInterface
        public void hide() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    plank.setVisibility(View.GONE);
                }
            });
        }
        
    }

    public void plank(View view) {

    }

    public void start(View view) {
        // Runs CountDown() inside the currently loaded page, so that page must already define it.
        webView.loadUrl("javascript:CountDown()");
    }

    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirming the alert and returning true marks it handled, so no alert dialog
            // appears.
            result.confirm();
            return true;
        }
    }
}
