package app.hook.instrument;

import java.util.concurrent.ScheduledFuture;

/** Run at a fixed rate until marked finished; then it stops its schedule and tells its callback once. */
public class PollingTask implements Runnable {
    private volatile boolean finished;
    private ScheduledFuture future;
    private Callback callback;
    private boolean told;

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setFuture(ScheduledFuture future) {
        this.future = future;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!finished || told || callback == null) {
            return;
        }
        told = true;
        if (future != null) {
            future.cancel(false);
        }
        callback.onFinish();
    }

    public interface Callback {
        void onFinish();
    }
}
