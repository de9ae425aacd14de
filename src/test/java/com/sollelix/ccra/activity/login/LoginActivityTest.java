/*
 * Exercises LoginActivity against the service that Harness starts before every test. It covers the
 * splash overlay, remembering the user name, the captcha image, the checks on empty fields, and
 * the captcha demanded after repeated failed logins. setUp builds a fresh activity for each test.
 * type fills a field by id. loginExpecting clicks login and asserts the toast that answers it.
 */
package com.sollelix.ccra.activity.login;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollelix.ccra.Harness;
import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.newMain.NewMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import courseservice.CourseService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Rebuilt in setUp for each test. It is reassigned partway through the remember test so that
     * type and the waiting lambdas act on the second instance.
     */
    private LoginActivity activity;

    @Before
    public void setUp() {
        Harness.startService();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Records the toast count before clicking and waits for it to rise, so a toast left over from
     * an earlier step cannot pass as the reply to this click.
     */
    private void loginExpecting(String toast) {
        final int n = ShadowToast.shownToastCount();
        activity.findViewById(R.id.bt_login).performClick();
        Harness.waitFor(() -> ShadowToast.shownToastCount() > n);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Counts views whose text contains "CCRA": 1 while the splash is up, 0 once it is removed.
     */
    private int splashViews() {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "CCRA", View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }

    @Test
    public void splashThenRememberedLoginOpensMainScreen() {
        assertEquals(1, splashViews());
        // idleFor advances the main looper's simulated clock by two seconds rather than sleeping,
        // which is enough for the splash to go.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, splashViews());
        // This click ticks the remember box, so a LoginActivity built after the login starts with
        // zhangsan already in the name field.
        activity.findViewById(R.id.isrem).performClick();
        type(R.id.userName, "zhangsan");
        type(R.id.passWord, "123456");
        activity.findViewById(R.id.bt_login).performClick();
        Harness.waitFor(() -> activity.isFinishing());
        assertEquals(NewMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("zhangsan", ((EditText) again.findViewById(R.id.userName)).getText().toString());

        activity = again; // unticked, the name is forgotten
        // On the new instance the box starts ticked, so this click unticks it, and the prefilled
        // name is used for this login.
        activity.findViewById(R.id.isrem).performClick();
        type(R.id.passWord, "123456");
        activity.findViewById(R.id.bt_login).performClick();
        Harness.waitFor(() -> activity.isFinishing());
        again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", ((EditText) again.findViewById(R.id.userName)).getText().toString());
        // The unticked state is confirmed by the resource id the left compound drawable was
        // created from.
        assertEquals(R.mipmap.unrem, shadowOf(((TextView) again.findViewById(R.id.isrem)).getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void getCodeShowsCaptchaOfTypedName() {
        type(R.id.userName, "zhangsan");
        // With a name typed, clicking getCode fetches a captcha, and the parent row becomes
        // visible once the image is set.
        activity.findViewById(R.id.getCode).performClick();
        Harness.waitFor(() -> activity.findViewById(R.id.parent).getVisibility() == View.VISIBLE);
        BitmapDrawable image = (BitmapDrawable) activity.findViewById(R.id.getCode).getBackground();
        assertEquals(100, image.getBitmap().getWidth());
        // A non-null answer for the application's codeid shows that the stored id belongs to a
        // captcha the service issued.
        assertNotNull(CourseService.captcha(activity.getMyApplication().codeid));
    }

    @Test
    public void emptyFieldsRefused() {
        // The name is checked before the password, so the password message appears only once a
        // name is typed.
        loginExpecting("用户名不能为空");
        type(R.id.userName, "zhangsan");
        loginExpecting("密码不能为空");
    }

    @Test
    public void captchaDemandedAfterFailures() {
        type(R.id.userName, "zhangsan");
        type(R.id.passWord, "1");
        loginExpecting("用户名或密码错误");
        loginExpecting("用户名或密码错误");
        // After two failed logins the captcha row is still hidden; the third failure reveals it.
        assertEquals(View.GONE, activity.findViewById(R.id.parent).getVisibility());
        loginExpecting("用户名或密码错误");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.parent).getVisibility());
        type(R.id.passWord, "123456");
        // Once the captcha row is showing, a correct password alone is refused until a code is
        // entered.
        loginExpecting("验证码不能为空");
        type(R.id.code, "0000");
        loginExpecting("验证码错误");
        // Typing the service's answer for the stored codeid lets the login through to the main
        // screen.
        type(R.id.code, CourseService.captcha(activity.getMyApplication().codeid));
        activity.findViewById(R.id.bt_login).performClick();
        Harness.waitFor(() -> activity.isFinishing());
        assertEquals(NewMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
