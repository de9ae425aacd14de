/*
 * Blends two colours for animations by interpolating the red, green and blue channels separately
 * by the fraction; alpha is dropped because the result is rebuilt with Color.rgb.
 */
package com.sollelix.ccra.view.switchbutton;

import android.animation.TypeEvaluator;
import android.graphics.Color;

public class ColorEvaluator implements TypeEvaluator<Integer> {
    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        //rgb是三原色，RED，GREEN，BLUE
        //startValue对应的颜色值设置每个颜色的初始位置
        //endValue就是对应的最终位置， fraction为滑动百分比
        int startR = Color.red(startValue);
        int startG = Color.green(startValue);
        int startB = Color.blue(startValue);

        int endR = Color.red(endValue);
        int endG = Color.green(endValue);
        int endB = Color.blue(endValue);

        // Example: start red 200, end red 100, fraction 0.5 gives 200 + (int)(-50.0) = 150; the
        // cast truncates toward zero.
        int resultR = startR + (int) ((endR - startR) * fraction);
        int resultG = startG + (int) ((endG - startG) * fraction);
        int resultB = startB + (int) ((endB - startB) * fraction);
        return Color.rgb(resultR, resultG, resultB);
    }
}
