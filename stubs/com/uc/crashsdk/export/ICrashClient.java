// Stand-in for the UC crash SDK's ICrashClient callback interface (vendor SDK, not in this build): only the
// callbacks the project implements.
package com.uc.crashsdk.export;

import java.io.File;

public interface ICrashClient {
    void onAddCrashStats(String processName, int key, int count);

    void onCrashRestarting(boolean isJava);

    String onGetCallbackInfo(String category, boolean isJavaCrash);

    void onLogGenerated(File file, String logType);

    File onBeforeUploadLog(File file);

    void onClientProcessLogGenerated(String processName, File file, String logType);
}
