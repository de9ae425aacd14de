// Stands in for the Yuntongxun IM SDK's chat service binder base, which can't be had here.
package com.yuntongxun.ecsdk.core.h;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.Parameters;

public final class aj {
    private aj() {
    }

    public abstract static class a extends Binder implements IInterface {
        public abstract void a(ak callback) throws RemoteException;

        public abstract void b(ak callback) throws RemoteException;

        public abstract String b(String uuid) throws RemoteException;

        public abstract String a(Parameters parameters) throws RemoteException;

        public abstract boolean c() throws RemoteException;

        public abstract void d() throws RemoteException;

        public abstract String a(ECMessage message) throws RemoteException;

        public abstract String a(String path) throws RemoteException;

        public abstract String a(boolean isRecord, ECMessage message) throws RemoteException;

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
