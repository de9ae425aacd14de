// Stands in for the Yuntongxun IM SDK's native sound-touch (here a plain resample of 16-bit mono PCM by rate), which can't be had here.
package com.yuntongxun.ecsdk.core.jni;

import com.yuntongxun.ecsdk.Parameters;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ISoundTouch {
    public interface a {
        void a(int serialNumber, String outFileName);
    }

    private final a listener;
    private volatile int runningSerialNumber = -1;
    private volatile boolean released;

    public ISoundTouch(a listener) {
        this.listener = listener;
    }

    public int b() {
        return runningSerialNumber;
    }

    public synchronized int a(final Parameters parameters) {
        final int serialNumber = NativeInterface.getSerialNumber();
        runningSerialNumber = serialNumber;
        new Thread("ISoundTouch") {
            @Override
            public void run() {
                String outFileName = null;
                try {
                    resample(parameters);
                    outFileName = parameters.outFileName;
                } catch (IOException ignored) {
                }
                runningSerialNumber = -1;
                if (!released) {
                    listener.a(serialNumber, outFileName);
                }
            }
        }.start();
        return serialNumber;
    }

    public void a() {
        released = true;
    }

    private static void resample(Parameters parameters) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(new File(parameters.inFileName));
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        byte[] src = bytes.toByteArray();
        int frames = (int) (src.length / 2 / parameters.rate);
        byte[] dst = new byte[frames * 2];
        for (int i = 0; i < frames; i++) {
            int j = (int) (i * parameters.rate) * 2;
            dst[i * 2] = src[j];
            dst[i * 2 + 1] = src[j + 1];
        }
        OutputStream out = new FileOutputStream(parameters.outFileName);
        try {
            out.write(dst);
        } finally {
            out.close();
        }
    }
}
