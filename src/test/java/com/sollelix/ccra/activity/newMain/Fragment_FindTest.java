/*
 * Tests the course list on NewMainActivity's find tab. Before the screen opens, the test fills
 * zhangsan's "cache" database with second-level rows under course 1 and third-level rows under
 * 101. It then checks the lesson count, buffered count and progress of each row, and that a locked
 * row starts nothing while an open one starts LessonActivity. It also covers pull-to-refresh and
 * the retry view shown when requests fail or no network is active. save writes one DBResult row
 * into a named table; text reads a TextView inside a list row.
 */
package com.sollelix.ccra.activity.newMain;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollelix.ccra.Harness;
import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.newMain.lesson.LessonActivity;
import com.sollelix.ccra.base.MyApplication;
import com.sollelix.ccra.utils.DBResult;
import com.sollelix.ccra.utils.SQLiteUtils;
import com.sollelix.ccra.view.MyNetFailView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.squareup.okhttp.ConnectionPool;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Fragment_FindTest {
    @Before
    public void setUp() {
        Harness.startService();
    }

    @Test
    public void coursesShowProgressLessonsCacheAndRefresh() throws Exception {
        // Harness.login returns the MyApplication, and that context opens the user's cache
        // database, which is closed before the activity reads it.
        SQLiteUtils db = new SQLiteUtils(Harness.login("zhangsan"), "cache");
        save(db, "second", "101", "1", "0");
        save(db, "third", "1001", "101", "100");
        save(db, "third", "1002", "101", "40");
        save(db, "second", "102", "1", "100");
        db.close();
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        // Rows arrive from the service in the background, so the test waits for three children
        // before reading them.
        Harness.waitFor(() -> list.getChildCount() == 3);
        View first = list.getChildAt(0), locked = list.getChildAt(2);
        assertEquals("信用风险管理基础", text(first, R.id.tv_name));
        assertEquals("3节课", text(first, R.id.tv_hour));
        assertEquals("已缓冲(2/3)", text(first, R.id.tv_buffer));
        assertEquals("26%", Harness.progress(first));
        assertEquals(View.GONE, first.findViewById(R.id.islook).getVisibility());
        // An islook marker visible on the third row marks it as locked, and clicking it starts no
        // activity.
        assertEquals(View.VISIBLE, locked.findViewById(R.id.islook).getVisibility());
        locked.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonActivity.class.getName(), next.getComponent().getClassName());
        // The course's id "1" is passed to LessonActivity as a string extra.
        assertEquals("1", next.getStringExtra("id"));

        // Requesting this URL on the test service records progress for zhangsan before the list is
        // refreshed.
        try (InputStream in = new URL("http://app.example/reclook/zhangsan/1178/2").openStream()) {
            in.readAllBytes(); // half of course 2 watched
        }
        // Pulling the refresh layout reloads the list, and the second row then shows the new 50%
        // progress.
        Harness.pull(activity.findViewById(R.id.bga));
        Harness.waitFor(() -> "50%".equals(Harness.progress(list.getChildAt(1))));

        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // setProperty returns the previous port, which is kept to restore the proxy later.
        String port = System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort())); // the line drops
        ConnectionPool.getDefault().evictAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Harness.pull(activity.findViewById(R.id.bga));
        final ViewGroup temp = (ViewGroup) activity.findViewById(R.id.temp);
        // The retry view is added to temp as its second child.
        Harness.waitFor(() -> temp.getChildCount() == 2); // the retry view
        System.setProperty("http.proxyPort", port);
        // With the proxy restored, the retry view's again button reloads the three rows.
        temp.getChildAt(1).findViewById(R.id.again).performClick();
        Harness.waitFor(() -> list.getChildCount() == 3);
    }

    @Test
    public void noNetworkShowsRetryThatReloads() {
        MyApplication app = Harness.login("zhangsan");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline; the original info is
        // kept for restoring.
        shadowOf(cm).setActiveNetworkInfo(null);
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        final ViewGroup temp = (ViewGroup) activity.findViewById(R.id.temp);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        Harness.waitFor(() -> temp.getChildCount() == 2);
        assertTrue(temp.getChildAt(1) instanceof MyNetFailView);
        // The adapter stays empty while offline.
        assertEquals(0, list.getAdapter().getItemCount());
        shadowOf(cm).setActiveNetworkInfo(net);
        temp.getChildAt(1).findViewById(R.id.again).performClick();
        Harness.waitFor(() -> list.getChildCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Shortly after the reload the retry view is removed, leaving temp with one child.
        assertEquals(1, temp.getChildCount());
    }

    private static void save(SQLiteUtils db, String table, String myid, String parentid, String isover) {
        DBResult row = new DBResult();
        row.setMyid(myid);
        row.setParentid(parentid);
        row.setIsover(isover);
        db.save(row, table);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
