/*
 * Robolectric tests for the play screen's MyPlayer: the progress and length texts through play,
 * pause and seek, the switch to full screen and back, and the lifetime of the progress timer. Time
 * is moved forward by idling the main looper. Results that arrive on other threads are polled with
 * Harness.waitFor. Progress timers are counted as live "Timer-" threads that were not in a
 * snapshot taken before the activity started, so threads from other tests are left out.
 */
package com.sollelix.ccra.activity.play;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollelix.ccra.Harness;
import com.sollelix.ccra.R;
import com.sollelix.ccra.view.MyPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    private static void advance(int seconds) {
        // Runs main-looper tasks due within the given seconds and moves the clock forward by that
        // much.
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
    }

    // Taps the centre play button until the prepared player accepts it, then shows the control bar.
    private static void playAndShowControls(MyPlayer player) {
        // Child 1 of MyPlayer is the centre play button. A click before the player is prepared
        // leaves it visible, so the click is repeated until the button is GONE.
        final View play = player.getChildAt(1);
        Harness.waitFor(() -> {
            play.performClick();
            return play.getVisibility() == View.GONE;
        });
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP at (1,1), with the same down time and event time, counts as a tap that
        // shows the control bar.
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    // Live progress timers (java.util.Timer threads) started after the given ones.
    private static int newTimers(Set<Thread> before) {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" plus a number. Threads alive before the
            // snapshot are ignored.
            if (t.getName().startsWith("Timer-") && t.isAlive() && !before.contains(t)) {
                n++;
            }
        }
        return n;
    }

    private static Set<Thread> timers() {
        // Copies the set of live threads so it does not change as threads start and stop.
        return new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, not its superclasses, and
        // throws NoSuchFieldException if the field is missing.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void waitText(final TextView view, final String text) {
        Harness.waitFor(() -> text.equals(view.getText().toString()));
    }

    @Test
    public void playsConfiguredVideoWithPauseSeekAndFullScreen() {
        Harness.startService();
        Set<Thread> before = timers();
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class).setup().get();
        MyPlayer player = activity.findViewById(R.id.myPlayer);
        View layout = (View) player.getParent();
        playAndShowControls(player);
        TextView progress = player.findViewById(R.id.progress);
        TextView max = player.findViewById(R.id.max);

        // /player names video 5A1C…: 262144 bytes, 16 s in the player stand-in.
        advance(5);
        // After 5 s of playing, the progress text reads "00:05".
        waitText(progress, "00:05");
        assertEquals("00:16", max.getText().toString());

        player.findViewById(R.id.startOrStop).performClick();
        advance(5);
        // Paused for 5 s, then played for 2 s more: 5 + 2 = 7 gives "00:07", so paused time is not
        // counted.
        player.findViewById(R.id.startOrStop).performClick();
        advance(2);
        waitText(progress, "00:07");

        SeekBar seekBar = player.findViewById(R.id.sb);
        // SeekBar progress is in milliseconds (12000 → "00:12"). setProgress alone does not seek,
        // so the stop-tracking callback is called directly, as when a drag ends.
        seekBar.setProgress(12000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        waitText(progress, "00:12");

        player.findViewById(R.id.screen_all).performClick();
        // Full screen asks for landscape and moves the player onto the window's decor view.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertSame(activity.getWindow().getDecorView(), player.getParent());
        // Full screen builds a new player that starts from the beginning once prepared.
        playAndShowControls(player);
        advance(3);
        // The rebuilt player is at "00:03" after 3 s, which starts from zero and not from the
        // earlier 12 s.
        waitText(progress, "00:03");

        player.findViewById(R.id.screen_all).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertSame(layout, player.getParent());
        // Each rebuilt player's timer replaces the last one's: one progress timer runs.
        playAndShowControls(player);
        // Polls until exactly one timer started by this test is alive.
        Harness.waitFor(() -> newTimers(before) == 1);
    }

    @Test
    public void playerErrorAfterPlayStopsTheProgressTimer() throws Exception {
        Harness.startService();
        Set<Thread> before = timers();
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class).setup().get();
        MyPlayer player = activity.findViewById(R.id.myPlayer);
        playAndShowControls(player);
        // Waits for the timer that the started playback runs.
        Harness.waitFor(() -> newTimers(before) == 1);

        // The player reports an error while playing: it is released, and its timer must not read it.
        MediaPlayer mp = (MediaPlayer) field(field(activity, "presenter"), "mediaPlayer");
        ((MediaPlayer.OnErrorListener) field(mp, "onErrorListener")).onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        // The condition can only be true after two seconds have passed. The wait then ends once
        // none of the timer threads this test started is alive.
        long end = System.currentTimeMillis() + 2000;
        Harness.waitFor(() -> System.currentTimeMillis() > end && newTimers(before) == 0);
    }
}
