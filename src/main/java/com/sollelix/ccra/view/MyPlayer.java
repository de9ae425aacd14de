/*
 * Video player view made of a SurfaceView, a centred play button and a control bar inflated lazily
 * from player_control. The control bar holds play/pause, the seek bar, the time labels and the
 * fullscreen toggle. The view does not drive playback itself: it reports user actions through
 * MyPlayerListener and shows the times the caller pushes through setWhithTimer. Taps do nothing
 * until isOnPrepared(true) is called. isPlay picks the play/pause icon, isShowControl says whether
 * the next tap shows the bar, and isShowFull says which way the fullscreen button switches.
 */
package com.sollelix.ccra.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollelix.ccra.R;

/**
 * 类名 MyPlayer
 * 描述 重写的media:player控件
 */
public class MyPlayer extends RelativeLayout implements View.OnClickListener {

    private SurfaceView sfv;
    private MediaPlayer mediaPlayer;
    private MyPlayerListener myPlayerListener;

    private boolean isPlay = false;
    private boolean isShowControl = true;
    private boolean isFirstPlay = true;
    private boolean isShowFull = true; //下次点击是否切换为全屏
    private boolean isOnPrepared = false;//是否读取完成

    private View startOrStop;//开始/暂停按钮
    private View play;//中间的播放按钮
    private View screen_all;//放大和缩小
    private View control;//播放控制按钮布局
    private SeekBar seekBar;
    private TextView progress;//当前显示的进度
    private TextView max;//总时长

    /**
     * The hosting Activity, got by casting the view's context; the context must be an Activity or
     * the cast throws ClassCastException.
     */
    private Activity activity;

    private ViewGroup decorView;
    private ViewGroup parent;

    public MyPlayer(Context context) {
        super(context);
        init();
    }

    public MyPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化布局控件
     */
    private void init() {
        sfv = new SurfaceView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        sfv.setKeepScreenOn(true);
        sfv.setBackgroundResource(R.mipmap.banner_);
        addView(sfv);

        play = new ImageView(getContext());
        play.setClickable(true);
        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the caller reports the media as prepared.
                if (!isOnPrepared)
                    return;
                if (myPlayerListener != null)
                    myPlayerListener.start();
                v.setVisibility(GONE);
                // The control bar is only inflated and wired here, not added; onTouchEvent adds it
                // on the next tap.
                if (control == null) {
                    control = View.inflate(getContext(), R.layout.player_control, null);
                    initControl(control);
                }
                if (startOrStop != null)
                    ((ViewGroup) startOrStop).getChildAt(0).setBackgroundResource(R.mipmap.pause);
                // isPlay starts false, so the first tap on this button marks the player as
                // playing, which matches the pause icon just set.
                isPlay = !isPlay;
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        play.setVisibility(VISIBLE);
        play.setBackgroundResource(R.mipmap.play_sfv);
        play.setLayoutParams(lp);
        addView(play);
        if (activity == null)
            activity = (Activity) getContext();
        decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The view is not yet attached while the constructor runs, so this is normally null;
        // setScreen reads getParent again before going fullscreen.
        parent = (ViewGroup) getParent();
    }

    public SurfaceHolder getHolder() {
        return sfv.getHolder();
    }

    /**
     * 设置横屏和竖屏
     */
    private void setScreen(boolean full) {
        if (activity == null)
            activity = (Activity) getContext();
        // The branch follows the isShowFull field, which the caller flips after this returns, so
        // taps alternate between entering and leaving fullscreen.
        if (isShowFull) {
            if (myPlayerListener != null)
                myPlayerListener.fullScreen();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The view must leave its current parent before decorView.addView, because a view that
            // already has a parent cannot be added elsewhere; the parent is kept for the way back.
            parent = (ViewGroup) getParent();
            parent.removeView(this);
            decorView.addView(this);
            play.setVisibility(VISIBLE);

        } else {
            if (myPlayerListener != null)
                myPlayerListener.unFullScreen();
            decorView.removeView(this);
            parent.addView(this);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            play.setVisibility(VISIBLE);

        }
    }

    public void onActivityResult(Intent data) {

    }

