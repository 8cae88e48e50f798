package app.launch;

/** Whether the debug panel has been unlocked in this run. */
public class LaunchHelper {
    public static boolean launched = false;
}
