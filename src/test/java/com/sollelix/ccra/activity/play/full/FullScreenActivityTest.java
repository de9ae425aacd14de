/*
 * Tests for the two full-screen players. FullScreenActivity is checked for playing a listed video
 * from a handed-in position, switching to another lesson, study reporting, pause and resume,
 * handing its position back, and offline playback of a downloaded file. FullScreen_Activity is
 * checked for playing a local file once both the player and the surface are ready. Each played
 * video runs through a thread named "DRMServer". Tests count those threads before and after to
 * check that servers start and stop with the videos. Lesson data and study values are read over
 * HTTP from the test service.
 */
package com.sollelix.ccra.activity.play.full;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollelix.ccra.Harness;
import com.sollelix.ccra.R;
import com.sollelix.ccra.value.Value;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullScreenActivityTest {

    private static JsonObject lesson() throws Exception {
        // Fetches the lesson list again on each call, so studybar sees the values the service
        // holds at that moment.
        return JsonParser.parseReader(new InputStreamReader(new URL("http://app.example/lesson/c/lisi/1").openStream(),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static int studybar(int section) throws Exception {
        // Reads data[0].son[section].studybar as an int. It throws if the index or key is missing.
        return lesson().getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("son").get(section)
                .getAsJsonObject().get("studybar").getAsInt();
    }

    /**
     * Depth-first search of the view tree. It returns the first TextView whose text equals the
     * given one, or null.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int drmServers() {
        int n = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Counts live threads named exactly "DRMServer".
            if ("DRMServer".equals(thread.getName()) && thread.isAlive()) n++;
        }
        return n;
    }

    private static void waitText(final View root, final int id, final String text) {
        // Polled because the texts are updated from player callbacks and timers.
        Harness.waitFor(() -> text.equals(((TextView) root.findViewById(id)).getText().toString()));
    }

    @Test
    public void playsFromListReportsStudyAndHandsBackPosition() throws Exception {
        Harness.startService();
        Harness.login("lisi");
        final int servers = drmServers();
        // Extras are strings, "3000" ms and "true" included. "data" carries the lesson JSON that
        // fills the download and lesson lists.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenActivity.class)
                .putExtra("tablename", "third").putExtra("vedioid", "5A1C3E7B9D2F4A6C8E0B1D3F5A7C9E2B")
                .putExtra("progress", "3000").putExtra("name", "信用风险的定义").putExtra("isnet", "true")
                .putExtra("data", lesson().toString());
        ActivityController<FullScreenActivity> controller = Robolectric.buildActivity(FullScreenActivity.class, intent).setup();
        final FullScreenActivity activity = controller.get();
        final View root = activity.findViewById(R.id.rootview);
        Harness.waitFor(() -> activity.findViewById(R.id.videoName).getVisibility() == View.GONE);
        root.performClick();
        assertTrue(root.findViewById(R.id.tv_pro_full).isShown());
        // Started at the handed-in 3000 ms of a 16 s video, then 2 s played.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The handed-in 3 s plus 2 s played gives "00:05".
        waitText(root, R.id.tv_pro_full, "00:05");
        assertEquals("00:16", ((TextView) root.findViewById(R.id.tv_max_full)).getText().toString());

        root.findViewById(R.id.download_control_full).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("信用风险管理基础", ((TextView) root.findViewById(R.id.download_control_recycleview)
                .findViewById(R.id.name)).getText().toString());
        root.findViewById(R.id.exit_downloadxml).performClick();

        root.findViewById(R.id.list_control_full).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // If no row has that text, find returns null and this line throws.
        find(root.findViewById(R.id.list_control_recycleview), "信用风险的成因").performClick();
        waitText(root, R.id.name_full, "信用风险的成因");
        waitText(root, R.id.tv_max_full, "00:20");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitText(root, R.id.tv_pro_full, "00:02"); // from its start: the handed-in place was the first video's
        // After the switch, exactly one server above the baseline is alive, the one for the second
        // video.
        Harness.waitFor(() -> drmServers() == servers + 1); // the first video's DRM server is stopped
        // Each start reports the video's length in seconds for its id: 16 s of 754 s, 20 s of 906 s.
        Harness.waitFor(() -> studybar(0) == 2 && studybar(1) == 2);

        View play = root.findViewById(R.id.playOrPause_full);
        play.performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        play.performClick(); // play goes on from the pause
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        root.findViewById(R.id.back).performClick();
        assertEquals("5000", shadowOf(activity).getResultIntent().getStringExtra("pro"));
        // Destroying the activity stops the remaining server, so the count falls back to the
        // baseline.
        controller.destroy();
        Harness.waitFor(() -> drmServers() == servers);
    }

    @Test
    public void downloadedVideoPlaysWithoutNetwork() throws Exception {
        Harness.login("lisi");
        // Port 0 makes the system pick a free port. Closing the socket leaves nothing listening
        // there, so HTTP that goes through this proxy fails to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        // The file goes where a download of this id would be written. Playing it is the only way
        // the video can load here.
        try (FileOutputStream out = new FileOutputStream(new File(Value.getPath(), "5A1C3E7B9D2F4A6C8E0B1D3F5A7C9E2B.pcm"))) {
            out.write(new byte[10 * 16 * 1024]); // 10 s
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenActivity.class)
                .putExtra("tablename", "third").putExtra("vedioid", "5A1C3E7B9D2F4A6C8E0B1D3F5A7C9E2B")
                .putExtra("progress", "0").putExtra("name", "信用风险的定义").putExtra("isnet", "false");
        FullScreenActivity activity = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        SurfaceView surface = activity.findViewById(R.id.surfaecview);
        // Robolectric creates no real surface, so calling surfaceCreated on every registered
        // callback acts as the surface appearing.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View root = activity.findViewById(R.id.rootview);
        root.performClick(); // a tap starts the prepared file
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The 10 s file is shown as "00:10", and 2 s after the tap the progress is "00:02".
        waitText(root, R.id.tv_max_full, "00:10");
        waitText(root, R.id.tv_pro_full, "00:02");
    }

    @Test
    public void localDrmFilePlaysOncePreparedAndSurfaceReady() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "02583F86C4E488239C33DC5901307461.pcm");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[3 * 16 * 1024]);
        }
        final int servers = drmServers();
        ActivityController<FullScreen_Activity> controller = Robolectric.buildActivity(FullScreen_Activity.class).setup();
        FullScreen_Activity activity = controller.get();
        // The player is a private field, read by reflection so that its own position can be
        // checked.
        Field field = FullScreen_Activity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        final MediaPlayer player = (MediaPlayer) field.get(activity);
        Harness.waitFor(() -> player.getDuration() == 3000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A second after preparing it is still at 0, because playback waits for the surface as
        // well.
        assertEquals(0, player.getCurrentPosition());

        SurfaceView surface = activity.findViewById(R.id.surfaecview);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Once the surface exists, 1 s of looper time gives 1000 ms.
        assertEquals(1000, player.getCurrentPosition());
        controller.destroy(); // closing stops the playback and the DRM server
        int at = player.getCurrentPosition();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After destroy the position stays the same while time moves on.
        assertEquals(at, player.getCurrentPosition());
        Harness.waitFor(() -> drmServers() == servers);
    }
}
