/*
 * Buffers log records in memory and writes them in batches to one file, with the file work run on
 * a single-thread executor. Each log call builds an EnqueueTask that checks or creates the file
 * and adds the record to the pending list. When the batch size is reached, that task flushes at
 * once; otherwise it posts a delayed flush message to a main-looper LogHandler, whose handling
 * calls flushPending to queue a FlushTask on the same executor. FlushTask writes every pending
 * record, appending while the file is under the size limit and truncating it otherwise, then
 * clears the list. The pending list and the handler are static, so all instances share them, while
 * the enabled flag belongs to each instance and the shown code only ever turns it off.
 */
package com.vivo.httpdns.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 * 日志持久化类，将日志存储到磁盘
 *
 */
public final class FileLogger {
    private static final String encodedKeyH = StringDecoder.decrypt2(new byte[]{}, 194);
    private static final String encodedKeyI = StringDecoder.decrypt2(new byte[]{}, 174);
    private static final String encodedKeyJ = StringDecoder.decrypt2(new byte[]{}, 135);
    private static final String encodedKeyK = StringDecoder.decrypt2(new byte[]{}, 235);
    private static final String encodedKeyL = StringDecoder.decrypt2(new byte[]{}, 138);

    /**
     * Message code for the delayed flush; EnqueueTask posts and removes it, and LogHandler acts on
     * it.
     */
    private static final int MSG_FLUSH = 1;

    /**
     * Shared by every instance and created lazily by the first EnqueueTask that does not flush at
     * once; its LogHandler weakly references only the instance whose task created it, so timed
     * flushes go through that instance.
     */
    private static Handler handler;

    /**
     * 1024 * 1024 * 5 = 5,242,880 bytes.
     */
    private static final long DEFAULT_MAX_FILE_SIZE = 1024 * 1024 * 5;
    /**
     * Not a hard cap: FlushTask compares the file length once before writing a batch, so a file at
     * 5,242,879 bytes still gets the whole batch appended, while one at or above the limit is
     * truncated and restarted with that batch.
     */
    private long maxFileSize = DEFAULT_MAX_FILE_SIZE;

    /**
     * Pending count at which EnqueueTask flushes synchronously; with 32, adding the 32nd record
     * triggers the write. Zero or a negative value makes every record flush at once, since size >=
     * batchSize always holds after an add.
     */
    private int batchSize = 32;
    /**
     * Delay for the flush message, 60,000 ms = one minute; it counts from the first record after
     * the last flush, because later records do not repost while a message is pending.
     */
    private long flushDelayMs = 60000L;

    /**
     * Checked in enqueue before a task is built and again by EnqueueTask after its file checks;
     * once false, every later record is dropped without reaching the pending list.
     */
    private boolean enabled = true;
    /**
     * Logger-wide tag written on every line after the process id, separate from the tag each
     * record carries.
     */
    private String tag;

    /**
     * Static and shared by all instances; filled by EnqueueTask and drained by FlushTask.
     */
    private static LinkedList<LogRecord> pendingRecords = new LinkedList<LogRecord>();

    private File logFile;
    /**
     * The queue is unbounded, so execute does not reject tasks and logging calls return at once
     * however far behind the writes fall.
     */
    private ExecutorService executor;//串行化所有IO和操作

