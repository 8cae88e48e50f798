/*
 * Connects the app module lifecycle to InitManager. start registers a listener that forwards
 * completion to the given config, and init starts the shared manager. start should run before
 * init: with no init classes, the finish fires at once and is lost if no listener is set.
 */
package app.init;

import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

import app.registry.config.AdSourceConfig;
import app.registry.modules.AppModule;

@ServiceImpl
public class ServiceModuleImpl implements AppModule {

    @Override
    public void attach(Application app) {
    }

    @Override
    public void start(AdSourceConfig config) {
        InitManager.getShared().setFinishListener(new InitManager.FinishCallback() {
            @Override
            public void onFinish() {
                if (config != null) {
                    config.onFinish();
                }
            }
        });
    }

    @Override
    public void init(Context context) {
        InitManager.getShared().init();

    }
}
