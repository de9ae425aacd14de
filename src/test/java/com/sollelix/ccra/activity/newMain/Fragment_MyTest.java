/*
 * Fetches zhangsan's profile JSON from the service at Value.setpwdcucceed and parses it with Gson
 * into a User_Bean set on the application. It then builds NewMainActivity and checks that the my
 * tab shows the name, account and exam level. Finally it checks that each of the four entries
 * opens its screen, with settings started for a result under request code 0.
 */
package com.sollelix.ccra.activity.newMain;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollelix.ccra.Harness;
import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.login.User_Bean;
import com.sollelix.ccra.activity.newMain.examlog.ExamLogActivity;
import com.sollelix.ccra.activity.newMain.mylesson.MyLessonActivity;
import com.sollelix.ccra.activity.newMain.offcache.OffCacheActivity;
import com.sollelix.ccra.activity.newMain.setting.SettingActivity;
import com.sollelix.ccra.value.Value;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Fragment_MyTest {
    @Test
    public void profileShowsUserAndOpensScreens() throws Exception {
        Harness.startService();
        try (InputStream in = new URL(Value.setpwdcucceed("zhangsan")).openStream()) {
            // The user bean is set before the activity is built, so the tab reads it when its
            // views are filled.
            Harness.login("zhangsan").user_bean = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), User_Bean.class);
        }
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        activity.findViewById(R.id.tab_my).performClick();
        // Idling the main looper runs the pending tab switch, so the profile views exist before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("张三", text(activity, R.id.name));
        assertEquals("账号:zhangsan", text(activity, R.id.loginname));
        assertEquals("报考级别:初级", text(activity, R.id.pname));

        // One shadow is reused; each getNextStartedActivity call takes one intent off the queue,
        // so each click is checked straight after it.
        ShadowActivity screen = shadowOf(activity);
        activity.findViewById(R.id.my_lesson).performClick();
        assertEquals(MyLessonActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.off_cache).performClick();
        assertEquals(OffCacheActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.exam_log).performClick();
        assertEquals(ExamLogActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.setting).performClick();
        // Settings alone is started for a result, so it is read through
        // getNextStartedActivityForResult, which also gives the request code.
        ShadowActivity.IntentForResult settings = screen.getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(0, settings.requestCode);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
