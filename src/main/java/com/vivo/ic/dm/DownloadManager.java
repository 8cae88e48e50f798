package com.vivo.ic.dm;

import android.content.ContentValues;
import android.content.Context;

import com.vivo.ic.dm.cache.ConfigCache;
import com.vivo.ic.dm.thread.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs the downloads the ad SDK starts, each under an id: the request's address is fetched into the file of the one
 * watching that address, on the library's threads, and its progress and status ({@link Downloads.Impl}) go to it;
 * a request whose address nobody watches is not run. A task is held until it ends in success or failure.
 * A paused download goes on from the bytes it has; a cancelled one keeps no partial file.
 */
public final class DownloadManager {
    /** The one waiting for the download of an address: where it goes, and what becomes of it. */
    public interface DownloadListener {
        void onProgress(long downloaded, long total);

        void onStatus(int status);
    }

    private static final class Watch {
        final File file;
        final DownloadListener listener;

        Watch(File file, DownloadListener listener) {
            this.file = file;
            this.listener = listener;
        }
    }

    private static final class Task {
        final String uri;
        final Watch watch;
        volatile boolean running;
        volatile boolean stopped;
        volatile boolean cancelled;

        Task(String uri, Watch watch) {
            this.uri = uri;
            this.watch = watch;
        }
    }

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final AtomicLong nextId = new AtomicLong(1);
    private final Map<Long, Task> tasks = new ConcurrentHashMap<>();
    private final Map<String, Watch> watches = new ConcurrentHashMap<>();
    private volatile boolean inited;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** The library's start (the ad SDK's start calls it): its config store gets the app's context. */
    public void init(Context context) {
        ConfigCache.getInstance().init(context);
        inited = true;
    }

    public boolean isInit() {
        return inited;
    }

    /** Downloads of the address go to the file, and tell the listener how they go. */
    public void watch(String uri, File file, DownloadListener listener) {
        watches.put(uri, new Watch(file, listener));
    }

    public long start(ContentValues values) {
        long id = nextId.getAndIncrement();
        String uri = values.getAsString(Downloads.Impl.COLUMN_URI);
        Watch watch = uri == null ? null : watches.get(uri);
        if (watch != null) {
            Task task = new Task(uri, watch);
            tasks.put(id, task);
            run(task);
        }
        return id;
    }

    /** The id of the task the manager still holds (running or paused) for the address, or -1. */
    public long findId(String uri) {
        for (Map.Entry<Long, Task> entry : tasks.entrySet()) {
            if (entry.getValue().uri.equals(uri)) {
                return entry.getKey();
            }
        }
        return -1;
    }

    /** Whether the file is the partial file of a task the manager still holds. */
    public boolean holdsPart(File file) {
        for (Task task : tasks.values()) {
            if (partOf(task.watch.file).equals(file)) {
                return true;
            }
        }
        return false;
    }

    public void pause(long id) {
        Task task = tasks.get(id);
        if (task != null) {
            task.stopped = true;
        }
    }

    public void resume(long id) {
        Task task = tasks.get(id);
        if (task != null && !task.running) {
            task.stopped = false;
            run(task);
        }
    }

    public void cancel(long id) {
        Task task = tasks.remove(id);
        if (task != null) {
            task.cancelled = true;
            task.stopped = true;
            if (!task.running) {
                partOf(task.watch.file).delete();
            }
        }
    }

    private static File partOf(File file) {
        return new File(file.getPath() + ".part");
    }

    private void run(final Task task) {
        task.running = true;
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int status = transfer(task);
                task.running = false;
                if (!Downloads.Impl.isStatusPause(status)) {
                    tasks.values().remove(task);
                }
                if (task.cancelled) {
                    partOf(task.watch.file).delete();
                } else {
                    task.watch.listener.onStatus(status);
                }
            }
        });
    }

    /** Fetches the rest of the task's file; returns the status it ends with. */
    private int transfer(Task task) {
        File part = partOf(task.watch.file);
        part.getParentFile().mkdirs();
        long have = part.length();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(task.uri).openConnection();
            if (have > 0) {
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                return Downloads.Impl.isStatusError(code) ? code : Downloads.Impl.STATUS_HTTP_DATA_ERROR;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long done = append ? have : 0;
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : done + length;
            task.watch.listener.onStatus(Downloads.Impl.STATUS_RUNNING);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (task.stopped) {
                        return Downloads.Impl.STATUS_PAUSED_BY_APP;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    task.watch.listener.onProgress(done, total);
                }
            }
            task.watch.file.delete();
            return part.renameTo(task.watch.file) ? Downloads.Impl.STATUS_SUCCESS : Downloads.Impl.STATUS_FILE_ERROR;
        } catch (IOException e) {
            return Downloads.Impl.STATUS_HTTP_DATA_ERROR;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
