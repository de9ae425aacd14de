/*
 * Presenter contract for the play screen: it supplies the listener that handles MyPlayer's
 * controls and delivers the cover image through a callback.
 */
package com.sollelix.ccra.activity.play;

import android.graphics.Bitmap;

import com.sollelix.ccra.view.MyPlayer;

public interface Play_Presenter {
    MyPlayer.MyPlayerListener getPlayerListener();

    void getBitmap(getBitmapListener b);

    public interface getBitmapListener {
        void getBitmap(Bitmap bitmap);
    }
}
