package com.vivo.ad.nativead;

import com.vivo.ad.model.AdError;

import java.util.List;

/** Told of a native ad load and of its ads being shown and clicked. */
public interface NativeAdListener {
    void onADLoaded(List<NativeResponse> responses);

    void onNoAD(AdError error);

    void onAdShow(NativeResponse response);

    void onClick(NativeResponse response);
}
