// Stands in for the Yuntongxun IM SDK's recorder format, which can't be had here.
package com.yuntongxun.ecsdk.core.d;

public class d {
    public final int channel;
    public final int hertz;

    public d(int channel, int hertz) {
        this.channel = channel;
        this.hertz = hertz;
    }
}
