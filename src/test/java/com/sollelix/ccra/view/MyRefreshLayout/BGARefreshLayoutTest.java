/*
 * Puts a 40-row ListView inside a BGARefreshLayout and feeds it synthetic touch drags. Counting
 * calls to the refresh delegate shows that a pull refreshes only when the list is at its top and
 * the drag is long enough.
 */
package com.sollelix.ccra.view.MyRefreshLayout;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BGARefreshLayoutTest {
    /**
     * Counts calls to onBGARefreshLayoutBeginRefreshing.
     */
    private int begun;

    @Test
    public void onlyALongPullFromTheListTopRefreshes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BGARefreshLayout layout = new BGARefreshLayout(activity, null);
        ListView list = new ListView(activity);
        List<String> rows = new ArrayList<>();
        // Forty rows make the list tall enough to be scrolled away from its top.
        for (int i = 0; i < 40; i++) rows.add("row " + i);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                begun++;
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                return false;
            }
        });
        layout.setRefreshViewHolder(new BGAStickinessRefreshViewHolder(activity, false));
        activity.setContentView(layout);
        list.setSelection(20);
        // Running the main looper applies the selection and layout before the drags read positions
        // and width.
        shadowOf(Looper.getMainLooper()).idle();

        drag(layout, 20, 100, 700);
        assertEquals(0, begun); // list scrolled down: the drag scrolls it
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A drag from y 20 to 100 moves only 80 pixels.
        drag(layout, 20, 60, 100);
        assertEquals(0, begun); // short of the refresh height
        drag(layout, 20, 100, 700);
        assertEquals(1, begun);
    }

    /**
     * Sends a down, two moves and an up at the layout's horizontal centre, 20 ms apart. The up
     * uses the last move's y, so the release happens where the pull ended.
     */
    private static void drag(BGARefreshLayout layout, float down, float move, float up) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, down, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, move, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, up, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, up, 0));
    }
}
