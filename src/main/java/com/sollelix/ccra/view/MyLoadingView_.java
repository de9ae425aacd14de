/*
 * Shows an image that spins continuously as a loading indicator. Each constructor calls init,
 * which posts the animator setup to the view's message queue so that it runs after construction.
 * An update listener then turns each animated value into a rotation of the view.
 */
package com.sollelix.ccra.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * 类名 MyLoadingView_
 * 描述 旋转的加载图标
 */
public class MyLoadingView_ extends ImageView {

    public MyLoadingView_(Context context) {
        super(context);
        init();
    }

    public MyLoadingView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyLoadingView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        post(new Runnable() {
            @Override
            public void run() {
                // The value runs from 1 down to 0 over 800 ms, so the rotation goes from -360 to 0
                // degrees, one full clockwise turn per cycle.
                final ObjectAnimator objAnim = ObjectAnimator.ofFloat(this, "KLAnim", 1, 0)
                        .setDuration(800);
                objAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float cVal = (Float) objAnim.getAnimatedValue();
                        setRotation(-360 * cVal);
                    }
                });
                objAnim.setInterpolator(new LinearInterpolator());
                // Repeats 50 times after the first run, so the spin stops after 51 turns, about
                // 40.8 seconds.
                objAnim.setRepeatCount(50);
                objAnim.start();
            }
        });
    }


}
