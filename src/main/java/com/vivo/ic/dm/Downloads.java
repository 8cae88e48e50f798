package com.vivo.ic.dm;

/**
 * Status codes of a download: 190-192 waiting or running, 193-196 paused, 2xx done, 4xx-5xx failed.
 */
public final class Downloads {
    private Downloads() {
    }

    public static final class Impl {
        public static final int STATUS_PENDING = 190;
        public static final int STATUS_RUNNING = 192;
        public static final int STATUS_PAUSED_BY_APP = 193;

        private Impl() {
        }

        public static boolean isStatusPause(int status) {
            return status >= STATUS_PAUSED_BY_APP && status <= 196;
        }

        public static boolean isStatusSuccess(int status) {
            return status >= 200 && status < 300;
        }

        public static boolean isStatusError(int status) {
            return status >= 400 && status < 600;
        }

        public static boolean isDownloading(int status) {
            return status >= STATUS_PENDING && status <= STATUS_RUNNING;
        }
    }
}
