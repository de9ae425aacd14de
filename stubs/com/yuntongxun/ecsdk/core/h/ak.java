// Stands in for the Yuntongxun IM SDK's chat service callback, which can't be had here.
package com.yuntongxun.ecsdk.core.h;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ak extends IInterface {
    void a(int serialNumber) throws RemoteException;

    void a(int serialNumber, int totalByte, int progressByte) throws RemoteException;

    void a(int serialNumber, boolean isUpload, int totalByte, int status) throws RemoteException;

    void a(int serialNumber, int state) throws RemoteException;

    void c(int serialNumber, int state) throws RemoteException;

    void b(int serialNumber, String fileName) throws RemoteException;

    void d(int serialNumber, String fileName) throws RemoteException;

    abstract class a extends Binder implements ak {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
