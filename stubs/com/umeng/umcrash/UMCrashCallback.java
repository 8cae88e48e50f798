// Stand-in for the Umeng crash SDK's UMCrashCallback (vendor SDK, not in this build): only the member the project calls.
package com.umeng.umcrash;

public interface UMCrashCallback {
    String onCallback();
}
