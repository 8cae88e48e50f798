/*
 * Keeps one wrapper around the system DownloadManager and turns each DownloadRequest, built with
 * chained setters, into a system request, returning the id the system assigns.
 */
package app.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/** Hands downloads to the system download manager, which shows them in the notification area. */
public class DownloadManager2 {
    private static DownloadManager2 instance;

    private final DownloadManager manager;

    public static class DownloadRequest {
        private final String url;
        private String description;
        private String fileName;

        public DownloadRequest(String url) {
            this.url = url;
        }

        public DownloadRequest setDescription(String description) {
            this.description = description;
            return this;
        }

        public DownloadRequest setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }
    }

    private DownloadManager2(Context context) {
        manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static synchronized DownloadManager2 getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no activity; a context
            // passed on later calls is ignored.
            instance = new DownloadManager2(context.getApplicationContext());
        }
        return instance;
    }

    public long enqueue(DownloadRequest request) {
        DownloadManager.Request system = new DownloadManager.Request(Uri.parse(request.url));
        system.setDescription(request.description);
        // The notification shows while downloading and stays after completion.
        system.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file lands in the public Downloads directory under the request's fileName.
        system.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, request.fileName);
        // The returned id is the system's handle for the queued download.
        return manager.enqueue(system);
    }
}
