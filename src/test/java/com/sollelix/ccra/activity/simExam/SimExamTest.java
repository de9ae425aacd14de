/*
 * Tests the two modes of SimExam, chosen by the boolean "isex" extra. In review mode the detail
 * page is loaded with the user name and id, and the plank is hidden. In exam mode the exam page is
 * loaded, the plank is shown and a JavaScript bridge named "myAndroid" is registered. The bridge's
 * hide, show and toast calls only take effect once the main looper runs. Clicking the plank's
 * first child runs CountDown() in the page.
 */
package com.sollelix.ccra.activity.simExam;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
public class SimExamTest {
    @Test
    public void loadsExamPagesWithBridgeAndStartRunsCountDown() {
        Harness.login("zhangsan");
        SimExam review = open(true);
        // The review URL carries both the logged-in user's name and the exam id from the intent.
        assertEquals("file:///android_asset/exam/simulate-exam-detail.html?name=zhangsan&id=201", web(review).getLastLoadedUrl());
        assertEquals(View.GONE, review.findViewById(R.id.plank).getVisibility());

        SimExam exam = open(false);
        ShadowWebView web = web(exam);
        assertEquals("file:///android_asset/exam/simulate-exam.html?id=201", web.getLastLoadedUrl());
        View plank = exam.findViewById(R.id.plank);
        assertEquals(View.VISIBLE, plank.getVisibility());
        // The shadow keeps each object added under its interface name, so the bridge can be called
        // directly as the page would.
        SimExam.DemoJavaScriptInterface bridge = (SimExam.DemoJavaScriptInterface) web.getJavascriptInterface("myAndroid");
        assertEquals("zhangsan", bridge.getName());
        bridge.hide();
        // Idling the main looper is what makes the effect of hide() visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, plank.getVisibility());
        bridge.show();
        bridge.toast("交卷成功");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, plank.getVisibility());
        assertEquals("交卷成功", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) plank).getChildAt(0).performClick();
        // The start button talks to the page by loading a javascript: URL.
        assertEquals("javascript:CountDown()", web.getLastLoadedUrl());
    }

    private static SimExam open(boolean isex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimExam.class);
        intent.putExtra("isex", isex);
        intent.putExtra("id", "201");
        // Every test opens exam "201".
        return Robolectric.buildActivity(SimExam.class, intent).setup().get();
    }

    private static ShadowWebView web(SimExam activity) {
        // The WebView is the first child of the R.id.web container.
        return shadowOf((WebView) ((ViewGroup) activity.findViewById(R.id.web)).getChildAt(0));
    }
}
