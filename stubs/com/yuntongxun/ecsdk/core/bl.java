// Stands in for the Yuntongxun IM SDK's voice recorder (16-bit PCM from AudioRecord into dir/uuid.pcm), which can't be had here.
package com.yuntongxun.ecsdk.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.b.a.b;
import com.yuntongxun.ecsdk.core.d.d;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.exception.ECRecordException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class bl {
    public interface a {
        boolean a(int msgId, String reason, int msgState, int serialNumber);
    }

    private final File dir;
    private int channel = 1;
    private int hertz = 8000;
    private volatile b record;
    private volatile boolean recording;
    private volatile boolean keep;
    private Thread thread;

    public bl(File dir) {
        this.dir = dir;
    }

    public static String a(ECMessage message) {
        return a(false, message);
    }

    public static String a(String path) {
        ECMessage message = new ECMessage();
        message.fileLocalPath = path;
        return a(false, message);
    }

    public static String a(boolean isRecord, ECMessage message) {
        message.isRecord = isRecord;
        message.serialNumber = NativeInterface.getSerialNumber();
        return ch.b(message.serialNumber);
    }

    public void a(int channel, int hertz) {
        this.channel = channel;
        this.hertz = hertz;
    }

    public d a() {
        return new d(channel, hertz);
    }

    public void a(b record) {
        this.record = record;
    }

    public synchronized boolean a(final int serialNumber, String uuid) throws ECRecordException {
        if (thread != null) {
            return false;
        }
        int config = channel == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int size = AudioRecord.getMinBufferSize(hertz, config, AudioFormat.ENCODING_PCM_16BIT);
        if (size <= 0) {
            throw new ECRecordException("unsupported format " + hertz + "Hz, " + channel + " channel(s)");
        }
        final File file = new File(dir, uuid + ".pcm");
        final FileOutputStream out;
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("mkdirs fail: " + dir);
            }
            out = new FileOutputStream(file);
        } catch (IOException e) {
            throw new ECRecordException(e.getMessage());
        }
        final AudioRecord audio = new AudioRecord(MediaRecorder.AudioSource.MIC, hertz, config,
                AudioFormat.ENCODING_PCM_16BIT, size);
        if (audio.getState() != AudioRecord.STATE_INITIALIZED) {
            audio.release();
            try {
                out.close();
            } catch (IOException ignored) {
            }
            file.delete();
            throw new ECRecordException("AudioRecord init failed");
        }
        audio.startRecording();
        recording = true;
        keep = true;
        final byte[] buf = new byte[size];
        thread = new Thread("bl-record") {
            @Override
            public void run() {
                boolean ok = true;
                try {
                    while (recording) {
                        int n = audio.read(buf, 0, buf.length);
                        if (n < 0) {
                            ok = false;
                            break;
                        }
                        out.write(buf, 0, n);
                    }
                    out.close();
                } catch (IOException e) {
                    ok = false;
                }
                audio.stop();
                audio.release();
                ok = ok && keep;
                if (!ok) {
                    file.delete();
                }
                synchronized (bl.this) {
                    recording = false;
                    thread = null;
                }
                b listener = record;
                if (listener != null) {
                    listener.a(serialNumber, ok ? file.getPath() : null);
                }
            }
        };
        thread.start();
        return true;
    }

    public synchronized void b() {
        keep = false;
        recording = false;
    }

    public synchronized boolean c() {
        if (!recording) {
            return false;
        }
        recording = false;
        return true;
    }

    public void d() {
        record = null;
        c();
    }
}
