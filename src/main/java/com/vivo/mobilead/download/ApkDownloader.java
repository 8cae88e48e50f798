/*
 * Takes one ad's APK through download and install, and keeps every attached view's label in step
 * with that progress. Callers pass user actions to handleEvent, which starts, resumes, pauses or
 * installs based on the shared status code; other public methods set status and push label or
 * progress updates to the views on the main thread. Download work runs on a thread pool, and
 * labels and toasts run on the main thread. An install counts as finished either when the install
 * receiver callback fires or when a poll 15 minutes later finds the package on the device; both
 * paths then clear the listeners and drop the receiver callback.
 */
package com.vivo.mobilead.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.ad.file.FileProviderHelper;
import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.AppInfo;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;
import com.vivo.mobilead.manager.AppContextHolder;
import com.vivo.mobilead.manager.BackgroundManager;
import com.vivo.mobilead.unified.base.view.ReceiverInfo;
import com.vivo.mobilead.util.AdReportUtil;
import com.vivo.mobilead.util.IdUtils;
import com.vivo.mobilead.util.PackageUtils;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.TaskUtils;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 * APK 下载器
 */
public class ApkDownloader {
    /**
     * Stays null when the constructor gets a null model; isInstalled and applyStatus check for
     * that before reading its AppInfo.
     */
    private AdInfo adModel;
    /**
     * Copy-on-write, so the main-thread loops that relabel views can run while other threads add,
     * remove or clear listeners.
     */
    private final CopyOnWriteArrayList<ReceiverInfo> listeners = new CopyOnWriteArrayList<>();

    private String packageName;

    private String sessionId;
    private String title;
    private String appName;
    private String downloadUrl;
    /**
     * Set on the pool thread by startDownload or createDownloadTask and read by the resume, pause
     * and cancel calls; -1 from the lookup means no existing task.
     */
    private long downloadId;

    /**
     * Download status code; 190 is the value isIdle treats as idle and the value reset to once an
     * install attempt settles.
     */
    private int status = 190;

    private static final int INSTALLING_STATE = 1;
    private static final int DEFAULT_STATE = 0;
    private static final int INSTALLED_STATE = 2;

    /**
     * Only moves DEFAULT to INSTALLING in startInstall, to INSTALLED in markCompleted, and back to
     * DEFAULT in resetState.
     */
    private int installState = DEFAULT_STATE;

    /**
     * Counts timeoutTask runs since the last cancelDownload, which resets it to zero.
     */
    private final AtomicInteger retryCounter = new AtomicInteger(0);
    /**
     * These flags stop repeated handleEvent calls from re-sending the same action; showStatus
     * clears starting, resuming and pausing.
     */
    private final AtomicBoolean installing = new AtomicBoolean(false);
    private final AtomicBoolean resuming = new AtomicBoolean(false);
    private final AtomicBoolean pausing = new AtomicBoolean(false);
    private final AtomicBoolean starting = new AtomicBoolean(false);
    /**
     * Event type and mode passed to the reports; handleEvent overwrites them from its arguments
     * when it starts or resumes a download.
     */
    private int eventType = 9;
    private int mode = 1;
    /**
     * Each of these three flags makes its report method send at most once for this instance.
     */
    private volatile boolean exposed = false; // 曝光状态标记
    private volatile boolean clicked = false; // 点击上报标记
    private volatile boolean closed = false; // 关闭状态标记

