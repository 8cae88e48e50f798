package app.asset.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work off the main thread, on a small shared pool. */
public class BackgroundExecutor {
    private static final BackgroundExecutor instance = new BackgroundExecutor();

    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    public static BackgroundExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
