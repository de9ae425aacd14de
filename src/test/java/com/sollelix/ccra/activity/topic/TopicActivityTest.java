/*
 * Tests the question screen for paper 202, both while answering ("isex" false) and in review
 * ("isex" true). They check the choice rules, the marks and score after submitting, and sending
 * again after a failed submit. The recycler holds four rows, the three questions and a submit row
 * at position 3. open() waits until all four are laid out, so rows can be reached by adapter
 * position. The state of each option is read from the resource id of its check icon. Before each
 * test the service is started and a user is logged in.
 */
package com.sollelix.ccra.activity.topic;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollelix.ccra.Harness;
import com.sollelix.ccra.R;
import com.squareup.okhttp.ConnectionPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TopicActivityTest {
    @Before
    public void setUp() {
        Harness.startService();
        Harness.login("zhangsan");
    }

    // Paper 202: single choice (key A), multiple choice (key AB), true/false (key B).
    @Test
    public void submitMarksWrongAnswersRedWithKeysAndReviewShowsThem() {
        RecyclerView rv = open(false);
        // Question 0 gets B against key A, which is wrong. Question 1 gets A and B, matching AB.
        // Question 2 gets option 1, matching key B.
        click(rv, 0, 1);
        click(rv, 1, 0);
        click(rv, 1, 1);
        click(rv, 2, 1);
        rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.submit).performClick();
        // Polled until layout settles and the wrong choice on question 0 shows red_checked.
        Harness.waitFor(() -> !rv.isLayoutRequested() && icon(option(rv, 0, 1)) == R.mipmap.red_checked);
        assertMarks(rv);
        assertEquals("正确答案: A", real(rv, 0));
        assertEquals("得分:10分", screen(rv, R.id.total));

        // Review reloads the saved answers. It shows the same marks plus the key for question 1,
        // and hides the submit row.
        RecyclerView review = open(true);
        assertMarks(review);
        assertEquals("正确答案: A", real(review, 0));
        assertEquals("正确答案: AB", real(review, 1));
        assertEquals("第一章 练习", screen(review, R.id.name));
        assertEquals("得分:10分", screen(review, R.id.total));
        assertEquals(View.GONE, review.findViewHolderForAdapterPosition(3).itemView.getVisibility());
        // In review, clicking another option leaves the marked wrong choice as it was.
        click(review, 0, 0);
        assertEquals(R.mipmap.red_checked, icon(option(review, 0, 1)));
    }

    @Test
    public void submitLostOnTheWayCanBeSentAgain() throws Exception {
        RecyclerView rv = open(false);
        click(rv, 0, 0);
        String port = System.getProperty("http.proxyPort");
        // The port is free and closed before the submit, so the request cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        ConnectionPool.getDefault().evictAll(); // no kept connection to the service
        rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.submit).performClick();
        // After the failure toast, the submit row is still shown so the answers can be sent again.
        Harness.waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()) && !rv.isLayoutRequested()
                && rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.submit).isShown());
        click(rv, 0, 1);
        // Answers stay editable after the failure, and the new choice shows as plainly checked,
        // not red.
        assertEquals(R.mipmap.checked, icon(option(rv, 0, 1)));
        System.setProperty("http.proxyPort", port);
        rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.submit).performClick();
        // Sent again with only question 0 answered, and answered wrongly (B), the score is 0.
        Harness.waitFor(() -> screen(rv, R.id.total).equals("得分:0分"));
    }

    @Test
    public void singleChoiceKeepsOneOptionMultipleKeepsAll() {
        RecyclerView rv = open(false);
        click(rv, 0, 0);
        click(rv, 0, 1);
        // In a single-choice question, picking option 1 clears option 0 back to red_unchecked, the
        // icon for an unselected option.
        assertEquals(R.mipmap.red_unchecked, icon(option(rv, 0, 0)));
        assertEquals(R.mipmap.checked, icon(option(rv, 0, 1)));
        click(rv, 1, 0);
        click(rv, 1, 1);
        assertEquals(R.mipmap.checked, icon(option(rv, 1, 0)));
        assertEquals(R.mipmap.checked, icon(option(rv, 1, 1)));
        // In a multiple-choice question, a second click removes just that option.
        click(rv, 1, 0);
        assertEquals(R.mipmap.red_unchecked, icon(option(rv, 1, 0)));
    }

    private void assertMarks(RecyclerView rv) {
        TextView wrong = (TextView) option(rv, 0, 1).findViewById(R.id.ansname);
        assertEquals("B、利率风险", wrong.getText().toString());
        assertEquals(Color.RED, wrong.getCurrentTextColor());
        assertEquals(R.mipmap.checked, icon(option(rv, 1, 0)));
        assertEquals(R.mipmap.checked, icon(option(rv, 1, 1)));
        TextView right = (TextView) option(rv, 2, 1).findViewById(R.id.ansname);
        assertEquals("错误", right.getText().toString());
        assertEquals(R.mipmap.checked, icon(option(rv, 2, 1)));
    }

    private RecyclerView open(boolean isex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class);
        intent.putExtra("id", "202");
        intent.putExtra("isex", isex);
        TopicActivity activity = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.topic_rv);
        // Polls until all four rows are bound, since the questions arrive from the service.
        Harness.waitFor(() -> rv.getChildCount() == 4);
        return rv;
    }

    private static View option(RecyclerView rv, int question, int option) {
        ViewGroup item = (ViewGroup) rv.findViewHolderForAdapterPosition(question).itemView;
        // Options are the children of R.id.group inside the row's second child, indexed from 0 for
        // A.
        return ((ViewGroup) item.getChildAt(1).findViewById(R.id.group)).getChildAt(option);
    }

    private static void click(RecyclerView rv, int question, int option) {
        option(rv, question, option).performClick();
        // A click rebinds rows, so the next lookup waits for layout to finish.
        Harness.waitFor(() -> !rv.isLayoutRequested());
    }

    private static int icon(View option) {
        return shadowOf(((ImageView) option.findViewById(R.id.ischeck)).getDrawable()).getCreatedFromResId();
    }

    private static String screen(RecyclerView rv, int id) {
        // getRootView reaches screen views outside the recycler, such as the title and the score.
        return ((TextView) rv.getRootView().findViewById(id)).getText().toString();
    }

    private static String real(RecyclerView rv, int question) {
        // R.id.real holds the key text, for example "正确答案: A".
        return ((TextView) rv.findViewHolderForAdapterPosition(question).itemView.findViewById(R.id.real)).getText().toString();
    }
}
