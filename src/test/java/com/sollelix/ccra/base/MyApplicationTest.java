/*
 * Checks two pieces of MyApplication behaviour: creatcodeid builds a codeid whose leading digits
 * are the clock time in milliseconds, and setWinBitmap copes when the status bar height is -1.
 */
package com.sollelix.ccra.base;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Test
    public void codeidIsTimeFilledToSixteenDigitsThenAndroid() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        long before = System.currentTimeMillis();
        app.creatcodeid();
        long after = System.currentTimeMillis();
        assertTrue(app.codeid, app.codeid.matches("\\d{16}_android"));
        // Only as many leading digits as the clock value has are read as the time; the rest of the
        // sixteen are not checked.
        long time = Long.parseLong(app.codeid.substring(0, String.valueOf(after).length()));
        assertTrue(app.codeid, time >= before && time <= after);
    }

    /** A device where the status bar height cannot be looked up. */
    public static class NoStatusHeight extends BaseActivity {
        @Override
        public int getStatusHeight() {
            return -1;
        }
    }

    @Test
    public void statusBarImageWithoutKnownHeightIsUsedWhole() {
        // There is no assertion: the test passes as long as setWinBitmap does not throw with a 4x8
        // image.
        Robolectric.buildActivity(NoStatusHeight.class).setup().get()
                .setWinBitmap(Bitmap.createBitmap(4, 8, Bitmap.Config.ARGB_8888));
    }
}
