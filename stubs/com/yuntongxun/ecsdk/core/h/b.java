// Stands in for the Yuntongxun IM SDK's report relay to the chat service's registered callbacks, which can't be had here.
package com.yuntongxun.ecsdk.core.h;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

final class b extends ak.a {
    static void broadcast(com.yuntongxun.ecsdk.core.h.a service, com.yuntongxun.ecsdk.core.h.a.b call)
            throws RemoteException {
        if (service == null) {
            return;
        }
        RemoteCallbackList<ak> callbacks = service.callbacks;
        // One broadcast at a time: reports come from the recorder, sound-touch and caller threads.
        synchronized (callbacks) {
            int n = callbacks.beginBroadcast();
            try {
                for (int i = 0; i < n; i++) {
                    call.a(callbacks.getBroadcastItem(i));
                }
            } finally {
                callbacks.finishBroadcast();
            }
        }
    }

    @Override
    public void a(int serialNumber) throws RemoteException {
        broadcast(com.yuntongxun.ecsdk.core.h.a.instance, c -> c.a(serialNumber));
    }

    @Override
    public void a(int serialNumber, int totalByte, int progressByte) throws RemoteException {
        broadcast(com.yuntongxun.ecsdk.core.h.a.instance, c -> c.a(serialNumber, totalByte, progressByte));
    }

    @Override
    public void a(int serialNumber, boolean isUpload, int totalByte, int status) throws RemoteException {
        broadcast(com.yuntongxun.ecsdk.core.h.a.instance, c -> c.a(serialNumber, isUpload, totalByte, status));
    }

    @Override
    public void a(int serialNumber, int state) throws RemoteException {
        broadcast(com.yuntongxun.ecsdk.core.h.a.instance, c -> c.a(serialNumber, state));
    }

    @Override
    public void c(int serialNumber, int state) throws RemoteException {
        broadcast(com.yuntongxun.ecsdk.core.h.a.instance, c -> c.c(serialNumber, state));
    }

    @Override
    public void b(int serialNumber, String fileName) throws RemoteException {
        broadcast(com.yuntongxun.ecsdk.core.h.a.instance, c -> c.b(serialNumber, fileName));
    }

    @Override
    public void d(int serialNumber, String fileName) throws RemoteException {
        broadcast(com.yuntongxun.ecsdk.core.h.a.instance, c -> c.d(serialNumber, fileName));
    }
}
