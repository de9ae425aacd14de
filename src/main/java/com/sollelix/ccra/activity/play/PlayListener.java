/*
 * Callbacks the presenter uses to drive the player view: preparation state, pausing, cover
 * background, progress display and the surface the video is drawn on.
 */
package com.sollelix.ccra.activity.play;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import com.sollelix.ccra.base.BaseListener;

public interface PlayListener extends BaseListener {
    void isOnPrepared(boolean boo);

    void stop();

    void setBg(Bitmap bitmap);

    void setBgNull();

    void setWhithTimer(int duration, int currentPosition);

    SurfaceHolder getHolder();
}