    /**
     * No file check happens here; the file is created lazily by the first EnqueueTask.
     */
    public FileLogger(File logFile, String tag) {
        this.logFile = logFile;
        this.tag = tag;

        executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * Runs in order behind already queued tasks; records still pending in memory are kept, and the
     * next flush recreates the file because FileOutputStream creates a missing file.
     */
    public void deleteLogFile() {
        executor.execute(new DeleteTask());
    }

    /**
     * 设置日志文件最大值
     */
    public void setMaxFileSize(long maxFileSize) {
        // Takes effect at the next FlushTask size check; an existing oversized file is left as is
        // until then.
        this.maxFileSize = maxFileSize;
    }

    /**
     * Read by EnqueueTask after each add, so a lower value applies from the next record.
     */
    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    /**
     * Milliseconds; a flush message already posted keeps the delay it was sent with.
     */
    public void setFlushDelay(long flushDelay) {
        this.flushDelayMs = flushDelay;
    }

    /**
     * Snapshot of one log call; the time is taken in the constructor, which EnqueueTask's
     * constructor calls on the logging thread, so it marks when the call was made, not when the
     * line is written.
     */
    public static class LogRecord {
        private String level;
        private String tag;
        private String message;
        private Throwable throwable;
        private long time;

        public LogRecord(String level, String tag, String message, Throwable throwable) {
            time = System.currentTimeMillis();
            this.level = level;
            this.tag = tag;
            this.message = message;
            this.throwable = throwable;
        }

        public static String getLevel(LogRecord record) {
            return record.level;
        }

        public static String getTag(LogRecord record) {
            return record.tag;
        }

        public static String getMessage(LogRecord record) {
            return record.message;
        }

        public static Throwable getThrowable(LogRecord record) {
            return record.throwable;
        }

        public static long getTime(LogRecord record) {
            return record.time;
        }
    }

    /**
     * Each level method passes its own level string; these two-argument forms pass a null
     * throwable, so FlushTask writes no stack trace for them.
     */
    public void logVerbose(String tag, String message) {
        enqueue(XorStringDecoder.decodeXor(new byte[]{}, 252), tag, message, null);
    }

    public void logDebug(String tag, String message) {
        enqueue(XorStringDecoder.decodeXor(new byte[]{}, 168), tag, message, null);
    }

    public void logInfo(String tag, String message) {
        enqueue(XorStringDecoder.decodeXor(new byte[]{}, 243), tag, message, null);
    }

    public void logWarn(String tag, String message) {
        enqueue(StringDecoder.decrypt2(new byte[]{}, 220), tag, message, null);
    }

    public void logError(String tag, String message) {
        enqueue(XorStringDecoder.decodeXor(new byte[]{}, 86), tag, message, null);
    }

    /**
     * These forms keep the throwable so FlushTask prints its stack trace after the record's line.
     */
    public void logVerbose(String tag, String message, Throwable throwable) {
        enqueue(XorStringDecoder.decodeXor(new byte[]{}, 71), tag, message, throwable);
    }

    public void logDebug(String tag, String message, Throwable throwable) {
        enqueue(StringDecoder.decrypt2(new byte[]{}, 72), tag, message, throwable);
    }

    public void logInfo(String tag, String message, Throwable throwable) {
        enqueue(XorStringDecoder.decodeXor(new byte[]{}, 217), tag, message, throwable);
    }

    public void logWarn(String tag, String message, Throwable throwable) {
        enqueue(StringDecoder.decrypt2(new byte[]{}, 58), tag, message, throwable);
    }

    public void logError(String tag, String message, Throwable throwable) {
        enqueue(XorStringDecoder.decodeXor(new byte[]{}, 92), tag, message, throwable);
    }

    /**
     * The enabled check runs on the caller's thread; when it is false no task or record is
     * created.
     */
    private void enqueue(String level, String tag, String message, Throwable throwable) {
        if (enabled) {
            EnqueueTask task = new EnqueueTask(level, tag, message, throwable);//构造一个EnqueueTask
            executor.execute(task);//添加进行到队列
        }
    }

    /**
     * Queued behind any EnqueueTasks already submitted, so their records are included in this
     * write.
     */
    public void flushPending() {
        FlushTask acc = new FlushTask();
        executor.execute(acc);
    }

    /**
     * Bound to the main looper; the weak reference lets the logger be collected while a delayed
     * message waits, and if it has been, the message does nothing and records stay pending.
     */
    public static class LogHandler extends Handler {
        private WeakReference<FileLogger> loggerRef;

        public LogHandler(FileLogger logger) {
            super(Looper.getMainLooper());
            loggerRef = new WeakReference<>(logger);
        }

        @Override
        public void handleMessage(Message msg) {
            // Other message codes fall through to the default Handler handling.
            if (msg.what == MSG_FLUSH) {
                FileLogger logger = loggerRef.get();
                if (logger != null) {
                    logger.flushPending();
                }
            } else {
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Deletes only an existing regular file; missing paths and directories are left alone, a
     * failed delete prints a line to standard output, and exceptions are swallowed.
     */
    public class DeleteTask implements Runnable {

        private DeleteTask() {
        }

        @Override
        public void run() {
            if (logFile != null && logFile.exists() && logFile.isFile()) {
                try {
                    boolean delete = logFile.delete();
                    if (!delete) {
                        System.out.println(XorStringDecoder.decodeXor(new byte[]{}, 3));
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Runs either queued on the executor through flushPending or directly inside EnqueueTask.run,
     * which is already on the executor thread.
     */
    public class FlushTask implements Runnable {

        private FlushTask() {
        }

        @Override
        public void run() {
            // The count is taken once; the loop writes that many records and clear() afterwards
            // removes the whole list.
            int recordNum = pendingRecords.size();
            PrintWriter pw = null;
            try {
                if (recordNum > 0) {
                    // Example with the 5,242,880-byte default: a 5,000,000-byte file is opened in
                    // append mode, a 5,300,000-byte file is opened with append false and so
                    // truncated.
                    boolean append = logFile.length() < getMaxFileSize(FileLogger.this);
                    FileOutputStream fos = new FileOutputStream(logFile, append);
                    pw = new PrintWriter(fos);
                    // Built fresh for each flush, so no SimpleDateFormat instance is shared
                    // between runs.
                    SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decrypt2(new byte[]{}, 76), Locale.CHINA);
                    for (int i = 0; i < recordNum; i++) {//循环对记录进行存储,IO
                        LogRecord record = pendingRecords.get(i);
                        long time = LogRecord.getTime(record);
                        pw.write(sdf.format(new Date(time)));
                        // Each line is written as timestamp, process id, logger tag, level, record
                        // tag and message, joined by fixed separator strings and ended by a
                        // terminator string.
                        pw.write(XorStringDecoder.decodeXor(new byte[]{}, 108) + android.os.Process.myPid()
                                + StringDecoder.decrypt2(new byte[]{}, 112) + tag);
                        pw.write(XorStringDecoder.decodeXor(new byte[]{}, 64) + LogRecord.getLevel(record));
                        pw.write(StringDecoder.decrypt2(new byte[]{}, 162) + LogRecord.getTag(record));
                        pw.write(StringDecoder.decrypt2(new byte[]{}, 239) + LogRecord.getMessage(record));
                        pw.write(XorStringDecoder.decodeXor(new byte[]{}, 130));
                        if (LogRecord.getThrowable(record) != null) {
                            // The stack trace goes to the same writer right after the record's
                            // line.
                            LogRecord.getThrowable(record).printStackTrace(pw);
                        }
                        // Flushing per record puts earlier records in the file even if a later one
                        // throws.
                        pw.flush();
                    }
                    // Reached only when every write succeeded; if an exception interrupts the
                    // loop, the list is kept, so the next flush writes all of it again, including
                    // lines already in the file.
                    pendingRecords.clear();
                }
            } catch (Exception e) {
                // ignore
            } finally {
                // Closing the PrintWriter also closes the FileOutputStream beneath it.
                if (pw != null) {
                    pw.close();
                }
            }
        }
    }

    /**
     * The record is built in the constructor on the logging thread; run executes later on the
     * executor.
     */
    public class EnqueueTask implements Runnable {
        private LogRecord record;

        public EnqueueTask(String level, String tag, String message, Throwable throwable) {
            record = new LogRecord(level, tag, message, throwable);
        }

        @Override
        public void run() {
            // A null path or an existing non-file such as a directory turns the logger off for
            // good.
            if (logFile == null) {
                setEnabled(FileLogger.this, false);
            } else if (logFile.exists() && !logFile.isFile()) {
                setEnabled(FileLogger.this, false);
            } else {
                try {
                    if (!logFile.exists()) {
                        // createNewFile returns false if the file already exists, which here also
                        // turns the logger off.
                        boolean success = logFile.createNewFile();
                        if (!success) {
                            setEnabled(FileLogger.this, false);
                        }
                    }
                } catch (Exception e) {
                    setEnabled(FileLogger.this, false);
                }
            }

            // A record that failed the checks above is dropped.
            if (!isEnabled(FileLogger.this)) {
                return;
            }
            getPending().add(record);
            // Example with batchSize 32: 31 pending plus this one makes 32, so any posted flush
            // message is removed and the write runs now. The size counts records from every
            // instance, since the list is static.
            if (getPending().size() >= getBatchSize(FileLogger.this)) {
                if (getHandler() != null) {
                    getHandler().removeMessages(MSG_FLUSH);
                }
                FlushTask flushTask = new FlushTask();
                // Called directly, not submitted, so the write finishes before the executor takes
                // the next queued task.
                flushTask.run();
            } else {
                if (getHandler() == null) {
                    setHandler(new LogHandler(FileLogger.this));
                }
                // Only one delayed flush is outstanding: a record at 0 s posts one for 60 s, and
                // records at 10 s and 30 s add nothing, so all three are written at 60 s.
                if (!getHandler().hasMessages(MSG_FLUSH)) {
                    Message msg = getHandler().obtainMessage(MSG_FLUSH);
                    getHandler().sendMessageDelayed(msg, getFlushDelay(FileLogger.this));
                }
            }
        }
    }

    public static String getTag(FileLogger fileLogger) {
        return fileLogger.tag;
    }

    public static File getLogFile(FileLogger fileLogger) {
        return fileLogger.logFile;
    }

    public static boolean isEnabled(FileLogger fileLogger) {
        return fileLogger.enabled;
    }

    public static int getBatchSize(FileLogger fileLogger) {
        return fileLogger.batchSize;
    }

    public static long getFlushDelay(FileLogger fileLogger) {
        return fileLogger.flushDelayMs;
    }

    public static long getMaxFileSize(FileLogger fileLogger) {
        return fileLogger.maxFileSize;
    }

    /**
     * Returns the value passed in, not the previous one.
     */
    public static boolean setEnabled(FileLogger fileLogger, boolean enabled) {
        fileLogger.enabled = enabled;
        return enabled;
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * Returns the live shared list as a raw type, not a copy.
     */
    public static LinkedList getPending() {
        return pendingRecords;
    }

    /**
     * Replaces the handler for every instance and returns the argument.
     */
    public static Handler setHandler(Handler handler) {
        FileLogger.handler = handler;
        return handler;
    }
}
