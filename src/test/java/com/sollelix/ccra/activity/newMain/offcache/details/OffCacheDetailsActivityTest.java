/*
 * Robolectric tests for the cache details screen of course 1, which lists its cached chapters,
 * each with its sections, from the "cache" database. It shows per-lesson download state and speed,
 * has start-all, plays finished lessons and has a delete mode. setUp logs in and stores course 1;
 * each test adds chapter and section rows, then open() starts the screen with the course's id and
 * name. Offline phases point the HTTP proxy port at a socket that never answers, and restoring it
 * lets downloads finish. Checks read rows, the database, started intents and the .pcm files.
 */
package com.sollelix.ccra.activity.newMain.offcache.details;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollelix.ccra.Harness;
import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.newMain.lesson.LessonActivity;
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
import java.io.FileOutputStream;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OffCacheDetailsActivityTest {
    /**
     * Three video ids; each file is named with the id plus .pcm under Value.getPath().
     */
    static final String A = "7C3E5A9D1F4B6C8E0A2D3F5B7C9E1A4D", B = "5A1C3E7B9D2F4A6C8E0B1D3F5A7C9E2B", C = "6B2D4F8C0E3A5B7D9F1C2E4A6B8D0F3C";
    SQLiteUtils db;
    OffCacheDetailsActivity activity;
    RecyclerView rv;

    @Before
    public void setUp() {
        Harness.startService();
        db = new SQLiteUtils(Harness.login("lisi"), "cache");
        // Course 1, with maxcount 3 and isover 0, is present in every test.
        row("first", "-1", "1", "", "信用风险管理基础", "3", "0");
    }

    /**
     * maxcount and isover are chosen per row here; the tests use isover 100 for finished lessons.
     */
    private void row(String table, String parent, String myid, String vid, String name, String max, String isover) {
        DBResult r = new DBResult();
        r.setParentid(parent);
        r.setMyid(myid);
        r.setVedioid(vid);
        r.setName(name);
        r.setMaxcount(max);
        r.setIsover(isover);
        r.setSize("");
        db.save(r, table);
    }

    /**
     * Must run after the rows are saved, since the screen reads them when it starts; the extras
     * name the course whose chapters are shown.
     */
    private void open() {
        activity = Robolectric.buildActivity(OffCacheDetailsActivity.class, new Intent()
                .putExtra("parentid", "1").putExtra("parentname", "信用风险管理基础")).setup().get();
        rv = activity.findViewById(R.id.recyclerview);
    }

    private String text(View v, int id) {
        ShadowLooper.idleMainLooper();
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The sections of the first chapter item start at its third child view, so child(0) is that
     * chapter's first section.
     */
    private View child(int i) {
        ShadowLooper.idleMainLooper();
        return ((ViewGroup) rv.getChildAt(0)).getChildAt(2 + i);
    }

    @Test
    public void showsLessonsStartsPausesAndPlaysFinishedOnes() throws Exception {
        // Chapter 101 holds sections 1001 and 1002 with their own videos; chapter 102 has no
        // sections and carries video A itself.
        row("second", "1", "101", "", "第一章 信用风险概述", "2", "0");
        row("third", "101", "1001", B, "信用风险的定义", "", "0");
        row("third", "101", "1002", C, "信用风险的成因", "", "0");
        row("second", "1", "102", A, "第二章 信用评级", "0", "0");
        String port = System.getProperty("http.proxyPort");
        ServerSocket silent = new ServerSocket(0); // takes connections, never answers
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort())); // the line is down
        open();
        TextView startAll = activity.findViewById(R.id.startAll);
        assertEquals("信用风险管理基础", text(activity.getWindow().getDecorView(), R.id.name));
        // The second item is chapter 102, counted as one lesson with nothing downloaded yet.
        assertEquals("1节课", text(rv.getChildAt(1), R.id.less));
        assertEquals("(0.0 MB / 0.0 MB)", text(rv.getChildAt(1), R.id.size));
        assertEquals("信用风险的定义", text(child(0), R.id.name));
        assertEquals("已暂停", text(child(0), R.id.states));
        // A paused lesson shows zero speed.
        assertEquals("0kb/秒", text(child(0), R.id.v));
        assertEquals("全部开始", startAll.getText().toString());

        // Start-all runs one lesson at a time across chapters: section 1001 downloads while 1002
        // and chapter 102 wait.
        startAll.performClick();
        assertEquals("下载中", text(child(0), R.id.states));
        assertEquals("等待中", text(child(1), R.id.states));
        assertEquals("等待中", text(rv.getChildAt(1), R.id.tv_state));
        child(0).performClick();                        // pause the running lesson: the next one runs
        assertEquals("已暂停", text(child(0), R.id.states));
        assertEquals("下载中", text(child(1), R.id.states));
        assertEquals("全部暂停", startAll.getText().toString());
        // Pause-all stops the running section and the waiting chapter alike.
        startAll.performClick();
        assertEquals("已暂停", text(child(1), R.id.states));
        assertEquals("已暂停", text(rv.getChildAt(1), R.id.tv_state));
        assertEquals("全部开始", startAll.getText().toString());

        // The proxy port is put back and the socket closed, so the third start-all finishes every
        // lesson and hides the button.
        System.setProperty("http.proxyPort", port);
        silent.close();
        startAll.performClick();
        Harness.waitFor(() -> startAll.getVisibility() == View.GONE);
        assertEquals("已完成", text(child(0), R.id.states));
        assertEquals("已完成", text(child(1), R.id.states));
        ProgressBar bar = rv.getChildAt(1).findViewById(R.id.progressBar);
        assertEquals(100, bar.getProgress());
        assertEquals("", text(rv.getChildAt(1), R.id.tv_state));

        // Finished lessons play: a chapter starts LessonActivity with course 1 and its own id in
        // myid, and a section does the same with its id.
        rv.getChildAt(1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1", play.getStringExtra("id"));
        assertEquals("102", play.getStringExtra("myid"));
        child(1).performClick();
        assertEquals("1002", shadowOf(activity).getNextStartedActivity().getStringExtra("myid"));
    }

    /**
     * Every row is finished and an empty file exists for each video, so deletion can be seen on
     * disk.
     */
    @Test
    public void tickedChildrenMarkOnlyTheirOwnRowAndSelectAllTakesChildren() throws Exception {
        row("second", "1", "101", "", "第一章", "2", "100");
        row("third", "101", "1001", B, "一", "", "100");
        row("third", "101", "1002", C, "二", "", "100");
        row("second", "1", "102", "", "第二章", "1", "100");
        row("third", "102", "1003", A, "三", "", "100");
        for (String vid : new String[]{A, B, C}) new FileOutputStream(new File(Value.getPath(), vid + ".pcm")).close();
        open();
        activity.findViewById(R.id.delete).performClick();
        ShadowLooper.idleMainLooper();
        ((ViewGroup) rv.getChildAt(1)).getChildAt(2).findViewById(R.id.iv_delete).performClick(); // 三, all of 第二章
        child(0).findViewById(R.id.iv_delete).performClick(); // 一, half of 第一章
        // Ticking the only section of chapter 102 removes that chapter; ticking one of the two
        // sections of chapter 101 keeps the chapter, the other section and its file C.
        activity.findViewById(R.id.tv_real_delete).performClick();
        assertNull(db.findByMyId("102", "second"));
        assertTrue(db.findByMyId("101", "second") != null && db.findByMyId("1002", "third") != null);
        assertTrue(new File(Value.getPath(), C + ".pcm").exists());

        // Select-all then takes every remaining section, so 1002 and its file go too.
        activity.findViewById(R.id.tv_checkAll).performClick();
        activity.findViewById(R.id.tv_real_delete).performClick();
        assertNull(db.findByMyId("1002", "third"));
        assertFalse(new File(Value.getPath(), C + ".pcm").exists());
    }

    /**
     * Three chapters with ids 100 to 102, each with its own video file and no sections.
     */
    @Test
    public void deletingPositionsZeroAndTwoLeavesTheMiddleLesson() throws Exception {
        String[] vids = {A, B, C};
        for (int i = 0; i < 3; i++) {
            row("second", "1", "10" + i, vids[i], "课" + i, "0", "100");
            new FileOutputStream(new File(Value.getPath(), vids[i] + ".pcm")).close();
        }
        open();
        activity.findViewById(R.id.delete).performClick();
        ShadowLooper.idleMainLooper();
        // Deleting the first and third items leaves chapter 101 and file B; files A and C are
        // removed.
        rv.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        rv.getChildAt(2).findViewById(R.id.iv_delete).performClick();
        assertEquals("删除(2)", text(activity.getWindow().getDecorView(), R.id.tv_real_delete));
        activity.findViewById(R.id.tv_real_delete).performClick();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("课1", text(rv.getChildAt(0), R.id.name));
        assertEquals(1, db.findByParentIdCopy("1", "second").size());
        assertNull(db.findByMyId("100", "second"));
        assertFalse(new File(Value.getPath(), A + ".pcm").exists());
        assertTrue(new File(Value.getPath(), B + ".pcm").exists());
        assertFalse(new File(Value.getPath(), C + ".pcm").exists());
    }
}
