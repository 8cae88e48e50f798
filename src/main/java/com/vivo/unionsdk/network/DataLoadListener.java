/*
 * Receives a request's outcome: a parsed result on success, otherwise a load error.
 */
package com.vivo.unionsdk.network;

public interface DataLoadListener {
    void onDataLoadSucceeded(DataResult result);

    void onDataLoadFailed(LoadError error);
}
