/*
 * Base for extension entry classes; the manager calls reInit and init with the application and
 * sets these flags itself.
 */
package app.lifecycle;

import android.content.Context;

/**
 * @Description: 用来作为插件入口类基类
 */
public abstract class LifecycleModule {
    public boolean isExecReInit = false;   //reInit方法是否使用
    public boolean isExecInit = false;     //init方法是否使用

    public abstract void reInit(Context appContext);
    public abstract void init(Context appContext);
}
