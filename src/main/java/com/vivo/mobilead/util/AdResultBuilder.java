package com.vivo.mobilead.util;

/** The result of an ad load: success or the code and message of its failure, and the ad source. */
public class AdResultBuilder {
    public boolean success;
    public int code;
    public String msg;
    public String source;

    public AdResultBuilder setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public AdResultBuilder setCode(int code) {
        this.code = code;
        return this;
    }

    public AdResultBuilder setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public AdResultBuilder setSource(String source) {
        this.source = source;
        return this;
    }
}
