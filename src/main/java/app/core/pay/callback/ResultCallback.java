package app.core.pay.callback;

import app.http.RequestInfo;
import app.http.ResponseInfo;

/** Told of a finished request and its response. */
public interface ResultCallback {
    void onResult(ResponseInfo response, RequestInfo request);
}
