/*
 * Lets an object paint itself onto a supplied Canvas.
 */
package com.sollelix.ccra.view.switchbutton;

import android.graphics.Canvas;

public interface IDraw {
    void draw(Canvas canvas);
}
