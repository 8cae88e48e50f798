package com.vivo.mobilead.net;

import com.vivo.ad.model.AdError;

/** Told whether a prefetch is done. */
public interface LoadListener {
    void onSuccess();

    void onFailure(AdError error);
}
