// Stand-in for the CC video SDK's DRMServer: a loopback port the DRM player checks in with.
package com.bokecc.sdk.mobile.drm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class DRMServer {
    private ServerSocket serverSocket;

    public void start() {
        try {
            serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // Each connection is closed unread, whereas the SDK's DRMServer serves the
                        // player the decrypted video over this port.
                        Socket socket = serverSocket.accept();
                        socket.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }, "DRMServer");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }
}
