// Stands in for the Yuntongxun IM SDK's sound-touch listener of the chat service, which can't be had here.
package com.yuntongxun.ecsdk.core.h;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.jni.ISoundTouch;

final class l implements ISoundTouch.a {
    private final a service;

    l(a service) {
        this.service = service;
    }

    @Override
    public void a(int serialNumber, String outFileName) {
        try {
            b.broadcast(service, callback -> callback.d(serialNumber, outFileName));
        } catch (RemoteException e) {
            com.yuntongxun.ecsdk.core.c.c.a(a.TAG, e, "get RemoteException on sound touch report");
        }
    }
}
