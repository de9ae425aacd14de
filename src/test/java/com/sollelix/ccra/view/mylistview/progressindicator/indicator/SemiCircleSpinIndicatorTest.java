/*
 * Draws a SemiCircleSpinIndicator into a recording Canvas to check the arc it paints over its
 * target's bounds. It then runs the animation on a paused choreographer and reads the target's
 * rotation.
 */
package com.sollelix.ccra.view.mylistview.progressindicator.indicator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SemiCircleSpinIndicatorTest {
    @Test
    public void drawsRightSemicircleAndSpinsTargetEvery600ms() {
        View target = new View(RuntimeEnvironment.getApplication());
        target.layout(0, 0, 80, 60);
        SemiCircleSpinIndicator indicator = new SemiCircleSpinIndicator();
        indicator.setTarget(target);
        final String[] arc = new String[1];
        indicator.draw(new Canvas(Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                // Only the last arc drawn is kept.
                arc[0] = oval + " " + startAngle + " " + sweepAngle + " " + useCenter;
            }
        }, new Paint());
        // The arc spans the target's full 80x60 bounds, from -60 degrees over 120, without the
        // centre.
        assertEquals(new RectF(0, 0, 80, 60) + " -60.0 120.0 false", arc[0]);

        ShadowChoreographer.setPaused(true);
        indicator.createAnimation();
        // Half way through each 600 ms turn the target is upside down (eased in and out).
        for (int ms = 10; ms <= 300 + 600; ms += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (ms == 300) assertEquals(180, target.getRotation(), 25);
        }
        // 900 ms is 1.5 periods, so the target is upside down again.
        assertEquals(180, target.getRotation(), 25);
    }
}
