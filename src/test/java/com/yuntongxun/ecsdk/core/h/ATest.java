/*
 * Runs class a against Robolectric's shadow microphone and a callback that logs each call into
 * calls. The tests check the JSON strings and booleans a's methods return and which callbacks they
 * trigger. The recording test starts a capture, sees a second start refused, waits for the
 * recorded callback, then feeds the file to a rate-2 Parameters run and waits for the touched
 * callback. The other tests cover a start whose folder cannot be made and the mapping from report
 * calls to callbacks. tearDown calls e() and clears the shadow source after each test.
 */
package com.yuntongxun.ecsdk.core.h;

import com.yuntongxun.ecsdk.Parameters;
import com.yuntongxun.ecsdk.core.bl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ATest {
    /**
     * Copy-on-write because callbacks may arrive from worker threads while the test reads the
     * list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Released by callback b; the next latch is released by callback d.
     */
    private final CountDownLatch recorded = new CountDownLatch(1);
    private final CountDownLatch touched = new CountDownLatch(1);
    private final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice");
    private final a service = new a();

    /**
     * Each method appends one line naming the event with its serial number and, for files, the
     * file's length.
     */
    private final ak.a callback = new ak.a() {
        public void a(int serialNumber) {
            calls.add("stop failed " + serialNumber);
        }

        public void a(int serialNumber, int totalByte, int progressByte) {
            calls.add("progress " + serialNumber + " " + progressByte + "/" + totalByte);
        }

        public void a(int serialNumber, boolean isUpload, int totalByte, int status) {
            calls.add((isUpload ? "upload " : "download ") + serialNumber + " " + totalByte + " " + status);
        }

        public void a(int serialNumber, int state) {
            calls.add("command " + serialNumber + " " + state);
        }

        public void c(int serialNumber, int state) {
            calls.add("report " + serialNumber + " " + state);
        }

        public void b(int serialNumber, String fileName) {
            calls.add("recorded " + serialNumber + " " + new File(fileName).length());
            recorded.countDown();
        }

        public void d(int serialNumber, String fileName) {
            calls.add("touched " + serialNumber + " " + new File(fileName).length());
            touched.countDown();
        }
    };

    @After
    public void tearDown() {
        service.e();
        // Clearing the source keeps a later test from reading this one's microphone.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordingRefusesSecondStartAsBusyThenSoundTouches() throws Exception {
        // The microphone gives silence at the real rate of 8000 Hz 16-bit mono.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                try {
                    // 16000 bytes per second means size / 16 ms per read, so 1600 bytes take 100
                    // ms; the buffer is returned unchanged.
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    // Returning 0 on interrupt ends the read without data.
                    return 0;
                }
                return size;
            }
        });
        service.a(new bl(dir));
        service.a(1, 8000);
        service.a(callback);
        String started = service.b("voice1");
        // The serial is the digits between the last colon and the closing brace.
        int serial = Integer.parseInt(started.substring(started.lastIndexOf(':') + 1, started.length() - 1));
        assertEquals("{\"code\":200,\"serialNumber\":" + serial + "}", started);
        // A second start while the first runs gets a different code, and no voice2.pcm is created.
        assertEquals("{\"code\":170005}", service.b("voice2"));
        assertTrue(service.c());
        // 300 ms of real time lets bytes reach the file before the stop.
        Thread.sleep(300);
        service.d();
        assertTrue(recorded.await(10, TimeUnit.SECONDS));
        assertFalse(service.c());
        long bytes = new File(dir, "voice1.pcm").length();
        assertTrue(bytes > 0);
        assertFalse(new File(dir, "voice2.pcm").exists());

        Parameters parameters = new Parameters();
        parameters.inFileName = new File(dir, "voice1.pcm").getPath();
        parameters.outFileName = new File(dir, "touch/voice1.pcm").getPath();
        parameters.rate = 2f;
        assertEquals("{\"code\":200,\"serialNumber\":" + (serial + 1) + "}", service.a(parameters));
        assertTrue(touched.await(10, TimeUnit.SECONDS));
        // Only these two callbacks fire, with consecutive serials; at rate 2 the output holds half
        // the samples, bytes / 4 × 2, so 4800 bytes give 2400.
        assertEquals(Arrays.asList("recorded " + serial + " " + bytes, "touched " + (serial + 1) + " " + bytes / 4 * 2), calls);
    }

    @Test
    public void failedStartLeavesTheServiceFree() throws Exception {
        File plain = new File(dir.getParentFile(), "plain");
        plain.createNewFile(); // a file where the recording folder would go
        service.a(new bl(new File(plain, "voice")));
        service.a(1, 8000);
        assertEquals("{\"code\":170010}", service.b("voice1"));
        // c() must be false after the refused start, just as after a finished recording.
        assertFalse(service.c());
    }

    @Test
    public void reportsGoToTheRegisteredCallbacks() throws Exception {
        service.a(new bl(dir));
        service.a(callback);
        final boolean[] controllerTakes = {false};
        // The lambda's return value decides whether a type 7 report reaches the callback: while it
        // returns false serial 14 is logged, and once it returns true serial 15 is not.
        service.a((serialNumber, state) -> controllerTakes[0]);

        // The text is split at the colon into progress and total: 1024 of 4096.
        assertTrue(service.a(25, "1024:4096", 0, 11));
        // Status 0 on this upload report is logged as 200.
        assertTrue(service.a(20, "voice1.pcm:4096", 0, 12));
        // An empty text gives a total of 0.
        assertTrue(service.a(28, "", 404, 13));
        assertTrue(service.a(7, "", 1, 14));
        controllerTakes[0] = true;
        assertTrue(service.a(7, "", 1, 15));
        assertTrue(service.a(33, "", 2, 16));
        // An unknown type returns false and logs nothing.
        assertFalse(service.a(99, "", 0, 17));
        // d() with nothing recording logs stop failed with serial 0.
        service.d();
        service.b(callback);
        // After b(callback) the call still returns true, but serial 18 adds no entry.
        assertTrue(service.a(33, "", 2, 18));

        assertEquals(Arrays.asList("progress 11 1024/4096", "upload 12 4096 200", "download 13 0 404",
                "command 14 1", "report 16 2", "stop failed 0"), calls);
    }
}
