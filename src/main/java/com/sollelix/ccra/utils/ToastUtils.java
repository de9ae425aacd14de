package com.sollelix.ccra.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Callable from any thread. Off the main looper the toast is only queued, so it appears after
     * this method has returned.
     */
    public static void makeText(final Context context, final String text) {
        // Player and bridge callbacks may arrive on worker threads; a toast needs the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
