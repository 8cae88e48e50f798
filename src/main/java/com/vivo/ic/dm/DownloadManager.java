package com.vivo.ic.dm;

import android.content.ContentValues;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps the downloads the ad SDK starts, each under an id, with its status ({@link Downloads.Impl}).
 */
public final class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final AtomicLong nextId = new AtomicLong(1);
    private final Map<Long, Integer> statuses = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public boolean isInit() {
        return true;
    }

    public long start(ContentValues values) {
        long id = nextId.getAndIncrement();
        statuses.put(id, Downloads.Impl.STATUS_PENDING);
        return id;
    }

    public void pause(long id) {
        if (statuses.containsKey(id)) {
            statuses.put(id, Downloads.Impl.STATUS_PAUSED_BY_APP);
        }
    }

    public void resume(long id) {
        if (statuses.containsKey(id)) {
            statuses.put(id, Downloads.Impl.STATUS_PENDING);
        }
    }

    public void cancel(long id) {
        statuses.remove(id);
    }
}
