/*
 * Sends a request to port 1 on the local host, where the connection is expected to fail. It checks
 * that DataLoader reports this through onDataLoadFailed with error code 0.
 */
package com.vivo.unionsdk.network;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {

    @Test
    public void aRequestThatCannotBeSentReachesTheListenerAsError0() throws Exception {
        BlockingQueue<LoadError> errors = new ArrayBlockingQueue<>(1);
        DataLoader.load("http://127.0.0.1:1/config", Collections.singletonMap("k", "v"), new DataLoadListener() {
            @Override
            public void onDataLoadSucceeded(DataResult result) {
            }

            @Override
            public void onDataLoadFailed(LoadError error) {
                errors.add(error);
            }
        }, new DataParser() {
            @Override
            public DataResult parseData(JSONObject json) {
                return new DataResult();
            }
        });
        // Waits at most five seconds for the failure. If none arrives, poll returns null and the
        // next line throws a NullPointerException instead of failing the assertion.
        LoadError error = errors.poll(5, TimeUnit.SECONDS);
        assertEquals(0, error.getCode());
    }
}
