/*
 * Tests ExamLogActivity's list of submitted exams. One test first posts an exam for zhangsan
 * straight to the service, then checks the single row's title and time format, and that clicking
 * it opens SimExam in review mode for paper 201. The other logs in as lisi, who has no
 * submissions, and waits for the nodata view.
 */
package com.sollelix.ccra.activity.newMain.examlog;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sollelix.ccra.Harness;
import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.simExam.SimExam;
import com.sollelix.ccra.value.Value;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExamLogActivityTest {
    @Before
    public void setUp() {
        Harness.startService();
    }

    @Test
    public void submittedExamIsListedAndOpensReview() throws Exception {
        // The submission is posted straight to the service rather than through the app, so the log
        // already has one entry when the activity loads.
        HttpURLConnection post = (HttpURLConnection) new URL(Value.topic()).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = post.getOutputStream()) {
            out.write("{\"uname\":\"zhangsan\",\"pid\":201,\"extime\":3,\"exam\":[{\"qbid\":1,\"correctkey\":\"B\"}]}".getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for its status, so the exam is stored before
        // the activity asks for the log.
        assertEquals(200, post.getResponseCode());
        Harness.login("zhangsan");
        ExamLogActivity activity = Robolectric.buildActivity(ExamLogActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        Harness.waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("信用风险模拟考试", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The time is shown as a date and a minute-precision clock after the label, for example
        // 时间:2020-01-31 09:05.
        assertTrue(((TextView) row.findViewById(R.id.time)).getText().toString().matches("时间:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(View.GONE, activity.findViewById(R.id.nodata).getVisibility());
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimExam.class.getName(), next.getComponent().getClassName());
        // The posted pid 201 becomes the string extra id, and isex true opens the paper for
        // review.
        assertEquals("201", next.getStringExtra("id"));
        assertTrue(next.getBooleanExtra("isex", false));
    }

    @Test
    public void noExamsShowsNoDataView() {
        Harness.login("lisi");
        final ExamLogActivity activity = Robolectric.buildActivity(ExamLogActivity.class).setup().get();
        // lisi has no submitted exams, so the empty list brings up the nodata view.
        Harness.waitFor(() -> activity.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
    }
}
