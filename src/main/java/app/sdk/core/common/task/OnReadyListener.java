package app.sdk.core.common.task;

/** A task handed to an executor: running it does its execute(). */
public abstract class OnReadyListener implements Runnable {
    public abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
