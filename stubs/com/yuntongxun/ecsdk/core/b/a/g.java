// Stands in for the Yuntongxun IM SDK's byte progress ("progress:total"), which can't be had here.
package com.yuntongxun.ecsdk.core.b.a;

import com.yuntongxun.ecsdk.core.g.h;

public class g {
    public int a;
    public int b;

    public static g a(String reason) {
        g progress = new g();
        if (!h.g(reason)) {
            String[] parts = reason.split(":");
            progress.b = h.a(parts[0], 0);
            progress.a = parts.length > 1 ? h.a(parts[1], 0) : 0;
        }
        return progress;
    }
}
