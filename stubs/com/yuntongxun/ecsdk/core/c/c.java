// Stands in for the Yuntongxun IM SDK's logger, which can't be had here.
package com.yuntongxun.ecsdk.core.c;

import android.util.Log;

public final class c {
    public static String a(Class<?> cls) {
        return cls.getName();
    }

    public static void a(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void a(String tag, Throwable t, String msg) {
        Log.e(tag, msg, t);
    }

    public static void c(String tag, String format, Object... args) {
        Log.w(tag, args.length == 0 ? format : String.format(format, args));
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, args.length == 0 ? format : String.format(format, args));
    }
}
