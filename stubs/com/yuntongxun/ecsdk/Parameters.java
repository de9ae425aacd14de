// Stands in for the Yuntongxun IM SDK's sound-touch parameters, which can't be had here.
package com.yuntongxun.ecsdk;

public class Parameters {
    public String inFileName;
    public String outFileName;
    public float rate = 1f;
}
