/*
 * Plays a DRM-protected video from a file on external storage in a fullscreen, landscape window.
 * Playback begins only after both the player is prepared and the SurfaceView's surface exists, and
 * a shared flag lets whichever of those two events comes second start it. The DRM server started
 * during setup is stopped again in onDestroy.
 */
package com.sollelix.ccra.activity.play.full;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.bokecc.sdk.mobile.drm.DRMServer;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.sollelix.ccra.R;
import com.sollelix.ccra.base.BaseActivity;

import java.io.File;
import java.io.IOException;

public class FullScreen_Activity extends BaseActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {
    String vedioId;
    /**
     * False until the first of onPrepared and surfaceCreated has run; the second one then sees
     * true and starts playback.
     */
    boolean boo = false;
    private DWMediaPlayer mediaPlayer;
    private DRMServer drmServer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen);
        surfaceView = (SurfaceView)findViewById(R.id.surfaecview);
        surfaceHolder = surfaceView.getHolder();
        // Adding the callback here lets surfaceCreated take part in the start handshake with
        // onPrepared.
        surfaceHolder.addCallback(this);
        initPlayer("02583F86C4E488239C33DC5901307461");
    }

    private void initPlayer(String vedioID) {

        try {
            mediaPlayer = new DWMediaPlayer();
            File externalStorageDir = Environment.getExternalStorageDirectory();

            // The video is read from a file in the external storage root, named by the id passed
            // from onCreate plus the ".pcm" suffix.
            File file = new File(externalStorageDir, vedioID + ".pcm");
            mediaPlayer.setDRMVideoPath(file.getAbsolutePath(), this);

            // 启动存储卡权限校验 Server，并在播放视频前设置其端口。
            DRMServer drmServer = new DRMServer();
            drmServer.start();
            this.drmServer = drmServer;
            mediaPlayer.setDRMServerPort(drmServer.getPort());
        } catch (IOException e) {
            e.printStackTrace();
            // If the video path cannot be set, setup stops here: no DRM server is started and
            // prepare is never called, which is why onDestroy checks drmServer for null.
            return;
        }
        try {
            mediaPlayer.prepare();
        } catch (Exception e) {
            // A failed prepare is only logged, and setup still goes on to register the prepared
            // listener.
            e.printStackTrace();
        }
        // 准备完成与 Surface 创建都发生后才开始播放
        mediaPlayer.setOnPreparedListener(this);
    }

        @Override
    public void onPrepared(MediaPlayer mp) {
            // For example, if surfaceCreated ran first it set boo to true, so this call attaches
            // the surface and starts; if this runs first, it only sets boo.
            if(boo) {
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.start();
        }boo=true;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if(boo) {
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.start();
        }boo=true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    protected void onResume() {
        // Landscape is requested only when it is not already the requested orientation, so an
        // activity already in landscape is not asked again.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // mediaPlayer is non-null here because initPlayer creates it before anything else, while
        // drmServer stays null when setup failed before starting it.
        mediaPlayer.release();
        if (drmServer != null) {
            drmServer.stop();
        }
        super.onDestroy();
    }
}
