// Stands in for the Yuntongxun IM SDK's shared recording holder, which can't be had here.
package com.yuntongxun.ecsdk.core.f;

import com.yuntongxun.ecsdk.core.b.a.b;

public final class f {
    private static b shared;

    public static synchronized b r() {
        return shared;
    }

    public static synchronized void a(b record) {
        shared = record;
    }
}
