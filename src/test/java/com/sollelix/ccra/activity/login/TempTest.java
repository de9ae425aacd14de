/*
 * Covers three demo screens built on DWMediaPlayer. temp downloads a video to external storage,
 * plays it and deletes it. temp_ shows a 40-row list with pull-to-refresh. temp__ switches between
 * two players at different definitions and keeps the playback position. button and find locate
 * controls by exact label. waitToast waits for a given toast. drag sends a synthetic touch
 * gesture. drmServers counts threads named DRMServer, so the test can check one is running during
 * playback and none are left after the activity is destroyed.
 */
package com.sollelix.ccra.activity.login;

import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.sollelix.ccra.Harness;
import com.sollelix.ccra.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TempTest {
    @Before
    public void setUp() {
        Harness.startService();
    }

    /**
     * Searches the whole window from the decor view by exact text, unlike findViewsWithText, which
     * also matches substrings.
     */
    private static View button(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first in child order, returning the first TextView whose whole text equals the label,
     * or null. A null result makes the caller's performClick throw NullPointerException.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Passes as soon as the latest toast equals the text, so an older toast with the same text
     * would satisfy it at once.
     */
    private static void waitToast(String text) {
        Harness.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadsPlaysAndDeletesOneVideo() {
        final temp activity = Robolectric.buildActivity(temp.class).setup().get();
        final File file = new File(Environment.getExternalStorageDirectory(), "4sd5130d7461.pcm");
        final ProgressBar bar = activity.findViewById(R.id.progressBar);
        button(activity, "下载").performClick();
        // Requiring max > 0 keeps the wait from passing before the size is known, when progress
        // and max are both 0.
        Harness.waitFor(() -> bar.getMax() > 0 && bar.getProgress() == bar.getMax());
        // The CC host serves video 4D7A… at 163840 bytes (definition 10).
        assertEquals(163840, file.length());
        // The bar's maximum is the file's byte count, so full progress means the whole file is
        // written.
        assertEquals(163840, bar.getMax());

        button(activity, "加载").performClick();
        waitToast("准备好了");
        button(activity, "播放").performClick();
        // Advances the main looper's clock by four seconds; the player's position follows that
        // clock, giving 4000 ms of a 10000 ms video.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(4000, activity.player.getCurrentPosition());
        assertEquals(10000, activity.player.getDuration());

        button(activity, "删除").performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
    }

    /**
     * Sends a vertical drag at x 50: down at fromY, four moves in equal steps, then up at toY. For
     * 100 to 500 the moves land at 200, 300, 400 and 500. All events share the time t.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void pullRefreshesOverFortyRowsUntilStopped() {
        temp_ activity = Robolectric.buildActivity(temp_.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(40, list.getAdapter().getItemCount());
        assertEquals("呵呵呵呵", ((TextView) list.getChildAt(0)).getText().toString());
        ViewGroup layout = activity.findViewById(R.id.bga);
        View header = layout.getChildAt(0);

        drag(layout, 100, 500);
        // While the drag holds, the refresh header has a positive height; the stop button then
        // collapses it back to 0.
        assertTrue(header.getLayoutParams().height > 0);
        button(activity, "停止").performClick();
        assertEquals(0, header.getLayoutParams().height);
    }

    /**
     * Counts live threads named DRMServer across the whole JVM, not only those started by this
     * activity.
     */
    private static long drmServers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> "DRMServer".equals(t.getName())).count();
    }

    @Test
    public void secondPlayerTakesOverAtHigherDefinition() {
        // The baseline is taken before the activity starts, so later checks compare against
        // threads that were already running.
        final long servers = drmServers();
        ActivityController<temp__> controller = Robolectric.buildActivity(temp__.class).setup();
        temp__ activity = controller.get();
        waitToast("准备好了");
        button(activity, "播放").performClick();
        final long played = SystemClock.uptimeMillis();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        activity.bt2.performClick();
        // The switch is complete once mediaPlayer refers to the same object as mediaPlayercopy.
        Harness.waitFor(() -> activity.mediaPlayer == activity.mediaPlayercopy);
        // Video 1E88… at definition 20 is 393216 bytes, 24 s; the copy goes on from the first's
        // position (4 s and the moments the switch took), not from 0.
        assertEquals(24000, activity.mediaPlayercopy.getDuration());
        assertEquals(SystemClock.uptimeMillis() - played, activity.mediaPlayercopy.getCurrentPosition());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A second later the position still equals the elapsed uptime, which shows the copy keeps
        // playing rather than standing still.
        assertEquals(SystemClock.uptimeMillis() - played, activity.mediaPlayercopy.getCurrentPosition());

        // The copy is now the player: 标清 (12 s) and play act on it, and a second switch works.
        activity.bt1.performClick();
        // bt1 applies to the current player, which is now the former copy, switching it to the
        // 12-second version.
        Harness.waitFor(() -> activity.mediaPlayer.getDuration() == 12000);
        button(activity, "播放").performClick();
        final long playedAgain = SystemClock.uptimeMillis();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Kept so the next switch can be told apart from the current player, because mediaPlayer
        // == mediaPlayercopy already holds before the switch.
        final DWMediaPlayer first = activity.mediaPlayer;
        activity.bt2.performClick();
        activity.bt2.performClick(); // the first of these copies is dropped
        // Both conditions are needed: equality with the copy alone is already true from the
        // earlier switch.
        Harness.waitFor(() -> activity.mediaPlayer != first && activity.mediaPlayer == activity.mediaPlayercopy);
        assertEquals(24000, activity.mediaPlayer.getDuration());
        assertEquals(SystemClock.uptimeMillis() - playedAgain, activity.mediaPlayer.getCurrentPosition());
        // During playback there is exactly one DRMServer thread more than the baseline, even after
        // three switches.
        Harness.waitFor(() -> drmServers() == servers + 1);
        controller.pause().stop().destroy();
        // Pausing, stopping and destroying the activity brings the thread count back to the
        // baseline.
        Harness.waitFor(() -> drmServers() == servers);
    }
}
