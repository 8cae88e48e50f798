package app.asset.loader;

/** Runs the pay and notice work on the main thread, where their dialogs are built. */
public class AdTaskRunner extends ThreadUtils {
    public static void runInBackground(Runnable task) {
        post(task);
    }
}
