package com.vivo.mobilead.diag;

/** Told of a device id read, or why it failed. */
public interface IdCallback {
    void onSuccess(String id);

    void onFailure(Exception e);
}
