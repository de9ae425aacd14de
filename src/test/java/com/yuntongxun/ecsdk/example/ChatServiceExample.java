/*
 * Walks through a full session with a, printing each result instead of asserting. A faked
 * microphone produces a tone; the run records about 600 ms into voice1, tries a second start
 * meanwhile, and stops. It then passes the recorded file through a rate-2 Parameters run into
 * touch/voice1.pcm, sends six report calls, and ends with e() and clearing the shadow source. Two
 * latches released by the callback gate the steps, each for at most five seconds.
 */
package com.yuntongxun.ecsdk.example;

import com.yuntongxun.ecsdk.Parameters;
import com.yuntongxun.ecsdk.core.bl;
import com.yuntongxun.ecsdk.core.h.a;
import com.yuntongxun.ecsdk.core.h.ak;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// Plays the SDK's part around the chat service stub a: recorder, callback, recording, sound touch, reports.
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChatServiceExample {

    @Test
    public void run() throws Exception {
        // The microphone: a 440 Hz tone, 8000 Hz 16-bit mono, delivered in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Sample counter kept across reads, so the sine wave continues from one buffer to the
            // next.
            int t;

            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                try {
                    // size bytes at 16000 bytes per second, so 1600 bytes sleep 100 ms.
                    Thread.sleep(size * 1000L / 16000);
                } catch (InterruptedException e) {
                    return 0;
                }
                // Steps two bytes per sample; the i + 1 bound leaves an odd trailing byte
                // unwritten instead of writing past the requested range.
                for (int i = offset; i + 1 < offset + size; i += 2, t++) {
                    // Amplitude 8000 out of a 32767 maximum; 440 × t / 8000 is the phase in cycles
                    // at sample t.
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 8000));
                    // The low byte comes first, then the high byte: 16-bit little-endian.
                    buf[i] = (byte) s;
                    buf[i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice");
        // Filled by the recorded callback with the path that the later Parameters run reads.
        final String[] recorded = new String[1];
        final CountDownLatch recordDone = new CountDownLatch(1);
        final CountDownLatch touchDone = new CountDownLatch(1);

        a service = new a();
        service.a(new bl(dir));
        service.a(1, 8000);
        service.a(new ak.a() {
            public void a(int serialNumber) {
                System.out.println("callback: stop failed, serial " + serialNumber);
            }

            public void a(int serialNumber, int totalByte, int progressByte) {
                System.out.println("callback: progress " + serialNumber + " " + progressByte + "/" + totalByte);
            }

            public void a(int serialNumber, boolean isUpload, int totalByte, int status) {
                System.out.println("callback: " + (isUpload ? "upload " : "download ") + serialNumber
                        + " total " + totalByte + " status " + status);
            }

            public void a(int serialNumber, int state) {
                System.out.println("callback: command " + serialNumber + " state " + state);
            }

            public void c(int serialNumber, int state) {
                System.out.println("callback: report 33 " + serialNumber + " state " + state);
            }

            public void b(int serialNumber, String fileName) {
                System.out.println("callback: recorded " + serialNumber + " " + new File(fileName).getName()
                        + " " + new File(fileName).length() + " bytes");
                recorded[0] = fileName;
                recordDone.countDown();
            }

            public void d(int serialNumber, String fileName) {
                System.out.println("callback: sound touch " + serialNumber + " " + new File(fileName).getName()
                        + " " + new File(fileName).length() + " bytes");
                touchDone.countDown();
            }
        });

        System.out.println("start recording: " + service.b("voice1"));
        // Sent while voice1 is still recording; ATest expects code 170005 here.
        System.out.println("start again: " + service.b("voice2"));
        Thread.sleep(600);
        service.d();
        // The await result is not checked, so after five seconds the run goes on regardless.
        recordDone.await(5, TimeUnit.SECONDS);
        System.out.println("recording: " + service.c());
        service.d();

        Parameters parameters = new Parameters();
        parameters.inFileName = recorded[0];
        parameters.outFileName = new File(dir, "touch/voice1.pcm").getPath();
        parameters.rate = 2f;
        // The serial continues from the recording's, as ATest's serial + 1 check shows.
        String touch = service.a(parameters);
        touchDone.await(5, TimeUnit.SECONDS);
        System.out.println("sound touch: " + touch);

        // ATest logs this text as progress 1024 of 4096.
        System.out.println("report 25: " + service.a(25, "1024:4096", 0, 11));
        System.out.println("report 20: " + service.a(20, "voice1.pcm:4096", 0, 11));
        System.out.println("report 28: " + service.a(28, "voice1.pcm:4096", 0, 12));
        System.out.println("report 7: " + service.a(7, "", 1, 13));
        System.out.println("report 33: " + service.a(33, "", 2, 14));
        // An unknown type, which ATest expects to return false.
        System.out.println("report 99: " + service.a(99, "", 0, 15));
        service.e();
        ShadowAudioRecord.clearSource();
    }
}
