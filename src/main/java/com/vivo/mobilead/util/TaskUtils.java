package com.vivo.mobilead.util;

/** Holds the SDK's safe task under its other name. */
public class TaskUtils {

    /** {@link com.vivo.mobilead.util.thread.SafeRunnable} under the name the caches use. */
    public abstract static class SafeRunnable extends com.vivo.mobilead.util.thread.SafeRunnable {
    }
}
