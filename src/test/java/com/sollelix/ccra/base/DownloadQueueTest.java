/*
 * Drives MyApplication's download queue against rows saved in the local cache database, recording
 * listener callbacks into shared lists. Each test then checks the order of starts and completions,
 * each row's stored percent and size, and the length of each written .pcm file. setUp starts the
 * service through Harness, takes the app for user lisi, and saves one row in table second and two
 * in table third, with video ids A, B and C. rank and tables hold the last queue snapshot the
 * listener received. The third test sets mystart and myend by hand, which fixes the byte counts
 * that pausing turns into a percent.
 */
package com.sollelix.ccra.base;

import com.sollelix.ccra.Harness;
import com.sollelix.ccra.utils.DBResult;
import com.sollelix.ccra.utils.SQLiteUtils;
import com.sollelix.ccra.value.Value;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** MyApplication's download queue. */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {
    /**
     * Video ids stored in the rows; each also names the .pcm file checked after the download.
     */
    static final String A = "7C3E5A9D1F4B6C8E0A2D3F5B7C9E1A4D", B = "5A1C3E7B9D2F4A6C8E0B1D3F5A7C9E2B", C = "6B2D4F8C0E3A5B7D9F1C2E4A6B8D0F3C";
    MyApplication app;
    SQLiteUtils db;
    /**
     * Callbacks can arrive off the test thread, so both lists are synchronized. events holds
     * starts, completions, finish and the first progress report of each id.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    final List<String> speeds = Collections.synchronizedList(new ArrayList<String>());
    /**
     * getNowRank replaces both with fresh copies, and volatile lets the test thread see the latest
     * snapshot.
     */
    volatile List<String> rank, tables;

    @Before
    public void setUp() {
        Harness.startService();
        app = Harness.login("lisi");
        db = new SQLiteUtils(app, "cache");
        row("second", "102", A);
        row("third", "1001", B);
        row("third", "1002", C);
    }

    /**
     * Saves a row with percent "0" and an empty size, so each test can see both fields change; the
     * name just repeats myid.
     */
    private void row(String table, String myid, String vid) {
        DBResult r = new DBResult();
        r.setMyid(myid);
        r.setVedioid(vid);
        r.setName(myid);
        r.setIsover("0");
        r.setSize("");
        db.save(r, table);
    }

    private MyApplication.MyDownListener listener(final Runnable onFirstProgressOfB) {
        return new MyApplication.MyDownListener() {
            public void downprogress(String id, String t, long start, long end) {
                // The contains-then-add pair lets the body run only on the first progress report
                // of each id.
                if (!events.contains("progress " + id) && events.add("progress " + id)) {
                    if (id.equals(A)) {
                        try {
                            Thread.sleep(1100); // a slow line: the speed is reported once a second
                        } catch (InterruptedException e) {
                            throw new AssertionError(e);
                        }
                    } else if (id.equals(B)) {
                        // The hook lets a test act mid-download; the first test uses it to pause B
                        // once its bytes start arriving.
                        onFirstProgressOfB.run();
                    }
                }
            }
            public void getV(String s) { speeds.add(s); }
            public void getNowRank(ArrayList<String> ids, ArrayList<String> t) { rank = new ArrayList<>(ids); tables = new ArrayList<>(t); }
            public void start(String id, String t) { events.add("start " + id); }
            public void stop(String id, String t) { }
            public void ondownone(String id, String t) { events.add("done " + id); }
            public void finish() { events.add("finish"); }
        };
    }

    @Test
    public void downloadsOneAtATimeInQueueOrder() {
        // B is paused by the user while its first bytes arrive
        app.setMyListener(listener(() -> app.onpause(B, "third")));
        app.addDowningId(A, "second");
        app.addDowningId(B, "third");
        app.addDowningId(C, "third");
        // Queued ids keep the order they were added in, even across tables.
        assertEquals(Arrays.asList(A, B, C), rank);
        Harness.waitFor(() -> events.contains("finish"));

        List<String> order = new ArrayList<>();
        // Progress entries are dropped because how many arrive depends on timing.
        for (String e : events) if (!e.startsWith("progress")) order.add(e);
        // B starts but never reaches done because it was paused, and the queue moves on to C.
        assertEquals(Arrays.asList("start " + A, "done " + A, "start " + B, "start " + C, "done " + C, "finish"), order);
        assertTrue(speeds.toString(), !speeds.isEmpty() && speeds.get(0).matches("\\d+kb/秒"));
        assertEquals("100", db.findByMyId("102", "second").getIsover());
        // 393216 / 1048576 = 0.375, matching A's file length below.
        assertEquals("0.375", db.findByMyId("102", "second").getSize());
        assertEquals(393216, new File(Value.getPath(), A + ".pcm").length());
        assertEquals("100", db.findByMyId("1002", "third").getIsover());
        assertEquals(327680, new File(Value.getPath(), C + ".pcm").length());
        // B was cut off, so its percent stays under 100 and its file under 262144 bytes.
        assertTrue(Integer.parseInt(db.findByMyId("1001", "third").getIsover()) < 100);
        assertTrue(new File(Value.getPath(), B + ".pcm").length() < 262144);
        // Once every item has finished or been paused, the last snapshot is empty.
        assertEquals(Collections.emptyList(), rank);
    }

    @Test
    public void aFailedDownloadGivesWayToTheNext() {
        app.setMyListener(listener(() -> { }));
        // Only C's outcome is checked: the failing first id must not keep it from finishing.
        app.addDowningIds(new ArrayList<>(Arrays.asList("0", C)), new ArrayList<>(Arrays.asList("third", "third"))); // no video "0"
        Harness.waitFor(() -> events.contains("finish"));
        assertEquals("100", db.findByMyId("1002", "third").getIsover());
    }

    @Test
    public void pauseAndStopAllKeepThePercentBelowHundredUntilComplete() throws Exception {
        ServerSocket silent = new ServerSocket(0);       // takes connections, never answers
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort())); // no bytes arrive
        app.setMyListener(listener(() -> { }));
        app.addDowningIds(new ArrayList<>(Arrays.asList(A, B, A, "D", C)), new ArrayList<>(Arrays.asList("second", "third", "second", "first", "third")));
        // The second A is dropped, so each id is ranked once at its first position; D has no row
        // but is still ranked.
        assertEquals(Arrays.asList(A, B, "D", C), rank);

        app.onpause(C, "third");                        // a waiting one only leaves the queue
        assertEquals(Arrays.asList(A, B, "D"), rank);
        // tables stays aligned with rank after the removal.
        assertEquals(Arrays.asList("second", "third", "first"), tables);
        assertEquals("0", db.findByMyId("1002", "third").getIsover());

        app.mystart = 393215;                           // one byte short of the whole video
        app.myend = 393216;
        // 393215 / 393216 is 99.9997%, which is stored as "99", so the percent stays below 100
        // until every byte is in.
        app.onpause(A, "second");                       // the running one keeps 99, the next starts
        assertEquals("99", db.findByMyId("102", "second").getIsover());
        assertEquals("0.375", db.findByMyId("102", "second").getSize());
        assertEquals(Arrays.asList(B, "D"), rank);
        assertEquals("start " + B, events.get(events.size() - 1));

        app.mystart = 131072;
        app.myend = 262144;
        app.stopall();
        // 131072 / 262144 = 0.5, so B, the running item, is stored at 50; stopall also empties the
        // queue.
        assertEquals("50", db.findByMyId("1001", "third").getIsover());
        assertEquals(Collections.emptyList(), rank);
        app.addDowningId(C, "third");                   // the queue is idle again
        // The new item starts at once instead of waiting behind others.
        assertEquals("start " + C, events.get(events.size() - 1));
        app.onpause(C, "third");                        // no byte in yet: 0, not the last item's share
        assertEquals("0", db.findByMyId("1002", "third").getIsover());
        // The size is written as "0.0" rather than left empty.
        assertEquals("0.0", db.findByMyId("1002", "third").getSize());
        app.addDowningId(C, "third");
        // 327680 is C's full file length, as the first test asserts.
        app.mystart = app.myend = 327680;
        app.onpause(C, "third");                        // every byte in: 100
        assertEquals("100", db.findByMyId("1002", "third").getIsover());
        silent.close();
    }
}
