package com.vivo.mobilead.net;

import com.vivo.ad.model.AdInfo;

import java.util.List;

/** Told of an ad list request's result. */
public interface AdListCallback {
    void onSuccess(List<AdInfo> ads);

    void onFailure(int code, String message);
}
