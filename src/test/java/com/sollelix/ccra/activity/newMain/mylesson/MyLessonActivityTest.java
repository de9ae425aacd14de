/*
 * Robolectric tests for the my-lessons screen: an expandable list with one group per course the
 * user studies and a child row per chapter or section, showing progress, study count and cache
 * state. Tests log in different users to get a full and an empty result, or drop the network, then
 * open the screen, wait for the adapter and read rows located through packed list positions. They
 * check that row clicks start LessonActivity with the course and lesson ids. They also check that
 * pull-to-refresh, the retry button and a refresh raced by scrolling reload the list.
 */
package com.sollelix.ccra.activity.newMain.mylesson;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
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

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyLessonActivityTest {
    @Before
    public void setUp() {
        // Only starts the service; each test logs in its own user.
        Harness.startService();
    }

    @Test
    public void treeShowsProgressCacheOpensLessonsAndRefreshes() throws Exception {
        // Saves a cached section 1001 in the third table before the screen opens, so that row
        // shows 已缓存; the database is closed before the activity opens it.
        DBResult cached = new DBResult();
        cached.setMyid("1001");
        SQLiteUtils db = new SQLiteUtils(Harness.login("zhangsan"), "cache");
        db.save(cached, "third");
        db.close();
        MyLessonActivity activity = Robolectric.buildActivity(MyLessonActivity.class).setup().get();
        final ExpandableListView elv = (ExpandableListView) activity.findViewById(R.id.elv);
        // Three course groups are expected once the load finishes; rows appear only after
        // expansion and layout, so the next wait polls until child 3 exists.
        Harness.waitFor(() -> elv.getExpandableListAdapter().getGroupCount() == 3);
        elv.expandGroup(0);
        Harness.waitFor(() -> row(elv, 0, 3) != null);
        View course = row(elv, 0, -1);
        assertEquals("信用风险管理基础", text(course, R.id.name));
        // The course row shows 3 lessons, none finished (0/3), and 26% overall; child 1 is section
        // 1001, child 2 is section 1002 with no cache mark, and child 3 is chapter 102.
        assertEquals("3节课", text(course, R.id.less));
        assertEquals("已学习(0/3)", text(course, R.id.already));
        assertEquals("26%", Harness.progress(course));
        assertEquals("第一章 信用风险概述", text(row(elv, 0, 0), R.id.name));
        assertEquals("01 信用风险的定义", text(row(elv, 0, 1), R.id.name));
        assertEquals("已缓存", text(row(elv, 0, 1), R.id.cache));
        assertEquals("13分钟", text(row(elv, 0, 1), R.id.time));
        assertEquals("", text(row(elv, 0, 2), R.id.cache));
        assertEquals("62%", Harness.progress(row(elv, 0, 3)));
        // Clicking the chapter row starts nothing, while chapter 102 or section 1001 starts
        // LessonActivity with course id 1 and that lesson's id in myid.
        row(elv, 0, 0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        row(elv, 0, 3).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
        assertEquals("102", next.getStringExtra("myid"));
        row(elv, 0, 1).performClick();
        assertEquals("1001", shadowOf(activity).getNextStartedActivity().getStringExtra("myid"));

        // Reading the whole reply makes sure the service has handled the call before the refresh.
        try (InputStream in = new URL("http://app.example/reclook/zhangsan/906/1002").openStream()) {
            in.readAllBytes(); // lesson 1002 watched to the end
        }
        // After the pulled refresh the course reads 1 of 3 learned and section 1002 shows 100%.
        Harness.pull(activity.findViewById(R.id.bga));
        Harness.waitFor(() -> "已学习(1/3)".equals(text(row(elv, 0, -1), R.id.already)));
        assertEquals("100%", Harness.progress(row(elv, 0, 2)));
    }

    @Test
    public void noDataView() {
        // A user with no courses leaves the list empty, and the nodata view becomes visible.
        Harness.login("nobody");
        final MyLessonActivity activity = Robolectric.buildActivity(MyLessonActivity.class).setup().get();
        Harness.waitFor(() -> activity.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
    }

    /**
     * Checks a refresh whose empty reply is handled while the list is scrolling, then a second
     * refresh with data that must hide nodata again.
     */
    @Test
    public void refreshSwapsDataWithItsNotifyAndHidesNoDataAgain() throws Exception {
        Harness.login("zhangsan");
        MyLessonActivity activity = Robolectric.buildActivity(MyLessonActivity.class).setup().get();
        final ExpandableListView elv = (ExpandableListView) activity.findViewById(R.id.elv);
        final View nodata = activity.findViewById(R.id.nodata);
        Harness.waitFor(() -> elv.getCount() == 3);
        // All groups are expanded, and the wait holds until the list is longer than the screen, so
        // it has room to scroll.
        for (int g = 0; g < 3; g++) elv.expandGroup(g);
        Harness.waitFor(() -> elv.getLastVisiblePosition() < elv.getCount() - 1);
        Harness.login("nobody");
        activity.onBGARefreshLayoutBeginRefreshing(null);
        // Polls the activity's handler for a queued message 0, at most 500 times 20 ms, about 10
        // seconds.
        for (int i = 0; i < 500 && !activity.getHandler().hasMessages(0); i++) {
            Thread.sleep(20); // the empty reply is in, its step not yet run
        }
        elv.scrollListBy(elv.getHeight()); // the user scrolls meanwhile
        Harness.waitFor(() -> nodata.getVisibility() == View.VISIBLE);
        Harness.login("zhangsan");
        activity.onBGARefreshLayoutBeginRefreshing(null);
        Harness.waitFor(() -> elv.getCount() == 3);
        assertEquals(View.GONE, nodata.getVisibility());
    }

    @Test
    public void noNetworkShowsRetryThatReloads() {
        // Keeps the current network info, then reports no active network, so the screen adds its
        // retry view as the third child of netfail.
        MyApplication app = Harness.login("zhangsan");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MyLessonActivity activity = Robolectric.buildActivity(MyLessonActivity.class).setup().get();
        final ViewGroup netfail = (ViewGroup) activity.findViewById(R.id.netfail);
        final ExpandableListView elv = (ExpandableListView) activity.findViewById(R.id.elv);
        Harness.waitFor(() -> netfail.getChildCount() == 3);
        assertTrue(netfail.getChildAt(2) instanceof MyNetFailView);
        // Restores the network before pressing again, so the reload reaches the service and fills
        // three groups.
        shadowOf(cm).setActiveNetworkInfo(net);
        netfail.getChildAt(2).findViewById(R.id.again).performClick();
        Harness.waitFor(() -> elv.getExpandableListAdapter().getGroupCount() == 3);
    }

    /** The shown row of a group (child -1) or of one of its children, null while not laid out. */
    private static View row(ExpandableListView elv, int group, int child) {
        // Packs group and child into one position, maps it to the flat list index and subtracts
        // the first visible position to get the view index; for example, child 3 of expanded group
        // 0 at the top is flat 4, view 4.
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        return elv.getChildAt(elv.getFlatListPosition(packed) - elv.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
