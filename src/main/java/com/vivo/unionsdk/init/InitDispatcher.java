/*
 * Holds calls on an SDK client until the client is known, then replays them in arrival order on
 * the UI thread, one call per posted task. init stores the client, posts SDK initialisation to the
 * UI thread and starts draining. enqueue adds a call and also tries to drain. Both share the queue
 * and the client field, and nothing drains while the client is null.
 */
package com.vivo.unionsdk.init;

import android.content.Context;

import com.vivo.unionsdk.client.launcher.SdkManager;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 * Queues {@link MethodInvoker}s until the SDK client is set, then runs
 * them one by one on the UI thread.
 */
public class InitDispatcher {
    private ISdkClient sdkClient;
    /**
     * Holds at most 100 calls; once it is full, offer returns false and the call is dropped.
     */
    private ArrayBlockingQueue<MethodInvoker> pendingTasks = new ArrayBlockingQueue<MethodInvoker>(100);

    /**
     * Store the client and start its init on the UI thread, then flush any
     * tasks queued before.
     */
    public void init(ISdkClient client, final Context context, final String appId, final Map<String, String> params, final SdkInitCallback cb1, final InitCallback cb2) {
        this.sdkClient = client;
        initOnUiThread(context, appId, params, cb1, cb2);
        dispatchNext();
    }

    private void initOnUiThread(final Context context, final String appId, final Map<String, String> params, final SdkInitCallback cb1, final InitCallback cb2) {
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                try {
                    LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 246), StringDecoder.decrypt2(new byte[]{}, 244));
                    InitDispatcher.this.sdkClient.initSdk(context, appId, params, cb1, cb2);
                } catch (Throwable t) {
                    LOG.e(XorStringDecoder.decodeXor(new byte[]{}, 76), XorStringDecoder.decodeXor(new byte[]{}, 219));
                    // Any Throwable from initSdk is handed to the proxy client's crash handler
                    // instead of escaping the UI task.
                    SdkManager.getInstance().getProxyClient().onCrash(t);
                }
            }
        });
    }

    /**
     * Enqueue a method call to be dispatched once the client is set.
     */
    public void enqueue(MethodInvoker task) {
        this.pendingTasks.offer(task);
        dispatchNext();
    }

    private void dispatchNext() {
        LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 121), XorStringDecoder.decodeXor(new byte[]{}, 152));
        // Calls enqueued before init wait here until init sets the client and calls this again.
        if (this.pendingTasks.isEmpty() || this.sdkClient == null) {
            return;
        }
        LOG.d(StringDecoder.decrypt2(new byte[]{}, 223), XorStringDecoder.decodeXor(new byte[]{}, 0));
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                // Checked again because each enqueue can start its own chain of posted tasks, and
                // another chain may have emptied the queue first.
                if (!InitDispatcher.this.pendingTasks.isEmpty()) {
                    MethodInvoker task = InitDispatcher.this.pendingTasks.poll();
                    task.invoke(InitDispatcher.this.sdkClient);
                }
                // Each task runs one call and then reposts itself, so the UI thread gets control
                // back between calls.
                InitDispatcher.this.dispatchNext();
            }
        });
    }
}
