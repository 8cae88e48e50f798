/*
 * Base for SDK setup classes: subclasses supply a pay type and Application hooks, and call
 * onInitFinish to set the flag isInited reports.
 */
package com.sdk.init.base;

import android.app.Application;
import android.content.Context;

/**
 * @name 初始化sdk的抽象类
 */
public abstract class SdkInitializer {

    public boolean mIsInited = false;

    public abstract int getPayType();

    public abstract void onCreate(Application application);

    public abstract void attachBaseContext(Application application, Context base);

    public final boolean isInited() {
        return mIsInited;
    }

    public final void onInitFinish() {
        mIsInited = true;
    }
}
