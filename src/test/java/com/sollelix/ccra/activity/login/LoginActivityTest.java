package com.sollelix.ccra.activity.login;

import android.content.Intent;
import android.widget.EditText;

import com.sollelix.ccra.Harness;
import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.newMain.NewMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Before
    public void setUp() {
        Harness.startService();
    }

    @Test
    public void rightPasswordOpensMainScreen() {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.userName)).setText("zhangsan");
        ((EditText) activity.findViewById(R.id.passWord)).setText("123456");
        activity.findViewById(R.id.bt_login).performClick();
        Harness.waitFor(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
        assertEquals("zhangsan", activity.getMyApplication().user_bean.getLoginname());
    }
}
