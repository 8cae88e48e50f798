package com.vivo.unionsdk.network;

/**
 * Plain holder for a parsed response: an untyped data object and an int code, which are null and 0
 * until assigned.
 */
public class DataResult {
    private Object data;
    private int code;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
