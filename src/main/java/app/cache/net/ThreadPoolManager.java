package app.cache.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background thread for the event cache's uploads, so they run one after another. */
public class ThreadPoolManager {
    private static final ThreadPoolManager instance = new ThreadPoolManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
