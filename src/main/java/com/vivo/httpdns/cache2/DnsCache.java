/*
 * Keeps an in-memory map from host to DnsRecord, backed by a DnsCacheHelper disk store, and serves
 * reads only from that map. The constructor builds the disk store, then queues refreshEntries on a
 * single daemon worker thread. That task deletes expired rows, merges the stored records into the
 * map and evicts records rejected by DnsUtils.filterIps. putEntry updates the map at once and
 * queues the disk save on the same worker. Because the worker runs tasks one at a time in queue
 * order, the initial load always runs before any save queued later.
 */
package com.vivo.httpdns.cache2;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.core.HttpClient;
import com.vivo.httpdns.core.NamedTask;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.util.DnsUtils;
import com.vivo.httpdns.util.PackageInfoHelper;
import com.vivo.httpdns.util.ProcessNameResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class DnsCache {

    private static final String TAG = null;

    /**
     * One thread and an unbounded FIFO queue, so disk work never runs concurrently and runs in
     * submission order.
     */
    private ThreadPoolExecutor executor;

    // 内存缓存
    private final ConcurrentHashMap<String, DnsRecord> entries = new ConcurrentHashMap<String, DnsRecord>();

    // 无条件初始化成功，需要重新初始化需要重新new对象
    private final boolean ready = true;

    // 缓存本地存储
    private final DnsCacheHelper diskStore;

    public DnsCache(Context context, String packageName, HttpClient client) {
        ProcessNameResolver nameResolver = client.getProcessNameResolver();
        String cvtPackageName = PackageInfoHelper.sanitizePackageName(context, packageName);
        // diskStore must be assigned before startRefresh, because the queued load task reads it.
        diskStore = new DnsCacheHelper(context, nameResolver.getProcessSuffix(), cvtPackageName);
        startRefresh(client.getConfigProvider().getConfig());
    }

    public static void applyConfig(DnsCache cache, Config configuration) {
        cache.refreshEntries(configuration);
    }

    /**
     * Runs on the worker thread.
     */
    private void refreshEntries(Config cfg) {
        int deleted = diskStore.deleteExpired(cfg);
        if (HttpDnsLogger.internalLogEnabled) {
            HttpDnsLogger.info(XorStringDecoder.decodeXor(new byte[]{}, 234), XorStringDecoder.decodeXor(new byte[]{}, 119) + deleted);
        }

        // 加载所有缓存数据，不覆盖加载期间写入的新记录
        List<DnsRecord> recordList = diskStore.queryAll();
        for (DnsRecord record : recordList) {
            if (record.getHost() != null) {
                // putIfAbsent keeps any record that putEntry stored while loading, so a fresh
                // lookup is not overwritten by an older disk copy.
                this.entries.putIfAbsent(record.getHost(), record);
            }
        }

        // 开始清除失效IP
        List<DnsRecord> removeList = new ArrayList<>();
        // Only records loaded from disk are checked here; records added through putEntry are not
        // filtered.
        for (DnsRecord record : recordList) {
            // 进行清除操作
            if (!DnsUtils.filterIps(record, cfg.getErrorIpsOrRegexs())) {
                removeList.add(record);
            }
        }

        if (removeList.size() > 0) {
            for (DnsRecord record : removeList) {
                if (record.getHost() != null) {
                    // Two-argument remove drops the entry only while the host still maps to this
                    // same loaded record; a newer record put meanwhile stays in memory.
                    entries.remove(record.getHost(), record);
                }
            }

            // 将失效数据从磁盘中清除
            diskStore.deleteAll(removeList);
        }

        if (HttpDnsLogger.internalLogEnabled) {
            HttpDnsLogger.info(XorStringDecoder.decodeXor(new byte[]{}, 135), StringDecoder.decrypt2(new byte[]{}, 203) + this.entries.size());
        }
    }

    public static DnsCacheHelper getDiskStore(DnsCache cache) {
        return cache.diskStore;
    }

    private void startRefresh(Config configuration) {
        LinkedBlockingQueue<Runnable> q = new LinkedBlockingQueue<Runnable>();
        // Core and maximum size are both 1, with a 60 s keep-alive; allowCoreThreadTimeOut lets
        // the thread end after 60 s idle, and a new one is made on the next task. Daemon threads
        // do not keep the process alive.
        this.executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, q, new ThreadFactory() {
            @Override public Thread newThread(Runnable r) {
                Thread t = new Thread(r, XorStringDecoder.decodeXor(new byte[]{}, 226));
                t.setDaemon(true);
                return t;
            }
        });
        executor.allowCoreThreadTimeOut(true);
        this.executor.execute(new NamedTask(StringDecoder.decrypt2(new byte[]{}, 5), new Object[0]) {
            @Override public void execute() {
                applyConfig(DnsCache.this, configuration);
            }
        });
    }

    public DnsRecord get(String host) {
        return getEntry(host);
    }

    public void put(String host, DnsRecord record) {
        putEntry(host, record);
    }

    public DnsRecord getEntry(String host) {
        // Null or empty host yields null, which also keeps a null key away from
        // ConcurrentHashMap.get, where it would throw.
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        return entries.get(host);
    }

    public void putEntry(String host, final DnsRecord record) {
        // A null host or record is ignored, with no map change and no disk write.
        if (host != null && record != null) {
            DnsRecord oldObject = this.entries.put(host, record);
            if (oldObject != null) {
                // The new record takes over the id of the record it replaces before being saved.
                record.setRecordId(oldObject.getRecordId());
            }
            this.executor.execute(new NamedTask(XorStringDecoder.decodeXor(new byte[]{}, 242), new Object[0]) {
                @Override public void execute() {
                    getDiskStore(DnsCache.this).save(record);
                }
            });
        }
    }
}
