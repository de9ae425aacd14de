/*
 * Sends a request through HttpUtils to a loopback port nothing listens on. It checks that the
 * loading view is added to the activity's window at once and removed after the failure callback,
 * and that this callback receives the original request.
 */
package com.sollelix.ccra.utils;

import android.view.ViewGroup;

import com.sollelix.ccra.Harness;
import com.sollelix.ccra.activity.findpassword.FindPassWord;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    @Test
    public void unreachableRequestFailsAndRemovesLoading() throws Exception {
        int port;
        // Binding and closing at once yields a free loopback port, so nothing will accept the
        // connection.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        String url = "http://localhost:" + port + "/version";
        FindPassWord activity = Robolectric.buildActivity(FindPassWord.class).setup().get();
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final int before = decor.getChildCount();
        // Holds the failed request; it is atomic because the callback may run off the test thread.
        final AtomicReference<Request> failed = new AtomicReference<>();
        HttpUtils.getInit(url).addloading(activity).newCall(new HttpUtils.MyCallBack() {
            @Override
            public void CallBackResponse(Response response) {
                fail("answered " + response.code());
            }

            @Override
            public void failure(Request request) {
                failed.set(request);
            }
        }).start();
        // The loading view is attached synchronously, before any network result.
        assertEquals(before + 1, decor.getChildCount());
        Harness.waitFor(() -> failed.get() != null && decor.getChildCount() == before);
        assertEquals(url, failed.get().urlString());
    }
}
