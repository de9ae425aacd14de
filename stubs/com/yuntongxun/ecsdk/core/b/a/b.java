// Stands in for the Yuntongxun IM SDK's recording listener holder, which can't be had here.
package com.yuntongxun.ecsdk.core.b.a;

public class b {
    public interface a {
        void a(int serialNumber, String fileName);
    }

    private a listener;

    public static b a() {
        return new b();
    }

    public void a(a listener) {
        this.listener = listener;
    }

    public void a(int serialNumber, String fileName) {
        a listener = this.listener;
        if (listener != null) {
            listener.a(serialNumber, fileName);
        }
    }
}
