/*
 * Robolectric tests for the course download screen: an expandable list of the user's courses, each
 * a group whose children are chapters and sections, with a tick per row and a cache button that
 * queues the ticked items. setUp starts the service, logs in, opens the screen and waits for its
 * two course groups. Helpers read rows by flat index after idling the main looper, tick rows,
 * press the cache button and read which icon a tick shows. Checks read the "cache" database, the
 * toast and the started intents.
 */
package com.sollelix.ccra.activity.newMain.lesson.download;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollelix.ccra.Harness;
import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.newMain.offcache.OffCacheActivity;
import com.sollelix.ccra.utils.SQLiteUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DownLoadActivityTest {
    private DownLoadActivity activity;
    private ExpandableListView elv;

    @Before
    public void setUp() {
        Harness.startService();
        Harness.login("lisi");
        activity = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
        elv = activity.findViewById(R.id.elv);
        Harness.waitFor(() -> elv.getChildCount() == 2);
    }

    /**
     * Runs pending main-thread work first so the list has rebound; flat counts shown rows from the
     * top, groups and expanded children alike.
     */
    private View row(int flat) {
        ShadowLooper.idleMainLooper();
        return elv.getChildAt(flat);
    }

    private void tick(View v) {
        v.findViewById(R.id.change).performClick();
    }

    /**
     * The cache button sits in the last child of the layout's root view under the content frame.
     */
    private void addToCache() {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(root.getChildCount() - 1).findViewById(R.id.cache).performClick();
    }

    /**
     * Returns the resource id the tick icon's drawable was made from, for comparison with
     * R.mipmap.red_checked or R.mipmap.unchecked.
     */
    private int icon(View v) {
        return shadowOf(((ImageView) v.findViewById(R.id.change)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cachesChosenLessonsAndQueuesThem() {
        assertEquals("信用风险管理基础", ((TextView) row(0).findViewById(R.id.name)).getText().toString());
        // Before anything is cached the course shows 0 of its 3 lessons cached.
        assertEquals("已缓存(0/3)", ((TextView) row(0).findViewById(R.id.cache)).getText().toString());
        elv.expandGroup(0);
        tick(((ViewGroup) row(1)).getChildAt(1));      // grandchild 1001 under chapter 101
        tick(row(2));                                   // child 102
        tick(row(3));                                   // whole course 2
        addToCache();
        assertEquals("已添加到缓存列表", ShadowToast.getTextOfLatestToast());

        final SQLiteUtils db = new SQLiteUtils(activity, "cache");
        // Ticking the whole of course 2 stores it with parent -1, together with its chapter 103
        // and section 1004. Chapter 101 is stored with an empty video id, and the unticked 1002 is
        // absent.
        assertEquals("-1", db.findByMyId("2", "first").getParentid());
        assertEquals("", db.findByMyId("101", "second").getVedioid());
        assertEquals("1", db.findByMyId("102", "second").getParentid());
        assertEquals("2", db.findByMyId("103", "second").getParentid());
        assertEquals("104", db.findByMyId("1004", "third").getParentid());
        assertNull(db.findByMyId("1002", "third"));
        Harness.waitFor(() -> "100".equals(db.findByMyId("1001", "third").getIsover())
                && "100".equals(db.findByMyId("102", "second").getIsover())
                && "100".equals(db.findByMyId("103", "second").getIsover())
                && "100".equals(db.findByMyId("1003", "third").getIsover())
                && "100".equals(db.findByMyId("1004", "third").getIsover()));

        // select all marks what is not cached yet: only 1002 is added
        TextView all = activity.findViewById(R.id.all);
        all.performClick();
        assertEquals("取消全选", all.getText().toString());
        // Only idles the looper, so the selection is rebound before the button is pressed.
        row(0);
        addToCache();
        assertEquals("101", db.findByMyId("1002", "third").getParentid());
        // Chapter 101 now has two sections stored, 1001 from the first round and 1002.
        assertEquals(2, db.findByParentIdCopy("101", "third").size());
        Harness.waitFor(() -> "100".equals(db.findByMyId("1002", "third").getIsover()));

        // toCache opens the offline cache screen.
        activity.findViewById(R.id.toCache).performClick();
        assertEquals(OffCacheActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshReloadsTheTreeUnchecked() {
        // A tick made before the refresh must be gone after it: the icon returns to unchecked, and
        // the cache button then stores nothing for course 1.
        tick(row(0));
        assertEquals(R.mipmap.red_checked, icon(row(0)));
        activity.onBGARefreshLayoutBeginRefreshing(null);
        Harness.waitFor(() -> icon(row(0)) == R.mipmap.unchecked);
        addToCache();
        assertNull(new SQLiteUtils(activity, "cache").findByMyId("1", "first"));
    }
}
