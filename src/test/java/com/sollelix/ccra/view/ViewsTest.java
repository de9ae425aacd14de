/*
 * Checks three custom views on a Robolectric activity. MyProgressBar draws onto a Canvas that
 * records drawArc and drawText calls, MyNetFailView's retry button is clicked, and
 * MyLoadingView_'s rotation is read while the main looper clock is advanced by hand.
 */
package com.sollelix.ccra.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.sollelix.ccra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void progressBarDrawsArcAndPercentOnceBothValuesAreSet() {
        MyProgressBar bar = new MyProgressBar(activity);
        bar.layout(0, 0, 100, 100);
        final List<String> drawn = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                drawn.add(oval.width() + " " + startAngle + " " + sweepAngle + " " + Integer.toHexString(paint.getColor()));
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        bar.setProgress(30);
        bar.draw(canvas);
        // With only the progress set, nothing is drawn.
        assertEquals(0, drawn.size());

        bar.setMaxProgress(120);
        bar.draw(canvas);
        String gray = Integer.toHexString(activity.getResources().getColor(R.color.my_gray));
        // 30 of 120 gives 25%, and 360 × 30 / 120 = 90 degrees of arc from 270, drawn over a full
        // ring in my_gray.
        assertEquals(Arrays.asList("90.0 270.0 360.0 " + gray, "90.0 270.0 90.0 ff0076c1", "25%"), drawn); // the arc above the ring
    }

    @Test
    public void netFailViewCallsRetryListener() {
        MyNetFailView view = new MyNetFailView(activity);
        // A click before any listener is set must not throw, and it is not counted later.
        view.findViewById(R.id.again).performClick();
        final int[] retries = new int[1];
        view.setAdainClickListener(() -> retries[0]++);
        view.findViewById(R.id.again).performClick();
        assertEquals(1, retries[0]);
    }

    /**
     * Advances the main looper in 10 ms slices so each animation frame runs at its own time.
     */
    private static void step(int ms) {
        for (int i = 0; i < ms; i += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void loadingViewTurnsOncePer800msFor51Turns() {
        // Pausing the choreographer ties frames to the looper clock that step moves.
        ShadowChoreographer.setPaused(true);
        MyLoadingView_ view = new MyLoadingView_(activity);
        activity.setContentView(view);
        step(50);
        assertEquals(-360, view.getRotation(), 15);
        step(200);
        assertEquals(-270, view.getRotation(), 15);
        step(800 * 10);
        // 8250 ms is ten full turns past 250 ms, so the angle repeats.
        assertEquals(-270, view.getRotation(), 15);
        step(800 * 41);
        // 250 + 8000 + 32800 = 41050 ms exceeds 51 × 800 = 40800, so the animation has ended,
        // resting at 0.
        assertEquals(0, view.getRotation(), 0.01);
    }
}
