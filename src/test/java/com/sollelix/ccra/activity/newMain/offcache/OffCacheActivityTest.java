/*
 * Robolectric tests for the offline cache screen, which lists the cached courses from the "cache"
 * database with a download state per course, start-all and pause-all, and a delete mode. Each test
 * logs in, writes course and chapter rows directly into the database with the row helper, then
 * opens the screen. Network loss is simulated by pointing the HTTP proxy port at a socket that
 * never answers, and downloads run once the saved port is restored. Checks read row texts, the
 * database, the started intent and the cached .pcm files under Value.getPath().
 */
package com.sollelix.ccra.activity.newMain.offcache;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollelix.ccra.Harness;
import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.newMain.offcache.details.OffCacheDetailsActivity;
import com.sollelix.ccra.utils.DBResult;
import com.sollelix.ccra.utils.SQLiteUtils;
import com.sollelix.ccra.value.Value;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OffCacheActivityTest {
    /**
     * Video ids of the two chapters; each cached video is the file with that id plus .pcm under
     * Value.getPath().
     */
    static final String A = "7C3E5A9D1F4B6C8E0A2D3F5B7C9E1A4D", D = "8D4F6B0E2A5C7D9F1B3E4A6C8D0F2B5E";
    /**
     * Opened on the logged-in application in setUp, so the test and the screen read the same
     * database.
     */
    SQLiteUtils db;

    @Before
    public void setUp() {
        Harness.startService();
        db = new SQLiteUtils(Harness.login("lisi"), "cache");
    }

    /**
     * Saves one row into table first, second or third, with parent -1 marking a course, and with
     * maxcount 1, isover 0 and an empty size, as for a row with nothing downloaded yet.
     */
    private void row(String table, String parent, String myid, String vid, String name) {
        DBResult r = new DBResult();
        r.setParentid(parent);
        r.setMyid(myid);
        r.setVedioid(vid);
        r.setName(name);
        r.setMaxcount("1");
        r.setIsover("0");
        r.setSize("");
        db.save(r, table);
    }

    /**
     * Idles the main looper first so the read sees any rebinding the last click posted.
     */
    private static String text(View v, int id) {
        ShadowLooper.idleMainLooper();
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listsCachedCoursesStartsPausesAndDeletes() throws Exception {
        row("first", "-1", "1", "", "信用风险管理基础");
        row("second", "1", "102", A, "第二章 信用评级");
        row("first", "-1", "2", "", "贷款五级分类");
        row("second", "2", "103", D, "第一章 分类标准");
        // The current proxy port is kept so it can be put back once the offline part is done.
        String port = System.getProperty("http.proxyPort");
        ServerSocket silent = new ServerSocket(0); // takes connections, never answers
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort())); // the line is down

        OffCacheActivity activity = Robolectric.buildActivity(OffCacheActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.recyclerview);
        TextView startAll = activity.findViewById(R.id.startAll);
        assertEquals("信用风险管理基础", text(rv.getChildAt(0), R.id.name));
        assertEquals("已暂停", text(rv.getChildAt(1), R.id.tv_state));
        assertEquals("全部开始", text(activity.getWindow().getDecorView(), R.id.startAll));
        // Start-all runs one course at a time: the first downloads, the next waits, and the button
        // turns into pause-all; a second click pauses both.
        startAll.performClick();
        assertEquals("下载中", text(rv.getChildAt(0), R.id.tv_state));
        assertEquals("等待中", text(rv.getChildAt(1), R.id.tv_state));
        assertEquals("全部暂停", startAll.getText().toString());
        startAll.performClick();
        assertEquals("已暂停", text(rv.getChildAt(0), R.id.tv_state));
        assertEquals("全部开始", startAll.getText().toString());

        // With the line restored the third click downloads everything; start-all is hidden once
        // nothing is left, course 2 shows full progress and an empty state, and its file has the
        // expected length.
        System.setProperty("http.proxyPort", port);
        silent.close();
        startAll.performClick();
        Harness.waitFor(() -> startAll.getVisibility() == View.GONE);
        ProgressBar bar = rv.getChildAt(1).findViewById(R.id.progressBar);
        assertEquals(100, bar.getProgress());
        assertEquals("", text(rv.getChildAt(1), R.id.tv_state));
        assertEquals(196608, new File(Value.getPath(), D + ".pcm").length());

        // Clicking a course opens its details with its id and name as extras.
        rv.getChildAt(1).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(OffCacheDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("parentid"));
        assertEquals("贷款五级分类", details.getStringExtra("parentname"));

        // In delete mode, select-all counts both courses; confirming empties the list and the
        // database, including chapter 103, and removes both video files.
        activity.findViewById(R.id.delete).performClick();
        TextView checkAll = activity.findViewById(R.id.tv_checkAll);
        checkAll.performClick();
        assertEquals("取消全选", checkAll.getText().toString());
        assertEquals("删除(2)", text(activity.getWindow().getDecorView(), R.id.tv_real_delete));
        activity.findViewById(R.id.tv_real_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(0, db.findAll().size());
        assertNull(db.findByMyId("103", "second"));
        assertFalse(new File(Value.getPath(), A + ".pcm").exists());
        assertFalse(new File(Value.getPath(), D + ".pcm").exists());
    }

    /**
     * The activity is only created, not started or resumed, so no queue report has come in;
     * measuring and laying out the list by hand binds the rows, which must then show paused.
     */
    @Test
    public void rowsBoundBeforeTheFirstQueueReportShowPaused() {
        row("first", "-1", "1", "", "信用风险管理基础");
        row("second", "1", "102", A, "第二章 信用评级");
        RecyclerView rv = Robolectric.buildActivity(OffCacheActivity.class).create().get().findViewById(R.id.recyclerview);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        assertEquals("已暂停", text(rv.getChildAt(0), R.id.tv_state));
    }

    @Test
    public void deletingPositionsZeroAndTwoLeavesTheMiddleRow() {
        row("first", "-1", "1", "", "信用风险管理基础");
        row("first", "-1", "2", "", "贷款五级分类");
        row("first", "-1", "3", "", "授信审批实务");
        // "10" + i gives chapters 101 to 103, one under each of courses 1 to 3.
        for (int i = 1; i <= 3; i++) row("second", "" + i, "10" + i, "", "章" + i);
        OffCacheActivity activity = Robolectric.buildActivity(OffCacheActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.recyclerview);
        activity.findViewById(R.id.delete).performClick();
        ShadowLooper.idleMainLooper();
        // Ticking the first and third rows and deleting leaves only course 2 and its chapter 102;
        // chapter 101 goes with course 1.
        rv.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        rv.getChildAt(2).findViewById(R.id.iv_delete).performClick();
        assertEquals("删除(2)", text(activity.getWindow().getDecorView(), R.id.tv_real_delete));
        activity.findViewById(R.id.tv_real_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("贷款五级分类", text(rv.getChildAt(0), R.id.name));
        assertEquals("2", db.findAll().get(0).getMyid());
        assertEquals(1, db.findAll().size());
        assertEquals(1, db.findByParentIdCopy("2", "second").size());
        assertNull(db.findByMyId("101", "second"));
    }
}
