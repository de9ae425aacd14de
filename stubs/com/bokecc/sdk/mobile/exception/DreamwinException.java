// Stand-in for the CC video SDK's DreamwinException: the error a download reports.
package com.bokecc.sdk.mobile.exception;

public class DreamwinException extends Exception {
    public DreamwinException(String message, Throwable cause) {
        super(message, cause);
    }
}
