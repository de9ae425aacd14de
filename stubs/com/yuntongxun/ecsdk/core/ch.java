// Stands in for the Yuntongxun IM SDK's result strings, which can't be had here.
package com.yuntongxun.ecsdk.core;

public final class ch {
    public static String a(int code) {
        return "{\"code\":" + code + "}";
    }

    public static String b(int serialNumber) {
        return "{\"code\":200,\"serialNumber\":" + serialNumber + "}";
    }
}
