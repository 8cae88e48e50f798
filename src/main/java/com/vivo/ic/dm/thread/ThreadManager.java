/*
 * Process-wide singleton with two ways to run work: a cached thread pool for parallel tasks, and
 * named serial queues, each backed by its own HandlerThread and IdleQuitHandler. getHandler
 * creates the thread for a name on first use and stores its handler. After an idle period the
 * handler calls removeHandler, which quits the looper, so the next post to that name builds a new
 * thread.
 */
package com.vivo.ic.dm.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.ic.VLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class ThreadManager {
    private static final String TAG = XorStringDecoder.decodeXor(new byte[]{}, 40);

    public static final int MODE_SERIAL = 1;
    public static final int MODE_PARALLEL = 2;

    private static final int CORE_POOL_SIZE = 4;
    private static final int MAX_POOL_SIZE = Integer.MAX_VALUE;
    private static final int KEEP_ALIVE_SECONDS = 10;
    private static ThreadManager instance;

    /**
     * Pool threads are PriorityThreads, so pool tasks follow priorityEnabled. They are numbered
     * from 1 in creation order.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new PriorityThread(runnable, StringDecoder.decrypt(new byte[]{}, 233) + counter.getAndIncrement());
        }
    };

    private final ExecutorService executor;
    private final ConcurrentHashMap<String, IdleQuitHandler> handlers = new ConcurrentHashMap<>();

    private ThreadManager() {
        // A SynchronousQueue holds no tasks, so each execute goes to an idle thread or starts a
        // new one, with no upper limit. With core timeout allowed, every thread expires after 10 s
        // idle, and an idle pool shrinks to zero.
        SynchronousQueue<Runnable> queue = new SynchronousQueue<>();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, queue, THREAD_FACTORY);
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Shares this object's lock with removeHandler, so creating and removing a handler for a name
     * never overlap. getLooper waits until the new thread has prepared its looper.
     */
    private synchronized Handler getHandler(String name) {
        Handler handler = handlers.get(name);
        if (handler == null) {
            VLog.d(XorStringDecoder.decodeXor(new byte[]{}, 41), StringDecoder.decrypt(new byte[]{}, 243) + name);

            HandlerThread handlerThread = new NamedHandlerThread(name);
            handlerThread.start();

            IdleQuitHandler idleHandler = new IdleQuitHandler(name, handlerThread.getLooper());
            handlers.put(name, idleHandler);
            return idleHandler;
        }
        return handler;
    }

    /**
     * IdleQuitHandler calls this from its own looper thread. A name with no entry is ignored.
     */
    public synchronized void removeHandler(String name) {
        VLog.d(StringDecoder.decrypt(new byte[]{}, 235), XorStringDecoder.decodeXor(new byte[]{}, 79) + name);

        Handler handler = handlers.remove(name);
        if (handler != null && handler.getLooper() != null) {
            handler.getLooper().quit();
        }
    }

    public void post(Runnable runnable, String name) {
        getHandler(name).post(runnable);
    }

    public void postDelayed(Runnable runnable, String name, long delay) {
        getHandler(name).postDelayed(runnable, delay);
    }

    /**
     * Two calls with what 3 made before the first runs leave only the second runnable queued.
     */
    public void postWithWhat(Runnable runnable, String name, int what) {
        Handler handler = getHandler(name);
        handler.removeMessages(what);
        Message msg = Message.obtain(handler, runnable);
        msg.what = what;
        msg.sendToTarget();
    }

    public void postWithWhatDelayed(Runnable runnable, String name, int what, long delay) {
        Handler handler = getHandler(name);
        handler.removeMessages(what);
        Message msg = Message.obtain(handler, runnable);
        msg.what = what;
        // Goes through IdleQuitHandler.sendMessageAtTime, which moves the idle deadline past this
        // delayed message.
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Tasks may each get their own thread, so they run in parallel with no ordering between them.
     */
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
