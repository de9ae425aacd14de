// Stands in for the Yuntongxun IM SDK's chat message, which can't be had here.
package com.yuntongxun.ecsdk;

public class ECMessage {
    public String fileLocalPath;
    public boolean isRecord;
    public int serialNumber;
}
