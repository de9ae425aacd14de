/*
 * Follows NewMainActivity from start to logout. It checks the content view fits the system windows
 * and the update dialog appears. It checks the two fragments tagged "find" and "my" swap
 * visibility when the tabs are clicked. It then checks the settings round trip: a cancelled result
 * leaves the screen open, while the result SettingActivity sets from its cancel button makes the
 * main activity finish.
 */
package com.sollelix.ccra.activity.newMain;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.ViewGroup;

import com.sollelix.ccra.Harness;
import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.newMain.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {
    @Test
    public void tabsUpdateDialogAndLogout() {
        Harness.startService();
        Harness.login("zhangsan");
        final NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // below the translucent status bar
        assertTrue(((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).getFitsSystemWindows());
        // The update dialog appears after a check done in the background, so the test waits for
        // it.
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Fragment find = main.getFragmentManager().findFragmentByTag("find");
        Fragment my = main.getFragmentManager().findFragmentByTag("my");
        assertTrue(find instanceof Fragment_Find && my instanceof Fragment_My);
        // The find tab shows first and my starts hidden.
        assertTrue(!find.isHidden() && my.isHidden());

        main.findViewById(R.id.tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find.isHidden() && !my.isHidden());
        main.findViewById(R.id.tab_find).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!find.isHidden() && my.isHidden());
        // Switching tabs opens no further dialog; only the update dialog has been shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        main.findViewById(R.id.setting).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(0, request.requestCode);
        // RESULT_CANCELED with no data leaves the main activity running.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(main.isFinishing());
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, request.intent).setup().get();
        setting.findViewById(R.id.cancel).performClick();
        Harness.waitFor(setting::isFinishing);
        // Handing SettingActivity's own result code and intent back to main makes main finish, so
        // the cancel button there sets a result that main answers by closing.
        shadowOf(main).receiveResult(request.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertTrue(main.isFinishing());
    }
}
