/*
 * Checks that examNew loads a local exam page into a WebView and picks the page from the boolean
 * "isex" extra. It also checks the JavaScript bridge registered as "myAndroid", which returns the
 * logged-in user's name and shows toasts. open builds a fully set-up activity from an intent
 * carrying id "202". web reaches the WebView's shadow so the last loaded URL and the registered
 * interface can be read.
 */
package com.sollelix.ccra.activity.examNew;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sollelix.ccra.Harness;
import com.sollelix.ccra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExamNewTest {
    @Test
    public void loadsExercisePagesWithBridge() {
        Harness.login("zhangsan");
        ShadowWebView web = web(open(false));
        assertEquals("file:///android_asset/exam/exam.html?id=202", web.getLastLoadedUrl());
        // The bridge is looked up by the name the page scripts use, and the cast fails if an
        // object of another type was registered under that name.
        examNew.DemoJavaScriptInterface bridge = (examNew.DemoJavaScriptInterface) web.getJavascriptInterface("myAndroid");
        assertEquals("zhangsan", bridge.getName());
        bridge.toast("交卷成功");
        // The toast the bridge posts only shows once the main looper runs its queued work, so the
        // looper is idled before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("交卷成功", ShadowToast.getTextOfLatestToast());

        // With isex true the detail page loads instead, and its query carries the logged-in name
        // as well as the id.
        assertEquals("file:///android_asset/exam/exam-detail.html?name=zhangsan&id=202", web(open(true)).getLastLoadedUrl());
    }

    private static examNew open(boolean isex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), examNew.class);
        intent.putExtra("id", "202");
        intent.putExtra("isex", isex);
        return Robolectric.buildActivity(examNew.class, intent).setup().get();
    }

    private static ShadowWebView web(examNew activity) {
        // The WebView is the first child of the R.id.web container, not the container itself, so
        // getChildAt(0) must stay in step with how the activity adds the view.
        return shadowOf((WebView) ((ViewGroup) activity.findViewById(R.id.web)).getChildAt(0));
    }
}
