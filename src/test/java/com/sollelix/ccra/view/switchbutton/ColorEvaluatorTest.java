/*
 * Checks that ColorEvaluator blends each channel separately and returns an opaque color.
 */
package com.sollelix.ccra.view.switchbutton;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ColorEvaluatorTest {
    @Test
    public void interpolatesEachChannelAndDropsAlpha() {
        ColorEvaluator evaluator = new ColorEvaluator();
        // 255 + (int)(0.5 × -255) = 128 and 0 + (int)(127.5) = 127, consistent with truncating the
        // difference before adding it to the start.
        assertEquals(Color.rgb(128, 100, 127), (int) evaluator.evaluate(0.5f, Color.rgb(255, 0, 0), Color.rgb(0, 200, 255)));
        // Alpha 0x40 in both inputs comes back as opaque.
        assertEquals(Color.rgb(255, 0, 0), (int) evaluator.evaluate(0f, 0x40FF0000, 0x400000FF));
        assertEquals(Color.rgb(0, 0, 255), (int) evaluator.evaluate(1f, 0x40FF0000, 0x400000FF));
    }
}
