/*
 * A thread factory whose threads are named with a prefix and a running number and are marked as
 * daemons.
 */
package com.vivo.mobilead.util.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Names the SDK's pool threads with a prefix and a number. */
public class NamedThreadFactory implements ThreadFactory {
    private final String prefix;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        // The counter starts at zero and incrementAndGet runs first, so the first thread is
        // prefix-1, then prefix-2, and so on; the atomic keeps the numbers unique across threads.
        Thread thread = new Thread(r, prefix + "-" + count.incrementAndGet());
        // Daemon threads do not keep the process alive on their own.
        thread.setDaemon(true);
        return thread;
    }
}
