package com.sollelix.ccra.activity.exam;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollelix.ccra.Harness;
import com.sollelix.ccra.R;
import com.squareup.okhttp.ConnectionPool;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

// Paper 201: 30 minutes, 12 points; question 1 (key B) is worth 2.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ExamActivityTest {
    @Before
    public void setUp() {
        Harness.startService();
        Harness.login("zhangsan");
    }

    @Test
    public void startCountsDownSubmitShowsScoreAndTimeAndReviewShowsThem() {
        // Total points and time come from the paper and are shown before the exam starts.
        ExamActivity activity = open(false);
        assertEquals("总分:12分", text(activity, R.id.grade));
        assertEquals("时间:30分钟", text(activity, R.id.time));
        start(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.plank).getVisibility());
        // The countdown text uses full-width colons, unlike the labels.
        Harness.waitFor(() -> text(activity, R.id.count).equals("00：30：00"));
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.topic_rv);
        // Child 1 of the first question's option group is the second option, key B, so the
        // expected score is 2.
        View option = ((ViewGroup) ((ViewGroup) rv.getChildAt(0)).getChildAt(1).findViewById(R.id.group)).getChildAt(1);
        option.performClick();
        // Choosing an option relays out the list; the test waits for that before looking up the
        // submit holder.
        Harness.waitFor(() -> !rv.isLayoutRequested());
        rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.submit).performClick();
        Harness.waitFor(() -> text(activity, R.id.has).equals("得分:2分"));
        // Submitting within seconds still reports one minute, matching the getExtim value right
        // after start in the next test.
        assertEquals("用时:1分钟", text(activity, R.id.count));

        // Opening with isex true shows the result stored by the service, not a new exam.
        ExamActivity review = open(true);
        Harness.waitFor(() -> text(review, R.id.has).equals("得分:2分"));
        assertEquals("用时:1分钟", text(review, R.id.count));
        assertEquals(View.GONE, review.findViewById(R.id.plank).getVisibility());
    }

    @Test
    public void usedTimeRoundsToWholeMinutesOverThirtySecondsUp() {
        ExamActivity activity = open(false);
        start(activity);
        assertEquals(1, activity.getExtim());
        // i is the remaining time in milliseconds. With 7 min 5 s used the result is 7; at exactly
        // 30 s extra it is still 7; at 31 s it rounds up to 8.
        activity.i = (30 * 60 - 7 * 60 - 5) * 1000;
        assertEquals(7, activity.getExtim());
        activity.i = (30 * 60 - 7 * 60 - 30) * 1000;
        assertEquals(7, activity.getExtim());
        activity.i = (30 * 60 - 7 * 60 - 31) * 1000;
        assertEquals(8, activity.getExtim());
        // getExtim also writes the used time into the count label.
        assertEquals("用时:8分钟", text(activity, R.id.count));
    }

    @Test
    public void timeOutSubmitsWithTheWholeTime() {
        ExamActivity activity = open(false);
        start(activity);
        // With one second left, the next tick ends the exam and submits it: nothing is answered,
        // so the score is 0 and the used time is the full 30 minutes.
        activity.i = 1000;
        Harness.waitFor(() -> text(activity, R.id.has).equals("得分:0分"));
        assertEquals("用时:30分钟", text(activity, R.id.count));
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.topic_rv);
        Harness.waitFor(() -> !rv.isLayoutRequested());
        // After submission, the submit item is hidden.
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(3).itemView.getVisibility());
    }

    @Test
    public void unreadableSubmitReplyLetsTheExamBeSentAgain() throws Exception {
        ExamActivity activity = open(false);
        start(activity);
        // The real service's proxy port is saved so it can be restored for the resend.
        String port = System.getProperty("http.proxyPort");
        // A loopback server that answers every request with a 200 and the body "oops", which the
        // submit reply cannot be parsed from.
        HttpServer garbled = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        garbled.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 4);
            ex.getResponseBody().write("oops".getBytes());
            ex.close();
        });
        garbled.start();
        System.setProperty("http.proxyPort", String.valueOf(garbled.getAddress().getPort()));
        ConnectionPool.getDefault().evictAll(); // no kept connection to the service
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.topic_rv);
        rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.submit).performClick();
        // After the failure, the activity must show the toast and make the submit control visible
        // again.
        Harness.waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()) && !rv.isLayoutRequested()
                && rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.submit).isShown());
        garbled.stop(0);
        // The proxy points back at the service, and the pool is cleared so the resend opens a new
        // connection to it.
        System.setProperty("http.proxyPort", port);
        ConnectionPool.getDefault().evictAll();
        rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.submit).performClick();
        Harness.waitFor(() -> text(activity, R.id.has).equals("得分:0分"));
    }

    @Test
    public void leavingTheScreenStopsTheCountdown() {
        ExamActivity activity = open(false);
        start(activity);
        // Once a java.util.Timer is cancelled, schedule throws IllegalStateException, so reaching
        // fail means the countdown timer survived destroy.
        controller.pause().stop().destroy();
        try {
            activity.timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 1000);
            fail("the countdown still runs");
        } catch (IllegalStateException cancelled) {
        }
    }

    private ActivityController<ExamActivity> controller;

    private ExamActivity open(boolean isex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamActivity.class);
        intent.putExtra("id", "201");
        intent.putExtra("isex", isex);
        // Each call replaces controller, so the lifecycle test drives the activity opened last.
        controller = Robolectric.buildActivity(ExamActivity.class, intent).setup();
        ExamActivity activity = controller.get();
        // The activity loads the paper asynchronously; both the name and all four items must
        // appear before the test continues.
        Harness.waitFor(() -> text(activity, R.id.name).equals("信用风险模拟考试")
                && ((RecyclerView) activity.findViewById(R.id.topic_rv)).getChildCount() == 4);
        return activity;
    }

    /**
     * The first child of the start panel is the control that starts the exam.
     */
    private static void start(ExamActivity activity) {
        ((ViewGroup) activity.findViewById(R.id.plank)).getChildAt(0).performClick();
    }

    private static String text(ExamActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
