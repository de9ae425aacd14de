// Stands in for the Yuntongxun IM SDK's sound-touch listener of the chat service, which can't be had here.
package com.yuntongxun.ecsdk.core.h;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.jni.ISoundTouch;

final class l implements ISoundTouch.a {
    private final a c;

    l(a service) {
        c = service;
    }

    @Override
    public void a(int serialNumber, String outFileName) {
        try {
            b.a(c, callback -> callback.d(serialNumber, outFileName));
        } catch (RemoteException e) {
            com.yuntongxun.ecsdk.core.c.c.a(a.a, e, "get RemoteException on sound touch report");
        }
    }
}
