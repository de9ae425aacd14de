/*
 * Hosts a MyPlayer view and acts as the view side of a presenter: it builds Play_IPresenter,
 * registers that presenter's player listener on the view, and then carries out the presenter's
 * callbacks by forwarding them to MyPlayer. Background changes are posted to the view rather than
 * applied directly, because they can arrive from the presenter's HTTP callback as well as from the
 * player controls.
 */
package com.sollelix.ccra.activity.play;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.SurfaceHolder;

import com.sollelix.ccra.R;
import com.sollelix.ccra.base.BaseActivity;
import com.sollelix.ccra.view.MyPlayer;

public class PlayActivity extends BaseActivity implements PlayListener {

    private MyPlayer myPlayer;
    private Play_Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        // findView must run before init, because init registers the presenter's listener on
        // myPlayer, which stays null until findView looks it up.
        findView();
        init();
    }

    @Override
    protected void init() {
        // Constructing the presenter starts its DRM server and its config request at once.
        presenter = new Play_IPresenter(this);
        myPlayer.addMyPlayerListener(presenter.getPlayerListener());
    }

    @Override
    protected void findView() {
        myPlayer = (MyPlayer) findViewById(R.id.myPlayer);
    }


    @Override
    public void isOnPrepared(boolean boo) {
        myPlayer.isOnPrepared(boo);
    }

    @Override
    public void stop() {
        myPlayer.stop();
    }

    public void setBg() {
        // Uses the presenter's cached cover image when it has one, otherwise waits for the
        // download; a failed download never calls back, so the background is then left unchanged.
        presenter.getBitmap(new Play_Presenter.getBitmapListener() {
            @Override
            public void getBitmap(final Bitmap bitmap) {
                PlayActivity.this.setBg(bitmap);
            }
        });
    }

    @Override
    public void setBg(final Bitmap bitmap) {
        // A null bitmap, which decodeStream gives for an image it cannot decode, leaves the
        // current background as it is.
        if (myPlayer != null && bitmap != null) {
            myPlayer.post(new Runnable() {
                @Override
                public void run() {
                    myPlayer.setBg(new BitmapDrawable(bitmap));
                }
            });
        }
    }

    @Override
    public void setBgNull() {
        if (myPlayer != null) {
            myPlayer.post(new Runnable() {
                @Override
                public void run() {
                    myPlayer.setBg(null);
                }
            });
        }
    }

    @Override
    public void setWhithTimer(int duration, int currentPosition) {
        myPlayer.setWhithTimer(duration, currentPosition);
    }

    @Override
    public SurfaceHolder getHolder() {
        return myPlayer.getHolder();
    }
}
