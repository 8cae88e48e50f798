/*
 * Resolves and caches, per instance, the app's package name, process id and process name. The
 * process name comes from up to three lookups tried in order under a lock:
 * Application.getProcessName, a reflective static call and a scan of running processes. Comparing
 * the process name with the package name gives the main-process check and a suffix, which
 * getProcessScopedName appends to a caller's prefix.
 */
package com.vivo.httpdns.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import com.vivo.httpdns.log.HttpDnsLogger;

public final class ProcessNameResolver {
    private static final String UNSET_VALUE = null;

    /**
     * The empty strings and the 0 pid mean not yet resolved, and each getter fills its own field
     * on first use.
     */
    private final Context context;
    private String packageName = "";
    private String processName = "";
    private int processId = 0;
    private final Object lock = new Object();

    public ProcessNameResolver(Context context) {
        this.context = context;
    }

    /**
     * Example: a package name equal to the process name gives "". Otherwise, if the separator sits
     * at index 7, the suffix starts at index 8.
     */
    public String getProcessSuffix() {
        String pkg = this.getPackageName();
        String proc = this.getProcessName();
        if (pkg.equals(proc)) {
            return "";
        } else {
            // When the separator is absent (index -1) or is the first character, the whole process
            // name is returned.
            int idx = proc.indexOf(StringDecoder.decrypt2(new byte[]{}, 188));
            if (idx > 0) {
                return proc.substring(idx + 1);
            }
            return proc;
        }
    }

    public String getPackageName() {
        // Only a non-empty name is cached, so a blank result is fetched again on the next call.
        if (TextUtils.isEmpty(this.packageName)) {
            String pkg = this.context.getPackageName();
            if (!TextUtils.isEmpty(pkg)) {
                this.packageName = pkg;
            }
        }

        return this.packageName;
    }

    public int getPid() {
        // The pid is fetched once and reused while it is positive.
        if (this.processId <= 0) {
            this.processId = android.os.Process.myPid();
        }

        return this.processId;
    }

    public String getProcessName() {
        // The emptiness check sits outside the lock and is not repeated inside it, so concurrent
        // first calls each run the lookups, one at a time. Only a non-empty result is cached, so
        // failed resolution is retried on the next call.
        if (TextUtils.isEmpty(this.processName)) {
            String target;
            synchronized(this.lock) {
                target = getProcessNameFromApplication();
                if (TextUtils.isEmpty(target)) {
                    target = getProcessNameByReflection();
                }

                if (TextUtils.isEmpty(target)) {
                    target = getProcessNameFromActivityManager(this.context);
                }

                if (!TextUtils.isEmpty(target)) {
                    this.processName = target;
                }
            }
        }

        return this.processName;
    }

    /**
     * False while the process name is unresolved, because a non-empty package name never equals
     * "".
     */
    public boolean isMainProcess() {
        return this.getPackageName().equals(this.getProcessName());
    }

    /**
     * 获取进程名,或者进程名带后缀
     */
    public String getProcessScopedName(String perfix) {
        // With no suffix the prefix gets one fixed ending; otherwise the suffix is wrapped between
        // two other fixed strings after the prefix.
        String suffix = this.getProcessSuffix();
        return TextUtils.isEmpty(suffix) ? perfix + XorStringDecoder.decodeXor(new byte[]{}, 182) : perfix + StringDecoder.decrypt2(new byte[]{}, 37) + suffix + XorStringDecoder.decodeXor(new byte[]{}, 167);
    }

    private static String getProcessNameFromApplication() {
        // Application.getProcessName exists from API 28. Earlier versions, and errors, return ""
        // so the caller moves on to the next lookup.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                String name = Application.getProcessName();
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            } catch (Throwable t) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.errorWithThrowable(XorStringDecoder.decodeXor(new byte[]{}, 28), StringDecoder.decrypt2(new byte[]{}, 206), t);
                }
            }
        }

        return "";
    }

    private static String getProcessNameByReflection() {
        Throwable th = null;
        boolean errorOccured = false;
        try {
            // Passing false loads the class without initializing it. Invoking with a null receiver
            // works only because the looked-up method is static and takes no arguments.
            Class clazz = Class.forName(XorStringDecoder.decodeXor(new byte[]{}, 247), false, Application.class.getClassLoader());
            Method method = clazz.getDeclaredMethod(StringDecoder.decrypt2(new byte[]{}, 14));
            method.setAccessible(true);
            Object obj = method.invoke(null, new Object[0]);
            // A null or non-String result, or an empty one, gives "".
            if (obj instanceof String) {
                String result = (String) obj;
                return TextUtils.isEmpty(result) ? "" : result;
            }
        } catch (Throwable ex) {
            th = ex;
            errorOccured = true;
        }
        // Any failure in loading, lookup or invocation is logged when internal logging is on and
        // yields "".
        if (errorOccured) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.errorWithThrowable(XorStringDecoder.decodeXor(new byte[]{}, 255), XorStringDecoder.decodeXor(new byte[]{}, 37), th);
            }

            return "";
        }
        return "";
    }

    private static String getProcessNameFromActivityManager(Context context) {
        if (context == null) {
            return "";
        } else {
            try {
                String processName = "";
                int currentPid = android.os.Process.myPid();
                // The first running process whose pid matches this one supplies the name. A null
                // manager, a null list, no match or any exception gives "".
                ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder.decrypt2(new byte[]{}, 115));
                if (am != null) {
                    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
                    if (runningAppProcesses != null) {
                        Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningAppProcesses.iterator();

                        while (iterator.hasNext()) {
                            ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
                            if (processInfo.pid == currentPid) {
                                processName = processInfo.processName;
                                break;
                            }
                        }

                        return TextUtils.isEmpty(processName) ? "" : processName;
                    }
                }
            } catch (Throwable t) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.errorWithThrowable(XorStringDecoder.decodeXor(new byte[]{}, 207), XorStringDecoder.decodeXor(new byte[]{}, 119), t);
                }
            }

            return "";
        }
    }
}
