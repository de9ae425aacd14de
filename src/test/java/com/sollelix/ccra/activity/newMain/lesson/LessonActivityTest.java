/*
 * Robolectric tests drive the lesson screen for course "1" against the service started before each
 * test, with a user logged in. Each test builds its own LessonActivity, waits for the catalog to
 * fill its list, and then acts through clicks and public methods: playing a section, switching
 * quality, reporting study time, and opening the exam, topic and intro screens. Other tests cache
 * sections through the download panel and play them offline, or replay across lifecycle changes.
 * Checks read the views, the started intents, the course list fetched from the service, and the
 * "cache" database the download panel writes.
 */
package com.sollelix.ccra.activity.newMain.lesson;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sollelix.ccra.Harness;
import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.examNew.examNew;
import com.sollelix.ccra.activity.topic.TopicActivity;
import com.sollelix.ccra.utils.SQLiteUtils;
import com.sollelix.ccra.value.Value;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The h1000dp qualifier gives a screen 1000dp tall, which leaves room for the catalog and panel
 * rows read through getChildAt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class LessonActivityTest {
    /**
     * Starts the service and logs in before every test, so each activity loads the same user's
     * courses.
     */
    @Before
    public void setUp() {
        Harness.startService();
        Harness.login("lisi");
    }

    /**
     * Fetches the user's course list over HTTP, parses it with Gson and returns the integer
     * "studybar" of one entry of the "data" array. The course number is 1-based, so studybar(1)
     * reads index 0, and a shorter array makes get throw. Each call makes a fresh request, so it
     * can be polled inside waitFor.
     */
    private static int studybar(int course) throws Exception {
        URL url = new URL("http://app.example/courses/x/lisi");
        JsonObject o = new Gson().fromJson(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8), JsonObject.class);
        return o.getAsJsonArray("data").get(course - 1).getAsJsonObject().get("studybar").getAsInt();
    }

    /**
     * Reads the text of the view with the given id under root; the cast fails if that view is not
     * a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Counts live threads in the JVM whose name is exactly "DRMServer", taken from
     * Thread.getAllStackTraces; the replay test compares it with a count taken before the activity
     * exists.
     */
    private static long drmServers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("DRMServer")).count();
    }

    /**
     * Walks one lesson from the catalog through playback, quality changes, study-time reporting
     * and the exam, topic and intro screens; the steps share one activity and depend on running in
     * this order.
     */
    @Test
    public void playsChosenLessonAndReportsStudyTime() throws Exception {
        final LessonActivity activity = Robolectric.buildActivity(LessonActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        final View decor = activity.getWindow().getDecorView();
        final RecyclerView rv = activity.findViewById(R.id.recyclerview);
        // The catalog loads asynchronously, so rows exist only after the wait; course 1 is
        // expected to show two rows, and index 1 is the second one.
        Harness.waitFor(() -> rv.getChildCount() == 2);
        assertEquals("信用风险管理基础", text(decor, R.id.tv_name));
        View row = rv.getChildAt(1);
        assertEquals("第二章 信用评级", text(row, R.id.tv_name));
        assertEquals("21分钟", text(row, R.id.videoduration));

        // Clicking the row loads that section into the player; the wait ends when the total time
        // in tv_max reads 00:24.
        row.performClick();
        Harness.waitFor(() -> "00:24".equals(text(decor, R.id.tv_max)));
        assertEquals("第二章 信用评级", text(decor, R.id.nameControl));
        activity.findViewById(R.id.rootview).performClick(); // a tap on the picture shows the bar
        // Runs main-looper tasks due within the next second, so anything the tap posted with a
        // delay up to that point has run before the bar is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View full = activity.findViewById(R.id.full);
        assertTrue(full.isShown());
        assertEquals("第二章 信用评级", text(decor, R.id.nameControl));
        // The window x of the 全屏 button plus its width must not pass the decor width; for example
        // at x 400 with width 60 the decor must be at least 460 wide.
        int[] at = new int[2];
        full.getLocationInWindow(at);
        assertTrue(at[0] + full.getWidth() <= decor.getWidth()); // 全屏 within reach
        assertEquals(decor.getWidth(), ((View) full.getParent()).getWidth()); // the row fills the width
        ((View) activity.findViewById(R.id.name_full).getParent()).findViewById(R.id.back).performClick();
        assertFalse(activity.isFinishing()); // the full-screen bar's 返回 leaves the lesson open

        // Picks the alter10 quality from the menu and waits for the completion toast before
        // starting the next switch.
        activity.findViewById(R.id.change_alter).performClick();
        activity.findViewById(R.id.alter10).performClick();
        Harness.waitFor(() -> "切换清晰度完成".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the recorded toasts so later toast reads see only new ones.
        ShadowToast.reset();
        activity.findViewById(R.id.change_alter).performClick();
        activity.findViewById(R.id.alter20).performClick();
        // After alter20 the total time reads 00:48, so the second switch loaded a different
        // source; no study time has been reported yet.
        Harness.waitFor(() -> "00:48".equals(text(decor, R.id.tv_max)));
        assertEquals(0, studybar(1));

        // Advances the paused main-looper clock by 60 seconds of play before the first click.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        View playOrPause = activity.findViewById(R.id.playOrPause);
        // The first click sets the button's tag to an empty string and the study bar of course 1
        // then goes from 0 to 1; the second click puts the tag back to null.
        playOrPause.performClick();
        assertEquals("", playOrPause.getTag());
        Harness.waitFor(() -> studybar(1) == 1);

        playOrPause.performClick();
        assertEquals(null, playOrPause.getTag());

        // topic(null) starts the exam screen with id 201, while the topic button in catalog row 0
        // starts TopicActivity with id 202.
        activity.topic(null);
        Intent exam = shadowOf(activity).getNextStartedActivity();
        assertEquals(examNew.class.getName(), exam.getComponent().getClassName());
        assertEquals("201", exam.getStringExtra("id"));
        rv.getChildAt(0).findViewById(R.id.topic).performClick();
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("202", topic.getStringExtra("id"));
        // With true as the default, a missing isex extra would also fail this check.
        assertFalse(topic.getBooleanExtra("isex", true));

        // intro(null) adds a web container whose WebView loads the course's intro page; until
        // onPageFinished is called the container's parent holds two children, and one after it.
        activity.intro(null);
        Harness.waitFor(() -> activity.findViewById(R.id.web) != null);
        ViewGroup web = activity.findViewById(R.id.web);
        android.webkit.WebView inner = (android.webkit.WebView) web.getChildAt(0);
        assertEquals("http://app.example/intro/1", shadowOf(inner).getLastLoadedUrl());
        ViewGroup introRoot = (ViewGroup) web.getParent();
        assertEquals(2, introRoot.getChildCount());
        shadowOf(inner).getWebViewClient().onPageFinished(inner, "http://app.example/intro/1");
        assertEquals(1, introRoot.getChildCount());
    }

    /**
     * Caches the whole course from the download panel, waits until every video is complete, then
     * cuts the network and plays the cached section, also after a pause and resume.
     */
    @Test
    public void downloadPanelCachesLessonsThatThenPlayOffline() throws Exception {
        ActivityController<LessonActivity> controller = Robolectric.buildActivity(LessonActivity.class,
                new Intent().putExtra("id", "1")).setup();
        final LessonActivity activity = controller.get();
        final View decor = activity.getWindow().getDecorView();
        final RecyclerView rv = activity.findViewById(R.id.recyclerview);
        Harness.waitFor(() -> rv.getChildCount() == 2);
        // The panel's first row carries checkall, whose label turns to 取消 once everything is
        // ticked, and the real button that queues the ticked sections.
        activity.findViewById(R.id.download_control_full).performClick();
        final RecyclerView panel = activity.findViewById(R.id.download_control_recycleview);
        Harness.waitFor(() -> panel.getChildCount() > 0);
        TextView checkall = panel.getChildAt(0).findViewById(R.id.checkall);
        checkall.performClick();
        assertEquals("取消", checkall.getText().toString());
        panel.getChildAt(0).findViewById(R.id.real).performClick();
        assertEquals("已添加到缓存列表", ShadowToast.getTextOfLatestToast());

        // The cache database keeps a row per level in tables first, second and third, each linked
        // to its parent by id: course 1 has parent -1, chapter 101 hangs under 1 and section 1002
        // under 101.
        final SQLiteUtils db = new SQLiteUtils(activity, "cache");
        assertEquals("-1", db.findByMyId("1", "first").getParentid());
        assertEquals("1", db.findByMyId("101", "second").getParentid());
        assertEquals("101", db.findByMyId("1002", "third").getParentid());
        // Downloads run in the background; the wait ends once isover reads 100 on all three rows.
        Harness.waitFor(() -> "100".equals(db.findByMyId("102", "second").getIsover())
                && "100".equals(db.findByMyId("1001", "third").getIsover())
                && "100".equals(db.findByMyId("1002", "third").getIsover()));
        // The stored size agrees with the file length: 393216 / 1048576 = 0.375, so size is kept
        // in units of 1048576 bytes.
        assertEquals("0.375", db.findByMyId("102", "second").getSize());
        assertEquals(393216, new File(Value.getPath(), "7C3E5A9D1F4B6C8E0A2D3F5B7C9E1A4D.pcm").length());

        // with the service out of reach only the downloaded file can play
        ServerSocket closed = new ServerSocket(0);
        // The socket is closed at once, so its port has no listener, and pointing http.proxyPort
        // at it makes proxied HTTP connections fail.
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        // Row 1 still reaches 00:24 with no network, which only the file written above can supply.
        rv.getChildAt(1).performClick();
        Harness.waitFor(() -> "00:24".equals(text(decor, R.id.tv_max)));
        controller.pause().resume(); // back from the background, still offline
        Harness.waitFor(() -> activity.isPrepared);
    }

    /**
     * Injects a course whose chapter 101 has no video of its own and a single section 1001, then
     * checks that select-all caches that section under its chapter.
     */
    @Test
    public void selectAllCachesSectionsOfAChapterWithoutVideo() {
        final LessonActivity activity = Robolectric.buildActivity(LessonActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        // setData is called only after the activity's own load has set bean.
        Harness.waitFor(() -> activity.bean != null);
        // Gson's fromJson(String) reads leniently, which lets the unquoted keys and values parse
        // into Lesson_Bean.
        activity.setData(new Gson().fromJson("{id:1,name:c,data:[{id:101,name:a,son:[{id:1001,name:s,"
                + "videoid:'5A1C3E7B9D2F4A6C8E0B1D3F5A7C9E2B'}]}]}", Lesson_Bean.class));
        activity.findViewById(R.id.download_control_full).performClick();
        final RecyclerView panel = activity.findViewById(R.id.download_control_recycleview);
        Harness.waitFor(() -> panel.getChildCount() > 0);
        panel.getChildAt(0).findViewById(R.id.checkall).performClick();
        panel.getChildAt(0).findViewById(R.id.real).performClick();
        assertEquals("已添加到缓存列表", ShadowToast.getTextOfLatestToast());
        assertEquals("101", new SQLiteUtils(activity, "cache").findByMyId("1001", "third").getParentid());
    }

    /**
     * Checks that playing the already loaded section again, two pause/resume cycles and playother
     * each end with a prepared player, while at most one DRMServer thread is added to the count
     * taken before the activity existed.
     */
    @Test
    public void replayingTheLoadedLessonResumingAndPlayotherKeepAPlayer() {
        long before = drmServers();
        ActivityController<LessonActivity> controller = Robolectric.buildActivity(LessonActivity.class,
                new Intent().putExtra("id", "1")).setup();
        final LessonActivity activity = controller.get();
        final View decor = activity.getWindow().getDecorView();
        final RecyclerView rv = activity.findViewById(R.id.recyclerview);
        Harness.waitFor(() -> rv.getChildCount() == 2);
        rv.getChildAt(1).performClick();
        Harness.waitFor(() -> "00:24".equals(text(decor, R.id.tv_max)));
        rv.getChildAt(1).performClick(); // the lesson already loaded
        Harness.waitFor(() -> activity.isPrepared);

        // Two full background cycles; the wait needs both a prepared player and no more than one
        // thread beyond the baseline.
        controller.pause().resume().pause().resume();
        Harness.waitFor(() -> activity.isPrepared && drmServers() <= before + 1);

        // playother loads a video by id directly; after the tap on the picture shows the bar, its
        // total time reads 00:20.
        activity.playother("6B2D4F8C0E3A5B7D9F1C2E4A6B8D0F3C");
        Harness.waitFor(() -> activity.isPrepared);
        activity.findViewById(R.id.rootview).performClick();
        Harness.waitFor(() -> "00:20".equals(text(decor, R.id.tv_max)));
    }

    /**
     * The expected toM results count hours and minutes as minutes and add one: 00:20:00 gives 21,
     * 00:00:59 gives 1, and 1:05:30 (65 minutes) gives 66. A two-part string such as 12:34 comes
     * back unchanged.
     */
    @Test
    public void catalogMinutesRoundUpAndPlayerTimesAreMinutesAndSeconds() {
        Fragment_Catalog catalog = new Fragment_Catalog();
        assertEquals("21", catalog.toM("00:20:00"));
        assertEquals("1", catalog.toM("00:00:59"));
        assertEquals("66", catalog.toM("1:05:30"));
        assertEquals("12:34", catalog.toM("12:34"));
        // The activity is only constructed and no lifecycle runs; getSeconds writes total minutes
        // and seconds with no hour field, so 3725 is 62 minutes 5 seconds, giving 62:05.
        LessonActivity activity = Robolectric.buildActivity(LessonActivity.class).get();
        assertEquals("00:05", activity.getSeconds(5));
        assertEquals("12:34", activity.getSeconds(754));
        assertEquals("60:00", activity.getSeconds(3600));
        assertEquals("62:05", activity.getSeconds(3725));
    }
}
