// Stand-in for the CC video SDK's DWMediaPlayer: a MediaPlayer that only keeps time, no decoding.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class DWMediaPlayer extends MediaPlayer {
    private static final String VIDEO_URL = "http://cc.example/video/";
    // Video length is taken from its size at this many bytes per second.
    private static final long BYTES_PER_SECOND = 16 * 1024;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String videoId;
    private String path;
    private int drmPort;
    private int definition = 10;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private int duration;
    private int position;
    private long startedAt;

    /**
     * userId, apiKey and context are ignored here, whereas the SDK's player uses the account
     * values to fetch the video's play info.
     */
    public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context) {
        this.videoId = videoId;
        this.path = null;
    }

    public void setDRMVideoPath(String path, Context context) throws IOException {
        this.path = path;
        this.videoId = null;
    }

    public void setDRMServerPort(int port) {
        drmPort = port;
    }

    public Map<String, Integer> getDefinitions() {
        Map<String, Integer> definitions = new LinkedHashMap<>();
        definitions.put("标清", 10);
        definitions.put("高清", 20);
        return definitions;
    }

    public void setDefinition(Context context, int definition) throws IOException {
        this.definition = definition;
        prepareAsync();
    }

    @Override
    public void prepare() throws IOException {
        deliver(load());
    }

    @Override
    public void prepareAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(load());
            }
        }).start();
    }

    // The video's length in ms: a local file from its size once the DRM server answers, an online
    // video from the size the CC host gives; -1 when it cannot be had.
    private int load() {
        try {
            long bytes;
            if (path != null) {
                File file = new File(path);
                if (!file.isFile()) {
                    return -1;
                }
                new Socket(InetAddress.getLoopbackAddress(), drmPort).close();
                bytes = file.length();
            } else {
                HttpURLConnection conn = (HttpURLConnection) new URL(VIDEO_URL + videoId + "?definition=" + definition).openConnection();
                try {
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return -1;
                    }
                    bytes = conn.getContentLengthLong();
                } finally {
                    conn.disconnect();
                }
            }
            return (int) (bytes * 1000 / BYTES_PER_SECOND);
        } catch (IOException e) {
            return -1;
        }
    }

    private void deliver(final int length) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (length < 0) {
                    if (onErrorListener == null || !onErrorListener.onError(DWMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO)) {
                        if (onCompletionListener != null) {
                            onCompletionListener.onCompletion(DWMediaPlayer.this);
                        }
                    }
                    return;
                }
                duration = length;
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(DWMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void start() {
        if (prepared && !playing) {
            startedAt = SystemClock.uptimeMillis();
            playing = true;
        }
    }

    @Override
    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void seekTo(int msec) {
        position = Math.max(0, Math.min(msec, duration));
        startedAt = SystemClock.uptimeMillis();
    }

    @Override
    public int getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return (int) Math.min(duration, position + SystemClock.uptimeMillis() - startedAt);
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public void reset() {
        playing = false;
        prepared = false;
        position = 0;
        duration = 0;
    }

    @Override
    public void release() {
        playing = false;
        prepared = false;
        released = true;
    }
}
