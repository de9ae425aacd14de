/*
 * Draws a 120-degree arc from -60 to +60 degrees inside the full indicator bounds and spins the
 * target view through rotation 0, 180 and 360 every 600 ms, repeating without end. createAnimation
 * starts the animator itself and returns it in a one-element list.
 */
package com.sollelix.ccra.view.mylistview.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class SemiCircleSpinIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF arcRect = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawArc(arcRect, -60, 120, false, paint);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(getTarget(), "rotation", 0, 180, 360);
        rotationAnim.setDuration(600);
        rotationAnim.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnim.start();
        animators.add(rotationAnim);
        return animators;
    }
}
