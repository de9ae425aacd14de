/*
 * Loads a player config over HTTP, then builds a DRM-enabled DWMediaPlayer for its video id and,
 * once that player is prepared, reports duration and position to the view on a repeating timer.
 * The fullScreen and unFullScreen controls both tear down the current player and timer and build a
 * fresh player for the same video. isinitok gates start and seek: each onPrepared sets it, and an
 * error or the start of a rebuild clears it. mediaPlayer and timer are replaced on every rebuild,
 * while the cover bitmap is downloaded once and cached.
 */
package com.sollelix.ccra.activity.play;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.widget.RelativeLayout;

import com.bokecc.sdk.mobile.drm.DRMServer;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.google.gson.Gson;
import com.sollelix.ccra.R;
import com.sollelix.ccra.base.NetListener;
import com.sollelix.ccra.base.BasePresenter;
import com.sollelix.ccra.utils.HttpUtils;
import com.sollelix.ccra.value.Value;
import com.sollelix.ccra.view.MyPlayer;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class Play_IPresenter extends BasePresenter implements Play_Presenter {
    private DWMediaPlayer mediaPlayer;
    private boolean isplay = false;
    /**
     * True only between a successful prepare and the next error or rebuild; start and
     * onStopTrackingTouch do nothing while it is false.
     */
    private boolean isinitok = false;
    private PlayListener playListener;
    private DRMServer drmServer;
    private String videoId;
    /**
     * Cover image, downloaded once by getBitmap and reused, including as the background shown
     * while a rebuild prepares.
     */
    private Bitmap bitmap;
    private Play_Bean playerDate;
    // The progress timer of the current player; cancelled when that player is replaced or released.
    private Timer timer;

    public Play_IPresenter(PlayListener playListener) {
        super(playListener);
        this.playListener = playListener;
        // The DRM server is started before any player exists, because every player built here, in
        // initPlayer and in both rebuilds, takes its port.
        drmServer = new DRMServer();
        drmServer.start();
        init();
    }

    private void init() {
        HttpUtils.getInit(Value.PLAYER).newCall(new HttpUtils.MyCallBack() {
            @Override
            public void CallBackResponse(Response response) {
                try {
                    Gson gson = new Gson();
                    String body = response.body().string();
                    // If parsing or reading the body throws, the player is never built and the
                    // failure is reported as a network failure.
                    playerDate = gson.fromJson(body, Play_Bean.class);
                    // Building the player is posted to the listener's handler instead of running
                    // inside the HTTP callback, so the player is created on that handler's thread.
                    playListener.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            initPlayer();
                        }
                    });
                } catch (Exception e) {
                    failure(response.request());
                }
            }

            @Override
            public void failure(Request request) {
                // Shows the screen's network-failure view over the player; retry asks for the
                // config again.
                playListener.NetFail((RelativeLayout) playListener.getActivity().findViewById(R.id.myPlayer),
                        new NetListener.NetFail() {
                            @Override
                            public void onClickAgain() {
                                init();
                            }
                        });
            }
        }).start();
    }

    /**
     * Needs playerDate set by the config response and the DRM server started in the constructor.
     */
    private void initPlayer() {

        // videoId is kept in a field so the fullScreen and unFullScreen rebuilds reuse the same
        // video.
        videoId = playerDate.getPlayvideo();
        // 创建存储卡的DRM视频播放器
        mediaPlayer = new DWMediaPlayer();
        mediaPlayer.setDRMServerPort(drmServer.getPort());
        // 设置视频来源，第四个参数为 Context。
        mediaPlayer.setVideoPlayInfo(videoId, Value.PLAY_USERNAME, Value.PLAY_KEY,
                playListener.getConext());
        mediaPlayer.prepareAsync();
        // 设置准备完成事件
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Marks the player usable, tells the view, and starts polling progress; the first
                // update runs at once (delay 0) and then every 800 ms.
                isinitok = true;
                playListener.isOnPrepared(true);
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // A TimerTask runs on the Timer's own thread, so each tick posts to the
                        // handler and reads the player there; the null check skips ticks that land
                        // after an error has released the player.
                        playListener.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mediaPlayer != null)
                                    playListener.setWhithTimer(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                            }
                        });
                    }
                }, 0, 800);
            }
        });
        // 设置播放完成事件
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, final int what, final int extra) {
                // Start and seek are blocked and the view is told at once, before the posted step
                // decides whether to keep the player.
                isinitok = false;
                playListener.isOnPrepared(false);
                playListener.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Only this what/extra pair keeps the player and its timer; any other
                        // error cancels the timer, releases the player and nulls the field, so
                        // later ticks and the stop control see no player.
                        if (what == -12 && extra == -1) {
                            // 无播放权限时保留播放器
                        } else {
                            if (timer != null)
                                timer.cancel();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }

                    }
                });
                return false;
            }
        });
    }

    @Override
    public MyPlayer.MyPlayerListener getPlayerListener() {
        // Each call returns a new listener object, but all of them share this presenter's player,
        // timer and flags.
        return new MyPlayer.MyPlayerListener() {
            //设置一个控制器全屏
            @Override
            public void fullScreen() {
                // The view is first marked unprepared, paused and given the cover image; then the
                // old timer and player are dropped, and a new player is built for the same
                // videoId.
                isinitok = false;
                playListener.isOnPrepared(false);
                playListener.stop();
                playListener.setBg(bitmap);
                // After a release in the error handler mediaPlayer is null and there is nothing to
                // release; the old player's timer stops with it.
                if (timer != null)
                    timer.cancel();
                if (mediaPlayer != null)
                    mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new DWMediaPlayer();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        isinitok = true;
                        playListener.isOnPrepared(true);
                        // A new Timer starts on every prepare; the next rebuild cancels it.
                        Timer mTimer = new Timer();
                        timer = mTimer;
                        TimerTask mTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                playListener.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mediaPlayer != null)
                                            playListener.setWhithTimer(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                                    }
                                });
                            }
                        };
                        mTimer.schedule(mTimerTask, 0, 800);
                    }
                });
                // 设置存储卡权限校验Server的端口
                mediaPlayer.setDRMServerPort(drmServer.getPort());
                // 设置视频来源，第四个参数为 Context。
                mediaPlayer.setVideoPlayInfo(videoId, Value.PLAY_USERNAME, Value.PLAY_KEY,
                        playListener.getConext());
                // Preparation is asynchronous, so start and seek stay blocked until the onPrepared
                // above sets isinitok.
                mediaPlayer.prepareAsync();

            }

            @Override
            public void unFullScreen() {
                // Same rebuild as fullScreen, except that progress is polled every 950 ms instead
                // of every 800 ms.
                isinitok = false;
                playListener.isOnPrepared(false);
                playListener.stop();
                playListener.setBg(bitmap);
                if (timer != null)
                    timer.cancel();
                if (mediaPlayer != null)
                    mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new DWMediaPlayer();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        isinitok = true;
                        playListener.isOnPrepared(true);
                        Timer mTimer = new Timer();
                        timer = mTimer;
                        TimerTask mTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                playListener.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mediaPlayer != null)
                                            playListener.setWhithTimer(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                                    }
                                });
                            }
                        };
                        mTimer.schedule(mTimerTask, 0, 950);
                    }
                });
                // 设置存储卡权限校验Server的端口
                mediaPlayer.setDRMServerPort(drmServer.getPort());
                // 设置视频来源，第四个参数为 Context。
                mediaPlayer.setVideoPlayInfo(videoId, Value.PLAY_USERNAME, Value.PLAY_KEY,
                        playListener.getConext());
                mediaPlayer.prepareAsync();
            }

            @Override
            public void stop() {
                // Pauses without checking isinitok; after an error released the player there is
                // nothing to pause.
                if (mediaPlayer != null)
                    mediaPlayer.pause();
            }

            @Override
            public void start() {
                // isinitok being true also means mediaPlayer is non-null, because the error path
                // and both rebuilds clear the flag before they release the player.
                if (isinitok) {
                    playListener.setBgNull();
                    mediaPlayer.start();
                    mediaPlayer.setDisplay(playListener.getHolder());
                }
            }

            @Override
            public void onStopTrackingTouch(int progress) {
                if (isinitok) {
                    // progress goes straight to seekTo, so the seek bar works in milliseconds, the
                    // same unit as the duration and position sent through setWhithTimer; for
                    // example, 30000 seeks to 30 s.
                    mediaPlayer.seekTo(progress);
                }
            }
        };
    }

    @Override
    public void getBitmap(final getBitmapListener b) {
        // A cached cover is returned at once on the caller's thread; otherwise it is fetched,
        // decoded, cached and handed over from the HTTP callback. The image path comes from
        // playerDate, so the config response must already have arrived.
        if (bitmap != null) {
            b.getBitmap(bitmap);
        } else {
            HttpUtils.getInit("http://api.example/hrapi" + playerDate.getPlayimg()).newCall(
                    new HttpUtils.MyCallBack() {
                        @Override
                        public void CallBackResponse(Response response) {
                            try {
                                InputStream is = response.body().byteStream();
                                // A null from decodeStream is still passed to the callback, and
                                // because bitmap then stays null, the next call downloads the
                                // image again.
                                bitmap = BitmapFactory.decodeStream(is);
                                is.close();
                                b.getBitmap(bitmap);
                            } catch (Exception e) {
                                // Read and decode errors are only logged and the callback is never
                                // called; an HTTP failure does nothing either.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(Request request) {
                        }
                    })
                    .start();
        }
    }
}
