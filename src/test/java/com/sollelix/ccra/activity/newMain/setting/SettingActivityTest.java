/*
 * Robolectric tests drive the settings screen through clicks and check what it shows and keeps:
 * the cache size and its clearing, the clarity choice, the two network switches, the about page
 * and logging out. Every test starts the helper service, logs in through Harness and opens a fresh
 * SettingActivity with open(). Because each open() builds a new activity, a setting shows up there
 * only if the screen stored it, which is what switchesAndClarityAreKept relies on. The helpers
 * read a view's text or the resource id its image was decoded from.
 */
package com.sollelix.ccra.activity.newMain.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollelix.ccra.Harness;
import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.login.LoginActivity;
import com.sollelix.ccra.base.MyApplication;
import com.sollelix.ccra.utils.ImageUtils;
import com.sollelix.ccra.value.Value;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Before
    public void setUp() {
        // Runs before every test, since the logout and about-page steps wait on results that
        // depend on the service.
        Harness.startService();
    }

    @Test
    public void clarityCacheAboutUsAndLogOut() {
        // The download target sits in Value.getPath() and is named after the video id with a .pcm
        // suffix. Only its length is polled.
        final File video = new File(Value.getPath(), "5A1C3E7B9D2F4A6C8E0B1D3F5A7C9E2B.pcm");
        MyApplication app = Harness.login("zhangsan");
        // Clearing first means the later cache checks see only files written in this test.
        open().findViewById(R.id.cleancache).performClick(); // covers cached by earlier tests
        open().findViewById(R.id.temp2).performClick(); // 高清
        app.addDowningId("5A1C3E7B9D2F4A6C8E0B1D3F5A7C9E2B", "third");
        Harness.waitFor(() -> video.length() == 524288); // the definition-20 size

        final SettingActivity activity = open();
        // Under a kilobyte the size is shown as whole bytes plus ".0B", as cacheSizeUnits shows,
        // so the 524288 downloaded bytes are not counted as cache.
        assertTrue(text(activity, R.id.tv_cache).endsWith(".0B")); // downloads are not the cache
        activity.findViewById(R.id.cleancache).performClick();
        assertEquals("0.0B", text(activity, R.id.tv_cache));
        // Clearing the cache leaves the downloaded file at its full length.
        assertEquals(524288, video.length());

        activity.findViewById(R.id.about_us).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutUs.class.getName(), about.getComponent().getClassName());
        final ViewGroup web = (ViewGroup) Robolectric.buildActivity(AboutUs.class, about).setup().get().findViewById(R.id.web);
        // The web view is the first child of the R.id.web container. The URL is polled because
        // loading it need not happen during setup.
        Harness.waitFor(() -> "http://service.example/aboutus.html".equals(shadowOf((android.webkit.WebView) web.getChildAt(0)).getLastLoadedUrl()));

        // Cancel logs out. On success the activity finishes, starts LoginActivity and sets result
        // code 0 (RESULT_CANCELED) with a non-null result intent.
        activity.findViewById(R.id.cancel).performClick();
        Harness.waitFor(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent() != null);
    }

    @Test
    public void switchesAndClarityAreKept() {
        Harness.login("zhangsan");
        SettingActivity first = open();
        first.findViewById(R.id.wifi_watch).performClick();
        first.findViewById(R.id.wifi_watch).performClick();
        first.findViewById(R.id.wifi_down).performClick();
        first.findViewById(R.id.temp2).performClick();
        // temp1 is clicked after temp2, so temp1 is the choice that must come back blue.
        first.findViewById(R.id.temp1).performClick();
        // Clears earlier toasts so that only the one shown while reopening counts.
        ShadowToast.reset();
        SettingActivity again = open();
        assertEquals("3G\u30014G网络中，注意流量", ShadowToast.getTextOfLatestToast()); // on a mobile network
        assertEquals(R.mipmap.sw_uncheck, image(again, R.id.wifi_watch));
        assertEquals(R.mipmap.sw_check, image(again, R.id.wifi_down));
        int blue = again.getResources().getColor(R.color.my_blue);
        assertEquals(blue, ((TextView) again.findViewById(R.id.temp1)).getCurrentTextColor());
        assertTrue(blue != ((TextView) again.findViewById(R.id.temp2)).getCurrentTextColor());
        again.findViewById(R.id.wifi_down).performClick();
        ShadowToast.reset();
        open();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cacheSizeUnits() throws IOException {
        Harness.login("zhangsan");
        open().findViewById(R.id.cleancache).performClick(); // covers cached by earlier tests
        // A single file "a" in the image loader's disk cache directory is overwritten on each
        // pass, so each size replaces the one before.
        File file = new File(ImageUtils.getImageLoader().getDiskCache().getDirectory(), "a");
        int[] sizes = {200, 1536, 3 * 1024 * 1024};
        // 200 bytes plus the journal stays in 2xx bytes. 1536 / 1024 = 1.5 KB, and 3·1024·1024
        // bytes = 3.0 MB, so units step by 1024 with one decimal.
        String[] shown = {"2\\d\\d\\.0B", "1\\.5KB", "3\\.0MB"}; // plus the image cache's small journal
        for (int i = 0; i < sizes.length; i++) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[sizes[i]]);
            }
            // A new screen is opened on each pass because the size is read when the screen is set
            // up.
            String size = text(open(), R.id.tv_cache);
            assertTrue(size, size.matches(shown[i]));
        }
    }

    @Test
    public void failedLogoutToastsServiceMessage() {
        // The service does not know this user, so logging out fails. The screen then shows the
        // service's message, stays open and starts nothing.
        Harness.login("nobody");
        SettingActivity activity = open();
        activity.findViewById(R.id.cancel).performClick();
        Harness.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static SettingActivity open() {
        // setup() runs the activity through create, start and resume, so views and their listeners
        // are ready to click.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int image(Activity activity, int id) {
        // Throws ClassCastException unless the ImageView holds a BitmapDrawable. The shadow
        // reports the resource the bitmap came from.
        return shadowOf(((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap()).getCreatedFromResId();
    }
}
