// Stand-in for the CC video SDK's Downloader: fetches a video's bytes from the CC host into a file.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
    private static final String VIDEO_URL = "http://cc.example/video/";
    public static final int DOWNLOAD = 200;
    public static final int PAUSE = 300;
    public static final int FINISH = 400;

    private final File file;
    private final String videoId;
    private int definition = 10;
    private volatile DownloadListener listener;
    // The thread currently downloading; null while stopped, so a stopped thread reports nothing more.
    private Thread worker;

    /**
     * userId and apiKey are ignored here, whereas the SDK's Downloader uses them to request the
     * video from the CC service.
     */
    public Downloader(File file, String videoId, String userId, String apiKey) {
        this.file = file;
        this.videoId = videoId;
    }

    public void setDownloadDefinition(int definition) {
        this.definition = definition;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (worker != null) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "Downloader " + videoId);
        worker.start();
    }

    public void resume() {
        start();
    }

    public synchronized void pause() {
        if (worker != null) {
            worker = null;
            if (listener != null) {
                listener.handleStatus(videoId, PAUSE);
            }
        }
    }

    public synchronized void cancel() {
        worker = null;
        if (listener != null) {
            listener.handleCancel(videoId);
        }
    }

    private synchronized boolean current() {
        return worker == Thread.currentThread();
    }

    private void download() {
        synchronized (this) {
            if (!current()) {
                return;
            }
            if (listener != null) {
                listener.handleStatus(videoId, DOWNLOAD);
            }
        }
        HttpURLConnection conn = null;
        try {
            // Continues after the bytes already in the file when the host answers the range.
            long done = file.length();
            conn = (HttpURLConnection) new URL(VIDEO_URL + videoId + "?definition=" + definition).openConnection();
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for video " + videoId);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            long total = done + conn.getContentLengthLong();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buf = new byte[8192];
                long reported = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (!current()) {
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - reported >= 100) {
                        reported = now;
                        process(done, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            synchronized (this) {
                if (!current()) {
                    return;
                }
                worker = null;
                if (listener != null) {
                    listener.handleProcess(done, total, videoId);
                    listener.handleStatus(videoId, FINISH);
                }
            }
        } catch (IOException e) {
            synchronized (this) {
                if (current()) {
                    worker = null;
                    if (listener != null) {
                        listener.handleException(new DreamwinException(e.getMessage(), e), PAUSE);
                    }
                }
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private synchronized void process(long done, long total) {
        if (current() && listener != null) {
            listener.handleProcess(done, total, videoId);
        }
    }
}