    /**
     * 设置播放器
     *
     * @param mediaPlayer
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * 控制栏时间
     */
    public void setWhithTimer(int max, int progress) {
        // Returns early until the control bar has been inflated, since the seek bar and labels
        // exist only after initControl.
        if (seekBar == null || this.progress == null || this.max == null) {
            return;
        }
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        // Both values are in milliseconds and shown as whole seconds; for example 125400 ms
        // becomes 125 s, shown as 02:05.
        this.progress.setText(getSeconds(progress / 1000));//进度
        this.max.setText(getSeconds(max / 1000));//总时长
    }

    /**
     * Formats seconds as mm:ss with two-digit fields, so 65 gives 01:05. Minutes over 60 show as
     * 60+, so 3700 s gives 60+:40, while exactly 60 minutes still shows 60.
     */
    public String getSeconds(int seconds) {
        int minute = seconds / 60;
        String minutet;
        if (minute > 60) {
            minutet = "60+";
        } else if (minute < 10) {
            minutet = "0" + String.valueOf(minute);
        } else {
            minutet = String.valueOf(minute);
        }
        int second = seconds % 60;
        String secondt;
        if (second < 10) {
            secondt = "0" + String.valueOf(second);
        } else {
            secondt = String.valueOf(second);
        }

        return minutet + ":" + secondt;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isOnPrepared)
            return super.onTouchEvent(event);
        // Each finger lift toggles the control bar: it is added when isShowControl is true and
        // removed otherwise. The event still goes to the superclass, whose result is returned.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (control == null) {
                control = View.inflate(getContext(), R.layout.player_control, null);
                initControl(control);
            }
            if (isShowControl) {
                addView(control);
                isShowControl = false;
            } else {
                removeView(control);
                isShowControl = true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void initControl(View control) {
        seekBar = (SeekBar) control.findViewById(R.id.sb);
        screen_all = control.findViewById(R.id.screen_all);
        startOrStop = control.findViewById(R.id.startOrStop);
        progress = (TextView) control.findViewById(R.id.progress);
        max = (TextView) control.findViewById(R.id.max);
        screen_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setScreen(isShowFull);
                isShowFull = !isShowFull;
            }
        });
        startOrStop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MyPlayer.this.startOrStop();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Only the final position after the user releases the thumb is sent to the listener,
            // not each change along the way.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (myPlayerListener != null)
                    myPlayerListener.onStopTrackingTouch(seekBar.getProgress());
            }
        });

    }

    /**
     * Toggles between playing and paused. It sets the icon on the button's first child, which must
     * be a ViewGroup, notifies the listener and flips isPlay. Starting also hides the central play
     * button; pausing does not show it again.
     */
    private void startOrStop() {
        if (!isPlay) {
            ((ViewGroup) startOrStop).getChildAt(0).setBackgroundResource(R.mipmap.pause);
            play.setVisibility(GONE);
            if (myPlayerListener != null)
                myPlayerListener.start();
        } else {
            ((ViewGroup) startOrStop).getChildAt(0).setBackgroundResource(R.mipmap.start);
            if (myPlayerListener != null)
                myPlayerListener.stop();
        }
        isPlay = !isPlay;
    }

    /**
     * Sets isPlay so that startOrStop takes the start branch; the listener's start is called even
     * if the player is already playing. stop works the same way for pausing.
     */
    public void start() {
        isPlay = false;
        startOrStop();
    }

    public void stop() {
        isPlay = true;
        startOrStop();
    }

    /**
     * 对外提供的方式————————————————————————————————————————————————————————————————
     *
     * @param drawable
     */
    public void setBg(Drawable drawable) {
        if (sfv != null)
            sfv.setBackground(drawable);
    }

    public void addMyPlayerListener(MyPlayerListener myPlayerListener) {
        this.myPlayerListener = myPlayerListener;
    }

    /**
     * Sets only the seek bar, not the time labels. seekBar is assigned by initControl, so the
     * control bar must already be inflated.
     */
    public void setProgress(int max, int progress) {
        seekBar.setMax(max);
        seekBar.setProgress(progress);
    }

    public interface MyPlayerListener {
        void start();

        void stop();

        void fullScreen();

        void unFullScreen();

        void onStopTrackingTouch(int progress);

    }


    /**
     * Hides the control bar if it is showing and resets isShowControl so the next tap brings it
     * back. It then stores whether taps should take effect.
     */
    public void isOnPrepared(boolean isOnPrepared){
        if ( control!=null&&control.getParent()!=null){
            removeView(control);
            isShowControl=true;
        }
        this.isOnPrepared=isOnPrepared;
    }
}
