package com.vivo.mobilead.model;

/** The SDK's error under its model name; the public {@link com.vivo.mobilead.unified.base.VivoAdError} carries it. */
public class VivoAdError extends com.vivo.mobilead.unified.base.VivoAdError {
    public VivoAdError(int code, String msg) {
        super(code, msg);
    }

    public String getErrorMsg() {
        return getMsg();
    }
}
