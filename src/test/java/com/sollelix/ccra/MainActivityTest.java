package com.sollelix.ccra;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollelix.ccra.activity.exam.ExamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void showsTreeWithProgressAndExamButtonOpensGroupPaper() {
        Harness.startService();
        Harness.login("zhangsan");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExpandableListView lv = (ExpandableListView) activity.findViewById(R.id.lv);
        lv.expandGroup(0);
        // The tree fills in asynchronously, so the test waits for three visible rows: the group
        // row plus its two children.
        Harness.waitFor(() -> lv.getChildCount() == 3);
        assertRow(lv.getChildAt(0), "国际信贷风险管理", 80);
        assertRow(lv.getChildAt(1), "国际信贷子项1", 70);
        assertRow(lv.getChildAt(2), "国际信贷子项2", 60);

        ((ViewGroup) lv.getParent()).getChildAt(1).performClick();
        // getNextStartedActivity returns the intent that the click fired; Robolectric does not
        // launch it, so the test builds the activity itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("110", intent.getStringExtra("id"));
        // The default is true, so this assertion also fails when the extra is missing.
        assertFalse(intent.getBooleanExtra("isex", true));
        ExamActivity exam = Robolectric.buildActivity(ExamActivity.class, intent).setup().get();
        Harness.waitFor(() -> "时间:20分钟".equals(((TextView) exam.findViewById(R.id.time)).getText().toString()));
        assertEquals("国际信贷风险管理", ((TextView) exam.findViewById(R.id.name)).getText().toString());
    }

    private static void assertRow(View row, String name, int progress) {
        assertEquals(name, ((TextView) row.findViewById(R.id.name)).getText().toString());
        // Progress must agree in two places: the bar's value and the label text, written as the
        // number followed by "%".
        assertEquals(progress, ((ProgressBar) row.findViewById(R.id.progressBar)).getProgress());
        assertEquals(progress + "%", ((TextView) row.findViewById(R.id.progress)).getText().toString());
    }
}
