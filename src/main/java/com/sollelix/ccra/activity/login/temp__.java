/*
 * Plays a video by id through a DRM player bound to a local DRM server and switches its
 * definition. In onCreate the main player is prepared, and once it is ready its definitions map is
 * copied into parallel arrays that label the two buttons. bt1 resets the main player to the fixed
 * definition 10. bt2 builds a second player and server that load the same video, switch to the
 * second definition, and then take over at the main player's position. The old player and server
 * are released, and the fields are repointed so that play, bt1 and onDestroy act on the new pair.
 */
package com.sollelix.ccra.activity.login;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.bokecc.sdk.mobile.drm.DRMServer;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.sollelix.ccra.R;
import com.sollelix.ccra.utils.ToastUtils;
import com.sollelix.ccra.value.Value;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

public class temp__ extends AppCompatActivity  {
    DWMediaPlayer mediaPlayer;
    DWMediaPlayer mediaPlayercopy;
    DRMServer drmServer;//serves mediaPlayer
    DRMServer drmServercopy;//serves mediaPlayercopy


    SurfaceHolder holder;
    Button bt1;
    Button bt2;
    /**
     * Parallel arrays: ss[i] is a definition name from the map and is[i] is its value.
     */
    String[] ss;
    Integer[] is;
    private SurfaceView surfaecview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp__);
        surfaecview = (SurfaceView) findViewById(R.id.surfaecview);
        holder = surfaecview.getHolder();
        bt1 = (Button)findViewById(R.id.bt1);
        bt2 = (Button)findViewById(R.id.bt2);

        mediaPlayer = new DWMediaPlayer();
        //启动并指定服务端口
        drmServer = new DRMServer();
        drmServer.start();
        mediaPlayer.setDRMServerPort(drmServer.getPort());
        // Loads the video by id with the configured user id and API key.
        mediaPlayer.setVideoPlayInfo("1EB5B5524277FDAF15D5271100499E00",Value.USERID,Value.API_KEY,this);
        try {
            // A failed prepare shows a toast, but the listeners below are still registered.
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.makeText(this, "视频加载失败");
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                ToastUtils.makeText(getBaseContext(),"准备好了");
                // Button labels follow keySet order; bt2 is labelled (and switches) only when
                // there is a second definition.
                Map<String, Integer> definitions = mediaPlayer.getDefinitions();
                Set<String> key = definitions.keySet();
                // Both arrays are sized from the key set, so toArray fills ss in place and index i
                // pairs a name with its value.
                ss = new String[key.size()];
                is = new Integer[key.size()];
                key.toArray(ss);
                for(int i=0;i<ss.length;i++){
                    is[i] = definitions.get(ss[i]);
                }

                bt1.setText(ss[0]);
                if (ss.length > 1) bt2.setText(ss[1]);


            }
        });

        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The player is reset before the fixed definition 10 is applied; that value is
                    // not taken from is.
                    mediaPlayer.reset();
                    mediaPlayer.setDefinition(getBaseContext(),10);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (is == null || is.length < 2) return; // no second definition to switch to
                    // Releases a copy left by an earlier press that has not taken over, so
                    // repeated presses do not leave extra players and servers running.
                    releaseCopy();
                    j = 0;
                    // The copy gets its own DRM server on a separate port.
                    mediaPlayercopy = new DWMediaPlayer();
                    //启动并指定服务端口
                    drmServercopy = new DRMServer();
                    drmServercopy.start();
                    mediaPlayercopy.setDRMServerPort(drmServercopy.getPort());
                    mediaPlayercopy.setVideoPlayInfo("1EB5B5524277FDAF15D5271100499E00",Value.USERID,Value.API_KEY,getBaseContext());
                    mediaPlayercopy.prepare();
                    mediaPlayercopy.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            ToastUtils.makeText(getBaseContext(),"哈哈哈第2个准备好了");
                            // A re-prepare of the copy that has already taken over (bt1) is no switch.
                            if (mp == mediaPlayer) return;

                            // First readiness (j 0): the copy resets and switches to is[1]. Its
                            // next readiness (j 1) goes to the else branch, where it takes over.
                            if(j==0){
                                mediaPlayercopy.reset();
                                try {
                                    mediaPlayercopy.setDefinition(getBaseContext(),is[1]);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                j=1;
                            }else{

                                // The main player's position in milliseconds; if it is 42,000, the
                                // copy starts and then seeks to 42,000.
                                int i = mediaPlayer.getCurrentPosition();

                                try{
                                    // Stop and release failures are only logged, so the takeover
                                    // always continues.
                                    mediaPlayer.stop();
                                    mediaPlayer.release();

                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                // The old server stops only after its player has been released.
                                drmServer.stop();
                                // The copy takes over, so play and bt1 act on it from now on.
                                drmServer = drmServercopy;
                                mediaPlayer = mediaPlayercopy;

                                // The copy is shown on the shared surface holder before it starts.
                                mediaPlayercopy.setDisplay(holder);
                                mediaPlayercopy.start();
                                mediaPlayercopy.seekTo(i);
                            }

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reset to 0 by each bt2 press, so every new copy first switches to is[1], then takes over.
     */
    int j=0;

    public  void  play(View v)
    {
        // Acts on whichever player currently holds the mediaPlayer field, which is the copy after
        // a takeover.
        mediaPlayer.setDisplay(holder);
        mediaPlayer.start();
    }

    /** Releases a copy that has not taken over yet, with its DRM server. */
    private void releaseCopy() {
        // After a takeover the copy and mediaPlayer are the same object, so this guard leaves the
        // active player for onDestroy to release once.
        if (mediaPlayercopy != null && mediaPlayercopy != mediaPlayer) {
            mediaPlayercopy.release();
            drmServercopy.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // An unfinished copy is released first, then the active player and its server.
        releaseCopy();
        mediaPlayer.release();
        drmServer.stop();
        super.onDestroy();
    }
}
