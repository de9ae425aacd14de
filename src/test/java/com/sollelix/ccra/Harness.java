package com.sollelix.ccra;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.sollelix.ccra.activity.login.User_Bean;
import com.sollelix.ccra.base.MyApplication;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import courseservice.CourseService;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: starts the course service stand-in on a free loopback port, points the JVM's HTTP
 * proxy at it (the app keeps its fixed hosts), and runs the main looper until an async reply lands.
 */
public final class Harness {
    private Harness() {
    }

    /** Starts a fresh service (data reloaded) and routes the app's HTTP through it. */
    public static void startService() {
        try {
            // Port 0 lets the service pick a free port.
            int port = CourseService.start(0);
            // These properties are JVM-wide and stay set for every later test in the same JVM.
            // Each call points them at the newest service.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(CourseService.httpsProxyPort));
            // HTTPS through the proxy is checked against CourseService.keyStore.
            System.setProperty("javax.net.ssl.trustStore", CourseService.keyStore.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "courseservice");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        // This is a wall-clock limit. idle runs the queued main-looper tasks, and the sleep gives
        // worker threads time to post their replies.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting");
    }

    /** The percentage MyProgressBar draws in the row (null when it draws none). */
    public static String progress(View row) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        row.findViewById(R.id.my_progress).draw(canvas);
        // Only the first text the bar draws is returned.
        return shadowOf(canvas).getTextHistoryCount() == 0 ? null : shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    /** A finger dragged down from the top of a refresh layout. */
    public static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The first move is intercepted and resets downY to 200. The second gives a (600 - 200) /
        // 2 = 200 px header, clamped to twice the refresh height, which reaches the refresh height
        // so release starts a refresh.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, 600, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, 600, 0));
    }

    /** The application with a logged-in user, as LoginActivity leaves it. */
    public static MyApplication login(String loginname) {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.creatcodeid();
        // loginname is spliced into the JSON unescaped, so it must not contain a quote or
        // backslash.
        app.user_bean = new Gson().fromJson("{\"loginname\":\"" + loginname + "\"}", User_Bean.class);
        return app;
    }
}
