/*
 * Drives the first-login path for user lisi from LoginActivity to SetNewWord, then
 * SetNewWordSucceed, then the main screen. Logging in with the initial password starts SetNewWord
 * rather than the main screen. The test keeps that intent and builds SetNewWord from it so the
 * page sees the extras the login passed. After the new password is confirmed, a direct HTTP login
 * shows the server's ispwd flag is now "0", and the success page's profile fields are checked.
 * click, text and next are the shared lookups: a view by its label, the text of a TextView, and
 * the next started activity.
 */
package com.sollelix.ccra.activity.findpassword;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollelix.ccra.Harness;
import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.login.LoginActivity;
import com.sollelix.ccra.activity.newMain.NewMainActivity;
import com.sollelix.ccra.value.Value;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetNewWordTest {
    /**
     * Clicks the first view whose text matches; found.get(0) throws IndexOutOfBoundsException if
     * no view carries the text.
     */
    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started activity from the shadow and asserts its class. It returns the intent
     * so the test can build that screen with the same extras.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void firstLoginSetsPasswordAndShowsProfile() throws Exception {
        Harness.startService();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText("lisi");
        ((EditText) login.findViewById(R.id.passWord)).setText("000000");
        login.findViewById(R.id.bt_login).performClick();
        // The login reply arrives in the background, so the started intent is only read once the
        // activity is finishing.
        Harness.waitFor(login::isFinishing);
        Intent intent = next(login, SetNewWord.class);
        // FindPassWord is checked on its own here, and its next button must also lead to
        // SetNewWord.
        FindPassWord find = Robolectric.buildActivity(FindPassWord.class).setup().get();
        click(find, "下一步");
        next(find, SetNewWord.class);

        // Built from the login's intent, so the user name it shows comes from what the login
        // handed over.
        SetNewWord set = Robolectric.buildActivity(SetNewWord.class, intent).setup().get();
        assertEquals("李四", text(set, R.id.uname));
        ((EditText) set.findViewById(R.id.passWord)).setText("111111");
        ((EditText) set.findViewById(R.id.passWord_)).setText("111111");
        click(set, "确定");
        Harness.waitFor(set::isFinishing);
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        // A fresh client logs in directly with the new password to confirm the server stored it.
        // The reply doubles as the assertion message, so a failure prints it.
        String reply = new OkHttpClient().newCall(new Request.Builder()
                .url(Value.getLoginUrl("t", "", "lisi", "111111", "")).build()).execute().body().string();
        assertTrue(reply, reply.contains("\"ispwd\":\"0\""));

        // next both asserts the target class and supplies the intent, so the success page receives
        // the extras SetNewWord passed on.
        SetNewWordSucceed done = Robolectric.buildActivity(SetNewWordSucceed.class, next(set, SetNewWordSucceed.class)).setup().get();
        assertEquals("110101199202022345", text(done, R.id.idcard));
        assertEquals("女", text(done, R.id.sex));
        assertEquals("硕士", text(done, R.id.education));
        assertEquals("中级", text(done, R.id.pname));
        click(done, "进入首页");
        next(done, NewMainActivity.class);
    }
}
