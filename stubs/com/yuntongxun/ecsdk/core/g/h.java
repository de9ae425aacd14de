// Stands in for the Yuntongxun IM SDK's string helpers, which can't be had here.
package com.yuntongxun.ecsdk.core.g;

public final class h {
    public static boolean g(String s) {
        return s == null || s.length() == 0;
    }

    public static int a(String s, int defaultValue) {
        if (g(s)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
