package com.sollelix.ccra.base;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        long time = Long.parseLong(app.codeid.substring(0, String.valueOf(after).length()));
        assertTrue(app.codeid, time >= before && time <= after);
    }
}
