// Stand-in for the Reyun tracking SDK's attribution callback (vendor SDK, not in this build).
package com.reyun.tracking.utils;

public interface IAttributionQueryListener {
    void onComplete(int code, String result);
}
