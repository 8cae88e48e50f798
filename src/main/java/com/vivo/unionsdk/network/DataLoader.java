/*
 * Provides the entry points that start a network request; every call ends in one DataRequestTask
 * handed to ThreadUtils.runOnWorkerThread.
 */
package com.vivo.unionsdk.network;

import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

/** Runs a {@link DataRequestTask} on a worker thread: method 0 sends the params in the body, 1 fetches. */
public class DataLoader {
    public static void load(String url, Map<String, String> params, DataLoadListener listener, DataParser parser) {
        // Copies the params into a new HashMap so later changes to the caller's map don't reach
        // the task; a null map stays null, and the method is always 0.
        load(url, 0, params == null ? null : new HashMap<>(params), listener, parser);
    }

    public static void loadData(String url, Map<String, String> params, DataLoadListener listener, DataParser parser) {
        // Alias for the map-taking load, so it also uses method 0.
        load(url, params, listener, parser);
    }

    public static void load(String url, int method, HashMap<String, String> params, DataLoadListener listener,
            DataParser parser) {
        ThreadUtils.runOnWorkerThread(new DataRequestTask(params, method, url, listener, parser));
    }
}
