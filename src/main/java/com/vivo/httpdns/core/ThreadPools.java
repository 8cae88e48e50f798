/*
 * Builds thread pools for the library. The cached pool has no core threads and no thread limit,
 * and a SynchronousQueue hands each task straight to a thread. That means each task either reuses
 * an idle thread or starts a new one, and idle threads end after 60 seconds. Its threads come from
 * createThreadFactory as non-daemon threads.
 */
package com.vivo.httpdns.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.crypto.XorStringDecoder;

/**
 * 线程池管理类
 */
public class ThreadPools {

    /**
     * 创建CachedThreadPool
     *
     * @return 线程池
     */
    public static synchronized ExecutorService newCachedThreadPool() {
        // 创建CachedThreadPool
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                createThreadFactory(XorStringDecoder.decodeXor(new byte[]{}, 216), false));
    }

    /**
     * 创建ThreadFactory
     *
     * @param threadPoolName 线程池名称
     * @param daemon 是否为daemon线程
     * @return 线程工厂
     */
    public static ThreadFactory createThreadFactory(final String threadPoolName, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Every thread from one factory gets the same name, so threads of a pool can't be
                // told apart by name.
                Thread thread = new Thread(r, threadPoolName);
                // With daemon set to true, these threads don't keep the JVM alive.
                thread.setDaemon(daemon);
                return thread;
            }
        };
    }
}
