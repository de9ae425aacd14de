// Stands in for the Yuntongxun IM SDK's recording listener of the chat service, which can't be had here.
package com.yuntongxun.ecsdk.core.h;

import android.os.RemoteException;

final class m implements com.yuntongxun.ecsdk.core.b.a.b.a {
    private final a service;

    m(a service) {
        this.service = service;
    }

    @Override
    public void a(int serialNumber, String fileName) {
        if (service.recordingSerialNumber == serialNumber) {
            service.recordingSerialNumber = -1;
        }
        try {
            b.broadcast(service, callback -> callback.b(serialNumber, fileName));
        } catch (RemoteException e) {
            com.yuntongxun.ecsdk.core.c.c.a(a.TAG, e, "get RemoteException on record report");
        }
    }
}
