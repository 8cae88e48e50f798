package com.vivo.mobilead.util;

/** Whether a deep link opened, or why not. */
public class DeeplinkResult {
    public boolean success;
    public int errorCode;
    public String errorMsg;

    public DeeplinkResult(boolean success, int errorCode, String errorMsg) {
        this.success = success;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
