package com.vivo.httpdns;

import android.content.Context;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.params.CacheStore;
import com.vivo.httpdns.report.TimingEvent;

/**
 * Receives the timing events of the lookups, as JSON text, once it is set up.
 */
public abstract class BaseCollector {
    public abstract void init(Context context);

    public abstract void onEvent(String event);

    public void init(Context context, Config config, CacheStore store) {
        init(context);
    }

    public void dealEvent(TimingEvent event) {
        if (event != null) {
            onEvent(event.toJson());
        }
    }
}
