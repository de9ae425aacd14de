/*
 * Downloads one encrypted video into a fixed file on external storage, shows its progress and
 * throughput, and plays that file through a DRM-aware player fed by a local DRM server. onCreate
 * builds the downloader, starts the server and points the player at its port. The down button
 * toggles the download and installs a listener that drives the progress bar and the kb/秒 text.
 * play_ must load and prepare the file before play attaches the surface and starts it. delete
 * removes the file, and onDestroy releases the player before stopping the server.
 */
package com.sollelix.ccra.activity.login;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.drm.DRMServer;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.sollelix.ccra.R;
import com.sollelix.ccra.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class temp extends Activity {


    /**
     * Shared by the downloader, which writes it, play_, which loads it, and delete, which removes
     * it.
     */
    File file;

    private ProgressBar progressBar;

    private SurfaceView surfaceView;
    private Downloader downloader;//下载任务

    private TextView kb_tv;

    /**
     * Cleared on each start press and set after the first one-second window, so the first rate,
     * which counts every byte since t was 0, is never shown.
     */
    private boolean b = false;
    /**
     * True while a download is running; down uses it to choose between start and pause.
     */
    private boolean boo = false;
    DWMediaPlayer player;
    DRMServer drmServer;

    SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        surfaceView = (SurfaceView) findViewById(R.id.surfaecview);
        kb_tv = (TextView) findViewById(R.id.kb);
        String videoId = "4D7A8C9477BEE6429C33DC5901307461";
        file = new File(Environment.getExternalStorageDirectory(), "4sd5130d7461.pcm");
        ToastUtils.makeText(this, file.getPath());
        //加载下载任务
        downloader = new Downloader(file, videoId, "YOUR_USER_ID", "YOUR_API_KEY");


        player = new DWMediaPlayer();
        //启动并指定服务端口
        drmServer = new DRMServer();
        // Started before its port is read, so the player is bound to the port of a running server.
        drmServer.start();
        player.setDRMServerPort(drmServer.getPort());
        surfaceHolder = surfaceView.getHolder();

    }


    /**
     * Each press flips between start+resume and pause, swapping the button label to match.
     */
    public void down(View view) {
        if(!boo){
            ((Button)view).setText("下载中");
            b = false;
            boo = true;
            downloader.start();
            downloader.resume();
        }else if(boo){
            downloader.pause();
            boo = false;
            ((Button)view).setText("下载");
            kb_tv.setText("");
        }
        // A fresh listener is built on every press and replaces the previous one, so t, time and
        // the rate window restart from zero each time.
        DownloadListener downloadListener = new DownloadListener() {

            // t holds the byte count at the last rate sample and time holds that sample's
            // timestamp in milliseconds.
            long t = 0;
            Date dt = new Date();
            Long time = (dt.getTime());

            @Override
            public void handleProcess(long start, long end, String videoId) {
                Date dt = new Date();
                progressBar.setMax((int)end);
                progressBar.setProgress((int)start);
                // A rate is taken at most once a second: with start at 3,145,728 and t at
                // 2,097,152, kb is 1,048,576/1024 = 1024 and the text reads 1024kb/秒.
                if (dt.getTime()-time >= 1000) {
                    final long kb = (start - t)/1024;
                    if(b)
                        kb_tv.post(new Runnable() {
                            @Override
                            public void run() {
                                kb_tv.setText(kb + "kb/秒");
                            }
                        });
                    time = dt.getTime();
                    t = start;
                    b=true;
                }

                // When the downloaded bytes reach the total, the rate text is cleared.
                if(start==end){
                    kb_tv.post(new Runnable() {
                        @Override
                        public void run() {
                            kb_tv.setText("");
                        }
                    });
               }
            }

            //异常处理方法
            @Override
            public void handleException(DreamwinException e, int i) {
            }

            @Override
            public void handleStatus(String videoId, int status) {
            }

            @Override
            public void handleCancel(String videoId) {
                // 在downloader.cancel()被调用时会触发此回调方法
                // 停止下载使用pause()方法
            }
        };
        downloader.setDownloadListener(downloadListener);

    }

    /**
     * Works only after play_ has set the file path and prepared the player.
     */
    public void play(View view){
        player.setDisplay(surfaceHolder);
        player.start();
    }

    public void play_(View view) {
        //加载加密视频到mediaPlayer
        try {
            // Loads the local file through the DRM server; on failure it shows a toast and stops
            // before prepare.
            player.setDRMVideoPath(file.getAbsolutePath(), this);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.makeText(this, "视频加载失败");
            return;
        }
        //准备播放视频
        try {
            // Preparation is synchronous here; any exception shows the same toast and returns
            // before the listeners are set.
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.makeText(this, "视频加载失败");
            return;
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // 视频准备完毕
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.makeText(getBaseContext(), "准备好了");
                    }
                });
            }
        });
        // A file not yet downloaded, or unreadable, is reported here when it fails to prepare.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                ToastUtils.makeText(getBaseContext(), "视频加载失败");
                return true;
            }
        });
    }

    public void delete(View v){
        // A toast is shown only when the delete succeeds; a false result passes silently.
        boolean b = file.delete();
        if(b){
            ToastUtils.makeText(this,"删除成功");
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before the server it decrypts through is stopped.
        player.release();
        drmServer.stop();
        super.onDestroy();
    }

}
