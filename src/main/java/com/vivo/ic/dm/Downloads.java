package com.vivo.ic.dm;

import app.crypto.StringDecoder;

/**
 * Status codes of a download: 190 not begun, 192 running, 193-196 paused, 2xx done, 4xx-5xx failed; and the column
 * a request gives its address under.
 */
public final class Downloads {
    private Downloads() {
    }

    public static final class Impl {
        /** The column the ad SDK writes a request's address under (ApkDownloader.createDownloadTask). */
        public static final String COLUMN_URI = StringDecoder.decrypt2(new byte[]{}, 227);

        public static final int STATUS_PENDING = 190;
        public static final int STATUS_RUNNING = 192;
        public static final int STATUS_PAUSED_BY_APP = 193;
        public static final int STATUS_SUCCESS = 200;
        public static final int STATUS_FILE_ERROR = 492;
        public static final int STATUS_HTTP_DATA_ERROR = 495;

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

        /** A transfer under way; a download that has not begun (190) is not. */
        public static boolean isDownloading(int status) {
            return status > STATUS_PENDING && status <= STATUS_RUNNING;
        }
    }
}
