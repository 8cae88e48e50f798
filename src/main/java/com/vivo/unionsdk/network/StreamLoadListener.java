package com.vivo.unionsdk.network;

import java.io.InputStream;

/** A listener that takes the response body itself instead of parsed data. */
public interface StreamLoadListener extends DataLoadListener {
    void onStreamReceived(InputStream in);
}
