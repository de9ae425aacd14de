// Stands in for the Yuntongxun IM SDK's recording exception, which can't be had here.
package com.yuntongxun.ecsdk.exception;

public class ECRecordException extends Exception {
    public ECRecordException(String message) {
        super(message);
    }
}
