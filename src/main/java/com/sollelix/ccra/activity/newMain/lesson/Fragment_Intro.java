/*
 * Shows a lesson's introduction page in a web view with JavaScript enabled, covered by a loading
 * overlay until the page finishes. setData has to run before onCreateView, because the URL is read
 * only there. The overlay is added only for a non-empty URL.
 */
package com.sollelix.ccra.activity.newMain.lesson;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sollelix.ccra.R;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class Fragment_Intro extends Fragment {

    private View view;
    private WebView webView;
    private View loading;
    private RelativeLayout rootview;
    private String url;
    private Lesson_Bean bean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_intro,container,false);
        webView= (WebView) view.findViewById(R.id.web);
        rootview= (RelativeLayout) view.findViewById(R.id.rootview);
        loading= View.inflate(getActivity(),R.layout.loading_bottom,null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        if (url!=null&&!url.isEmpty()){
            rootview.addView(loading);
        }
        webView.loadUrl(url);
        return view;
    }

    /**
     * Takes the bean's introduce field as the URL. Calling this after the view exists does not
     * reload the page.
     */
    public void setData(Lesson_Bean bean){
        this.bean=bean;
        url=bean.getIntroduce();
    }

    class MyWebViewClient extends WebViewClient{

        @Override
        public void onPageFinished(WebView view, String url) {
            // Removing the overlay here lets the page show once loading ends.
            rootview.removeView(loading);
            super.onPageFinished(view, url);
        }
    }
}