    public void resumeDownload() {
        // A verified, fully downloaded file leaves nothing to resume.
        if (isInstalled(status)) return;
        TaskUtils.executeOnPool(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadManager.getInstance().resume(downloadId);
            }
        });
        // Sent right away on the caller's thread, without waiting for the pooled resume to run.
        AdReportUtil.reportResume(adModel,eventType,sessionId);
    }

    public void startDownload() {
        TaskUtils.executeOnPool(new SafeRunnable() {
            @Override
            public void safelyRun() {
                // 查找已有的下载任务ID
                downloadId = DownloadUtils.findDownloadId(packageName, downloadUrl);
                // An existing task for this package and URL is resumed instead of started a second
                // time, and showStatus(192) relabels the views and clears the action flags.
                if (downloadId != -1) {
                    resumeDownload();
                    showStatus(192);
                } else {
                    createDownloadTask(); // 创建新的下载任务
                    // The toast has to go through the main thread because this block runs on a
                    // pool thread.
                    TaskUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(appName);
                        }
                    });
                }
            }
        });
    }

    private SafeRunnable timeoutTask = new SafeRunnable() {
        @Override
        public void safelyRun() {
            // With the counter starting at zero, runs one to four each schedule a new create
            // attempt; the fifth run finds 5 > 4, gives up, resets status, cancels, and detaches
            // every listener and the receiver callback.
            if(retryCounter.incrementAndGet() <= 4) {
                scheduleCreateTask();
            } else {
                TaskUtils.runOnMainThread(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        for (ReceiverInfo view : listeners) {
                            view.setInstallText(StringDecoder.decrypt2(new byte[]{}, 136));
                        }
                        showMessage(appName);
                    }
                });
                status = 190;
                cancelDownload();
                listeners.clear();
                InstallReceiverManager.getInstance().removeCallback(downloadUrl);
            }
        }
    };

    /**
     * Gets the state back in line after an interruption: a verified, finished download that was
     * never installed starts installing, and an install still marked in progress is settled the
     * same way pollTask settles it.
     */
    public void restoreState() {
        if (isInstalled(status) && installState == DEFAULT_STATE) {
            startInstall();
        } else if (installState == INSTALLING_STATE) {
            status = 190;
            // Cancels the pending poll so it cannot settle the same install a second time.
            TaskUtils.cancelMainCallback(pollTask);
            InstallReceiverManager.getInstance().cancelWatch(downloadUrl);
            if (PackageUtils.isInstalled(AppContextHolder.getInstance().getContext(), packageName)) {
                markCompleted();
            } else {
                resetState();
            }
        }
    }

    /**
     * Builds the request for the download manager. Any failing put returns silently and leaves
     * downloadId unchanged, so no task is created.
     */
    private void createDownloadTask() {
        ContentValues request;
        try {
            request = new ContentValues();
        } catch(Exception e) {
            return;
        }
        String packageKey = XorStringDecoder.decodeXor(new byte[]{}, 83);
        try {
            request.put(packageKey, packageName);
            request.put(XorStringDecoder.decodeXor(new byte[]{}, 40), XorStringDecoder.decodeXor(new byte[]{}, 205));
        } catch(Exception e) {
            return;
        }
        String fileNameKey = StringDecoder.decrypt2(new byte[]{}, 19);
        try {
            request.put(fileNameKey, DownloadUtils.getFileName(downloadUrl));
        } catch(Exception e) {
            return;
        }
        String typeKey = StringDecoder.decrypt2(new byte[]{}, 167);
        try {
            request.put(typeKey, 3);
        } catch(Exception e) {
            return;
        }
        String uriKey = StringDecoder.decrypt2(new byte[]{}, 227);
        try {
            request.put(uriKey, downloadUrl);
            // The watch is registered before start, so events for this URL already have this
            // downloader attached when the task begins.
            DownloadUtils.watch(this, downloadUrl);
            downloadId = DownloadManager.getInstance().start(request);
        } catch(Exception e) {
            return;
        }
    }

    public void removeListener(ReceiverInfo view) {
        if(view == null) return;
        listeners.remove(view);
    }

    /**
     * True when the download is idle (190), paused or finished.
     */
    public boolean isResettable() {
        return status == 190 || Downloads.Impl.isStatusPause(status) || Downloads.Impl.isStatusSuccess(status);
    }

    /**
     * Despite its name, this checks the download rather than the device: the APK at downloadUrl
     * must pass the checksum test against AppInfo and the given code must be a success status. A
     * null model or AppInfo gives false.
     */
    public boolean isInstalled(int stateCode) {
        return (adModel != null && adModel.getAppInfo() != null ? DownloadUtils.verifyApk(AppContextHolder.getInstance().getContext(), downloadUrl, adModel.getAppInfo().getChecksum()) : false) &&
                Downloads.Impl.isStatusSuccess(stateCode);
    }

    /**
     * Maps status and installState to a display code: success gives 7, 6 or 4 for installed,
     * installing or default; error gives 5; pause gives 2; downloading other than 190 gives 3;
     * anything else gives 1. For example, success while INSTALLING yields 6.
     */
    public int getDisplayState() {
        if (Downloads.Impl.isStatusSuccess(status)) {
            if (installState == INSTALLED_STATE)
                return 7;
            else if (installState == INSTALLING_STATE)
                return 6;
            else if (installState == DEFAULT_STATE)
                return 4;
        } else if(Downloads.Impl.isStatusError(status)) {
            return 5;
        } else if(Downloads.Impl.isStatusPause(status)) {
            return 2;
        } else if(status != 190 && Downloads.Impl.isDownloading(status)) {
            return 3;
        }
        return 1;
    }

    /**
     * Any exception is swallowed, so a failure partway can leave status at 200 and installState at
     * INSTALLING without the receiver or poll set up.
     */
    public void startInstall() {
        try {
            status = 200;
            String path = DownloadUtils.getApkPath(AppContextHolder.getInstance().getContext(), downloadUrl);
            TaskUtils.runOnMainThread(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    for (ReceiverInfo view : listeners) {
                        view.setInstallText(StringDecoder.decrypt2(new byte[]{}, 227));
                    }
                }
            });
            AdReportUtil.reportInstall(adModel);
            installState = INSTALLING_STATE;
            // From API 24 the file must be shared through a content URI from the file provider;
            // older versions use the direct path in openFile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                installApk(AppContextHolder.getInstance().getContext(), path);
            } else {
                openFile(AppContextHolder.getInstance().getContext(), path);
            }
            // The callback is keyed by downloadUrl, and the same key is removed in markCompleted,
            // resetState and the timeout give-up branch.
            InstallReceiverManager.getInstance().register();
            InstallReceiverManager.getInstance().addCallback(downloadUrl,installReceiver);
            schedulePoll();
        } catch (Exception ignored) {
        }
    }

    private void schedulePoll() {
        // The fallback check runs after 15 * 60 * 1000 = 900000 ms if the install receiver never
        // fires.
        TaskUtils.postDelayedOnMain(pollTask, 15 * 60 * 1000L);
    }

    public boolean isIdle() {
        return this.status == 190;
    }

    public void pauseDownload() {
        if (isInstalled(status)) return;
        TaskUtils.executeOnPool(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadManager.getInstance().pause(downloadId);
            }
        });
    }
    public void scheduleCreateTask() {
        TaskUtils.executeOnPool(new SafeRunnable() {
            @Override
            public void safelyRun() {
                createDownloadTask();
            }
        });
    }

    /**
     * 上报广告曝光事件，只上报一次
     */
    public  void reportExposure() {
        // The check and the set are two separate steps, so the once-only rule depends on callers
        // not racing.
        if (exposed) return;
        exposed = true;
        AdReportUtil.reportExposure(adModel, eventType, mode, sessionId);

    }
    /**
     * 上报广告关闭，只上报一次
     */
    public  void reportClosed() {
        if (closed) return;
        closed = true;
        // Close is reported through reportStage with stage -1, while reportStage below sends 0 and
        // the caller's stage behind the clicked flag.
        AdReportUtil.reportStage(adModel, 1, -1, sessionId);

    }

    public void updateStatus(int status) {
        this.status = status;
        TaskUtils.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (ReceiverInfo receiverInfo : listeners) {
                    receiverInfo.setInstallText(XorStringDecoder.decodeXor(new byte[]{}, 193));
                }
            }
        });
        AdReportUtil.reportStatus(adModel,sessionId);
    }

    /**
     * 处理具体事件
     */
    public void handleEvent(int type, int mode) {
        // 下载完成
        if (Downloads.Impl.isStatusSuccess(status)) {
            // installing is set and cleared on the same thread around startInstall, so it only
            // blocks re-entry during that call.
            if (!installing.get()) {
                installing.set(true);
                startInstall();
                installing.set(false);
            }
        }
        // 下载暂停
        else if (Downloads.Impl.isStatusPause(status)) {
            if (!resuming.get()) {
                resuming.set(true);
                eventType = type;
                resumeDownload();
            }
        }
        // 下载中，暂停下载
        else if (Downloads.Impl.isDownloading(status)) {
            if (14 != type) {
                if (!pausing.get()) {
                    pausing.set(true);
                    pauseDownload();
                }
            }
        }
        // 下载失败
        else if (Downloads.Impl.isStatusError(status)) {
            TaskUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (ReceiverInfo view : listeners) {
                        view.setInstallText(XorStringDecoder.decodeXor(new byte[]{}, 236));
                    }
                }
            });
        }  // 没启动
        else if (!starting.get()) {
            starting.set(true);
            eventType = type;
            startDownload();
            // mode is stored after startDownload is queued; the pooled task does not read it.
            this.mode = mode;
        }
    }
    /**
     * Runs when a download finishes. A file that fails the checksum test aborts with 495 and keeps
     * its old status; otherwise status is stored, the install starts only while the app is in the
     * foreground, and the manager task is cancelled in both cases.
     */
    public void applyStatus(int status) {
        // 安装包校验失败则中断下载
        if (null != adModel) {
            AppInfo appInfo = adModel.getAppInfo();
            if (null != appInfo) {
                if (!DownloadUtils.verifyApk(AppContextHolder.getInstance().getContext(),downloadUrl,appInfo.getChecksum())) {
                    abortDownload(495);
                    return;
                }
            }
        }
        DownloadUtils.cleanUp();
        this.status = status;
        if(BackgroundManager.getInstance().isForeground()) {
            startInstall();
        }
        cancelDownload();
    }
    /**
     * 安装 APK 文件
     */
    public void installApk(Context context, String path) {
        // The authority is this app's package name plus a fixed suffix, and the file is resolved
        // through the file provider.
        Uri data = FileProviderHelper.getUriForFile(context, context.getPackageName() + StringDecoder.decrypt2(new byte[]{}, 188), new File(path));
        Intent intent = new Intent(XorStringDecoder.decodeXor(new byte[]{}, 73));
        // Needed to start an activity from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 新 Task 启动
        // Lets the installer read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(data, StringDecoder.decrypt2(new byte[]{}, 253));
        context.startActivity(intent);
    }

    /**
     * Runs when the install was not confirmed: a failed result (0) is reported and the listeners
     * and receiver callback are released, so views must be added again for a retry.
     */
    private void resetState() {
        installState = DEFAULT_STATE;
        TaskUtils.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (ReceiverInfo view : listeners) {
                    view.setInstallText(StringDecoder.decrypt2(new byte[]{}, 11));
                }
            }
        });
        AdReportUtil.reportInstallResult(adModel,0);
        listeners.clear();
        InstallReceiverManager.getInstance().removeCallback(downloadUrl);
    }


    /**
     * Resets all three action flags, so the next handleEvent can act again.
     */
    public void showStatus(final int status) {
        starting.set(false);
        resuming.set(false);
        pausing.set(false);
        this.status = status;
        TaskUtils.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                // Compares the parameter, but the pause branch reads the field, which another
                // thread may have changed before this runs on the main thread.
                if (status == 192) {
                    for (ReceiverInfo view : listeners) {
                        view.setInstallText(XorStringDecoder.decodeXor(new byte[]{}, 207));
                    }
                } else {
                    if (Downloads.Impl.isStatusPause(ApkDownloader.this.status)) {
                        for (ReceiverInfo view : listeners) {
                            view.setInstallText(StringDecoder.decrypt2(new byte[]{}, 152));
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs 15 minutes after startInstall and decides the result by checking whether the package is
     * now installed.
     */
    private Runnable pollTask = new SafeRunnable() {
        @Override
        public void safelyRun() {
            status = 190;
            TaskUtils.cancelMainCallback(pollTask);
            InstallReceiverManager.getInstance().cancelWatch(downloadUrl);
            if (PackageUtils.isInstalled(AppContextHolder.getInstance().getContext(), packageName)) {
                markCompleted();
            } else {
                resetState();
            }
        }
    };

    /**
     * Runs once the install is confirmed: it reports success (1), deletes the APK off the main
     * thread, and releases listeners and the receiver callback.
     */
    private void markCompleted() {
        installState = INSTALLED_STATE;
        TaskUtils.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (ReceiverInfo view : listeners) {
                    view.setInstallText(StringDecoder.decrypt2(new byte[]{}, 116));
                }
            }
        });
        TaskUtils.executeOnPool(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadUtils.deleteApk(downloadUrl);
            }
        });
        AdReportUtil.reportInstallResult(adModel,1);
        listeners.clear();
        InstallReceiverManager.getInstance().removeCallback(downloadUrl);
    }

    private InstallReceiverManager.Callback installReceiver = new InstallReceiverManager.Callback() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The callback does not inspect the intent; any call for this URL counts as installed,
            // and the pending poll is cancelled first.
            ApkDownloader.this.status = 190;
            TaskUtils.cancelMainCallback(pollTask);
            markCompleted();
        }
    };

    public void showToast(String app_name) {
        Context context = AppContextHolder.getInstance().getContext();
        // Nothing is shown for an empty app name or a missing context; the message is a fixed
        // prefix followed by the name.
        if (!TextUtils.isEmpty(app_name) && context != null) {
            String msg = StringDecoder.decrypt2(new byte[]{}, 70) + app_name;
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
    public void reportStage(int stage) {
        // One-shot like reportExposure, guarded by its own flag.
        if (clicked) {
            return;
        }
        clicked = true;
        AdReportUtil.reportStage(adModel, 0, stage, sessionId);
    }

    public void addListener(ReceiverInfo view) {
        if(view == null) return;
        // Duplicates are ignored, so one view never gets the same label update twice.
        if(listeners.contains(view)) return;
        listeners.add(view);

    }

    /**
     * Resets the retry budget, cancels the manager task on the pool and dismisses the progress
     * display on the main thread.
     */
    public void cancelDownload() {
        retryCounter.set(0);
        TaskUtils.executeOnPool(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadManager.getInstance().cancel(downloadId);
            }
        });
        TaskUtils.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                KeyValueInfo.getInstance().dismiss();
            }
        });

    }

    public void updateProgress(final long downloaded, final long total) {
        TaskUtils.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (ReceiverInfo view : listeners) {
                    // Relabels a view only when its current text differs from one fixed label, and
                    // leaves views already showing that label unchanged.
                    String state = view.getText().toString();
                    if (!(XorStringDecoder.decodeXor(new byte[]{}, 229).equals(state))) {
                        view.setInstallText(StringDecoder.decrypt2(new byte[]{}, 58));
                    }
                }
                // Skips the progress update when the total is unknown or zero, which also avoids
                // dividing by zero.
                if(total <= 0) return;
                // Integer percent, rounded down; for example, 30000000 of 120000000 bytes gives
                // 25.
                long percent = downloaded * 100 / total;
                KeyValueInfo.getInstance().updateProgress(percent,ApkDownloader.this.title);
            }
        });
    }

    public void release() {
    }


    /**
     * 中断下载流程并更新UI
     */
    public void abortDownload(int errorCode) {
        // Stores the error code as status, so handleEvent treats the next action according to it.
        this.status = errorCode;
        TaskUtils.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (ReceiverInfo view : listeners) {
                    view.setInstallText(XorStringDecoder.decodeXor(new byte[]{}, 19));
                }
                KeyValueInfo.getInstance().dismiss();
            }
        });
        // Unlike cancelDownload, the cancel and the file delete run on the calling thread.
        DownloadManager.getInstance().cancel(this.downloadId);
        DownloadUtils.deleteApk(this.downloadUrl);
        // Replaces any pending timeoutTask, so repeated aborts within 15 seconds give only one
        // retry run.
        TaskUtils.replaceDelayedWork(timeoutTask, 15 * 1000L);
    }

    public ApkDownloader(AdInfo model) {
        // A null model leaves sessionId and every AppInfo field null; a null AppInfo still gets a
        // session id.
        if (model == null) {
            return;
        }
        adModel = model;
        AppInfo m = model.getAppInfo();
        if (m != null) {
            packageName = m.getPackageName();
            title = m.getTitle();
            appName = m.getAppName();
            downloadUrl = m.getDownloadUrl();
        }
        sessionId = IdUtils.newSessionId();
    }

    private void openFile(Context context, String path) {
        Intent intent = new Intent(StringDecoder.decrypt2(new byte[]{}, 105));
        // Before API 24 the install intent uses a URI made of a fixed prefix and the raw file
        // path.
        Uri uri = Uri.parse(XorStringDecoder.decodeXor(new byte[]{}, 222) + path );
        String type;
        type = XorStringDecoder.decodeXor(new byte[]{}, 26);
        intent.setDataAndType(uri,type);
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public void showMessage(String appName) {
        Context context = AppContextHolder.getInstance().getContext();
        // Same guards as showToast, but the app name comes first, followed by a fixed suffix.
        if (!TextUtils.isEmpty(appName) && context != null) {
            String msg = appName + XorStringDecoder.decodeXor(new byte[]{}, 63);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
