package com.sollelix.ccra.activity.play;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;

import com.bokecc.sdk.mobile.drm.DRMServer;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.google.gson.Gson;
import com.sollelix.ccra.base.BasePresenter;
import com.sollelix.ccra.utils.HttpUtils;
import com.sollelix.ccra.value.Value;
import com.sollelix.ccra.view.MyPlayer;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Owns the DRM media player; isinitok gates every call that needs a prepared player.
 */
public class Play_IPresenter extends BasePresenter implements Play_Presenter {
    private DWMediaPlayer mediaPlayer;
    private boolean isplay = false;
    private boolean isinitok = false;
    private PlayListener playListener;
    private DRMServer drmServer;
    private String videoId;
    private Bitmap bitmap;
    private Play_Bean playerDate;

    public Play_IPresenter(PlayListener playListener) {
        super(playListener);
        this.playListener = playListener;
        drmServer = new DRMServer();
        drmServer.start();
        // Starts the config request at once, so the player is built only after the response
        // arrives.
        init();
    }

    private void init() {
        HttpUtils.getInit(Value.PLAYER).newCall(new HttpUtils.MyCallBack() {
            @Override
            public void CallBackResponse(Response response) {
                try {
                    Gson gson = new Gson();
                    String body = response.body().string();
                    // If parsing or reading the body throws, the player is never built and nothing
                    // is reported.
                    playerDate = gson.fromJson(body, Play_Bean.class);
                    // initPlayer is posted to the handler so the player is created on that
                    // handler's thread.
                    playListener.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            initPlayer();
                        }
                    });
                } catch (Exception ignored) {
                }
            }

            @Override
            public void failure(Request request) {

            }
        }).start();
    }

    /**
     * Needs playerDate set by the config response and the DRM server started in the constructor.
     */
    private void initPlayer() {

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
                isinitok = true;
                playListener.isOnPrepared(true);
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        playListener.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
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
                // Marks the player unusable before any cleanup, so start and seek are ignored from
                // here on.
                isinitok = false;
                playListener.isOnPrepared(false);
                playListener.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // On error -12/-1 the player is kept alive; any other error releases it
                        // and clears the field.
                        if (what == -12 && extra == -1) {
                            // 无播放权限时保留播放器
                        } else {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }

                    }
                });
                // Returning false lets MediaPlayer also fire its completion listener.
                return false;
            }
        });
    }

    @Override
    public MyPlayer.MyPlayerListener getPlayerListener() {
        // A new listener object on each call, but all share this presenter's single mediaPlayer
        // field.
        return new MyPlayer.MyPlayerListener() {
            //设置一个控制器全屏
            @Override
            public void fullScreen() {
                // Rebuilding drops readiness first and shows the cover until the new player is
                // prepared.
                isinitok = false;
                playListener.isOnPrepared(false);
                playListener.stop();
                playListener.setBg(bitmap);
                // Assumes mediaPlayer is not null; after a release in the error handler this call
                // throws.
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new DWMediaPlayer();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        isinitok = true;
                        playListener.isOnPrepared(true);
                        // A new Timer starts on every prepare and is never cancelled.
                        Timer mTimer = new Timer();
                        TimerTask mTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                playListener.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reads mediaPlayer at run time, so it follows whichever
                                        // player the field holds then.
                                        playListener.setWhithTimer(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                                    }
                                });
                            }
                        };
                        // Pushes duration and position to the screen every 800 ms, starting at
                        // once.
                        mTimer.schedule(mTimerTask, 0, 800);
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
            public void unFullScreen() {
                isinitok = false;
                playListener.isOnPrepared(false);
                playListener.stop();
                playListener.setBg(bitmap);
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new DWMediaPlayer();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        isinitok = true;
                        playListener.isOnPrepared(true);
                        Timer mTimer = new Timer();
                        TimerTask mTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                playListener.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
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
                // Pauses without checking isinitok, so mediaPlayer must not be null here.
                mediaPlayer.pause();
            }

            @Override
            public void start() {
                // Ignored until a rebuilt player has reported prepared.
                if (isinitok) {
                    playListener.setBgNull();
                    mediaPlayer.start();
                    // The display is attached only at start, after the cover is cleared.
                    mediaPlayer.setDisplay(playListener.getHolder());
                }
            }

            @Override
            public void onStopTrackingTouch(int progress) {
                if (isinitok) {
                    // progress is passed to seekTo, which expects milliseconds.
                    mediaPlayer.seekTo(progress);
                }
            }
        };
    }

    @Override
    public void getBitmap(final getBitmapListener b) {
        // The bitmap is cached after the first successful download and reused afterward.
        if (bitmap != null) {
            b.getBitmap(bitmap);
        } else {
            // Needs playerDate set by the config response, or this throws NullPointerException.
            HttpUtils.getInit("http://api.example/hrapi" + playerDate.getPlayimg()).newCall(
                    new HttpUtils.MyCallBack() {
                        @Override
                        public void CallBackResponse(Response response) {
                            try {
                                InputStream is = response.body().byteStream();
                                bitmap = BitmapFactory.decodeStream(is);
                                // The listener runs on the HTTP callback thread; decodeStream can
                                // give null, and setBg ignores null.
                                b.getBitmap(bitmap);
                            } catch (Exception e) {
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
