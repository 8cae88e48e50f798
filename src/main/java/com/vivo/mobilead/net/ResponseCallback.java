package com.vivo.mobilead.net;

import com.vivo.mobilead.model.AdModel;

/** Told of a single-ad request's result. */
public interface ResponseCallback {
    void onSuccess(AdModel model);

    void onFailure(int code, String message);
}
