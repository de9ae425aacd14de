/*
 * startBlur shrinks the source and copies it to a mutable ARGB_8888 bitmap. It then blurs the
 * pixel array in place through a scratch array, writes the result back and sets it as the view's
 * background. boxBlur serves both directions: step 1 with lineStep w walks rows, and step w with
 * lineStep 1 walks columns. Each line keeps a running sum per channel, so the cost per pixel does
 * not grow with RADIUS.
 */
package com.sollelix.ccra.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Sets a blurred copy of a bitmap as a view's background: the bitmap is scaled down by 8, then
 * box-blurred three times horizontally and vertically, which approaches a Gaussian blur.
 */
public class FastBlur {
    private static final int SCALE = 8;
    private static final int RADIUS = 4;
    private Context context;

    public FastBlur(Context context) {
        this.context = context;
    }

    public void startBlur(View view, Bitmap bitmap) {
        if (bitmap == null) return;
        // Floored at 1, so a bitmap under 8 pixels on a side still gives at least one pixel; for
        // example, 100x30 becomes 12x3.
        int w = Math.max(1, bitmap.getWidth() / SCALE);
        int h = Math.max(1, bitmap.getHeight() / SCALE);
        // copy makes the bitmap mutable, which setPixels needs.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pix = new int[w * h];
        small.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            // Rows go from pix to tmp and columns from tmp back to pix, so each pass ends with the
            // result in pix.
            boxBlur(pix, tmp, w, h, 1, w);
            boxBlur(tmp, pix, h, w, w, 1);
        }
        small.setPixels(pix, 0, w, 0, 0, w, h);
        view.setBackground(new BitmapDrawable(context.getResources(), small));
    }

    /**
     * Blurs every line of len pixels (step apart) in src into dst; lines start lineStep apart.
     */
    private static void boxBlur(int[] src, int[] dst, int len, int lines, int step, int lineStep) {
        // The window covers 9 pixels; near an edge, clamp repeats the end pixel.
        int div = RADIUS * 2 + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -RADIUS; i <= RADIUS; i++) {
                int p = src[base + clamp(i, len) * step];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // The average is written before the window slides: the pixel at i+RADIUS+1 enters
                // and the one at i-RADIUS leaves.
                dst[base + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                int in = src[base + clamp(i + RADIUS + 1, len) * step];
                int out = src[base + clamp(i - RADIUS, len) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
