// Stands in for the Yuntongxun IM SDK's native layer (serial numbers), which can't be had here.
package com.yuntongxun.ecsdk.core.jni;

import java.util.concurrent.atomic.AtomicInteger;

public class NativeInterface {
    private static final AtomicInteger serial = new AtomicInteger();

    public static int getSerialNumber() {
        return serial.incrementAndGet();
    }
}
