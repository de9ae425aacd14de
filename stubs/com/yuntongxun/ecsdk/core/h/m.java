// Stands in for the Yuntongxun IM SDK's recording listener of the chat service, which can't be had here.
package com.yuntongxun.ecsdk.core.h;

import android.os.RemoteException;

final class m implements com.yuntongxun.ecsdk.core.b.a.b.a {
    private final a c;

    m(a service) {
        c = service;
    }

    @Override
    public void a(int serialNumber, String fileName) {
        if (c.h_3 == serialNumber) {
            c.h_3 = -1;
        }
        try {
            b.a(c, callback -> callback.b(serialNumber, fileName));
        } catch (RemoteException e) {
            com.yuntongxun.ecsdk.core.c.c.a(a.a, e, "get RemoteException on record report");
        }
    }
}
