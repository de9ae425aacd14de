/*
 * Walks the phone-based password reset in ChangePWActivity. The same two fields, et_top and
 * et_bottom, first take the phone number and SMS code, and after verification take the new
 * password twice. The hint of et_top shows which step is on screen. setUp finds the next button by
 * its label once. click asserts the toast that follows a click by watching the toast count.
 * verifyPhone fills in the phone and its SMS code, then waits for the password step.
 */
package com.sollelix.ccra.activity.login.findPW;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sollelix.ccra.Harness;
import com.sollelix.ccra.R;
import com.sollelix.ccra.value.Value;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;

import courseservice.CourseService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangePWActivityTest {
    /**
     * Eleven digits; phoneChecksRefused drops one digit to get the format error.
     */
    private static final String PHONE = "13800000001";
    private ChangePWActivity activity;
    /**
     * Held from setUp because the button's label changes on the success step, so it can no longer
     * be found by its first text.
     */
    private Button next;

    @Before
    public void setUp() {
        Harness.startService();
        activity = Robolectric.buildActivity(ChangePWActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "下一步", View.FIND_VIEWS_WITH_TEXT);
        next = (Button) found.get(0);
    }

    private EditText edit(int id) {
        return (EditText) activity.findViewById(id);
    }

    private void click(View view, String toast) {
        final int n = ShadowToast.shownToastCount();
        view.performClick();
        Harness.waitFor(() -> ShadowToast.shownToastCount() > n);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private void verifyPhone() {
        edit(R.id.et_top).setText(PHONE);
        // The code typed is the one CourseService.sms returns for PHONE, so verification succeeds
        // without reading a real message.
        edit(R.id.et_bottom).setText(CourseService.sms(PHONE));
        next.performClick();
        Harness.waitFor(() -> "新密码".equals(edit(R.id.et_top).getHint().toString()));
    }

    @Test
    public void smsCodeResetsPassword() throws Exception {
        edit(R.id.et_top).setText(PHONE);
        click(edit(R.id.et_code), "验证码已发送");
        // While the countdown runs, the code button's text shows the seconds left, from 0 to 59.
        Harness.waitFor(() -> edit(R.id.et_code).getText().toString().matches("获取中\\.\\.[1-5]?[0-9]秒"));
        verifyPhone();
        assertEquals(View.GONE, edit(R.id.et_code).getVisibility());
        // Back returns to the phone step: the phone hint and the code button come back.
        activity.findViewById(R.id.back).performClick();
        assertEquals("请输入手机号", edit(R.id.et_top).getHint().toString());
        assertEquals(View.VISIBLE, edit(R.id.et_code).getVisibility());
        verifyPhone();
        String port = System.getProperty("http.proxyPort");
        // Port 0 binds a free port, and closing the socket leaves a port with no listener. Plain
        // HTTP through the proxy then fails, so the password change only succeeds over HTTPS.
        try (ServerSocket closed = new ServerSocket(0)) { // plain HTTP is down: the password goes over HTTPS
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        // Pooled connections could still reach the earlier proxy, so they are evicted for the new
        // port to take effect.
        ConnectionPool.getDefault().evictAll();
        click(next, "密码不能为空");
        // The password holds a slash, spaces, a question mark and a hash, all of which must be
        // escaped in a URL; the direct login below checks they reach the server intact.
        edit(R.id.et_top).setText("6/5 4?3#21");
        edit(R.id.et_bottom).setText("6/5 4?3#21");
        next.performClick();
        // The back control turning invisible marks the success step.
        Harness.waitFor(() -> activity.findViewById(R.id.back).getVisibility() == View.INVISIBLE);
        // The proxy port is restored before the direct login below, which goes over plain HTTP.
        System.setProperty("http.proxyPort", port);
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "密码修改成功", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertEquals("立即登录", next.getText().toString());
        String login = new OkHttpClient().newCall(new Request.Builder()
                .url(Value.getLoginUrl("t", "", "zhangsan", "6/5 4?3#21", "")).build()).execute().body().string();
        assertTrue(login, login.contains("登录成功"));
        next.performClick();
        // On the success step the relabelled button closes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneChecksRefused() {
        click(edit(R.id.et_code), "请输入手机号");
        edit(R.id.et_top).setText("1380000000");
        click(edit(R.id.et_code), "请输入正确手机号");
        edit(R.id.et_top).setText(PHONE);
        click(next, "请输入验证码");
        edit(R.id.et_bottom).setText("000000");
        click(next, "验证码错误");
        // After a wrong code the field is emptied, so its hint shows again.
        assertEquals("请输入验证码", edit(R.id.et_bottom).getHint().toString());
    }
}
