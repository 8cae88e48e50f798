/*
 * Loads each class named in the static initClasses list, keeps those whose init returns true, and
 * reports completion to a single FinishCallback through ThreadUtils.post. init runs once per
 * instance. With no classes it notifies at once with type 1. Otherwise it notifies with type 2
 * after 5000 ms, whether or not the modules have finished. The listener is cleared after it fires,
 * so later notifications do nothing until a new one is set.
 */
package app.init;

import java.util.ArrayList;
import java.util.List;

import app.asset.loader.Logger;
import app.asset.loader.ThreadUtils;
import app.bootstrap2.SdkBridge;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.registry2.InstanceRegistry;

public class InitManager extends InstanceRegistry {
    public interface ModuleMarker {
    }

    public interface FinishCallback {
        void onFinish();
    }

    /**
     * Holds only the modules whose init returned true.
     */
    public final List<ModuleInitializer> modules = new ArrayList<>();

    public static InitManager getShared() {
        return (InitManager) InstanceRegistry.getInstance(InitManager.class);
    }

    /**
     * Static and shared by all instances; entries must be added before init runs, because init
     * reads the list at that point.
     */
    public static final List<String> initClasses = new ArrayList<>();

    public boolean initialized = false;
    public FinishCallback finishListener = null;

    static {
        StringDecoder.decode(new byte[]{}, 157);
    }
    public void setFinishListener(FinishCallback listener) {
        this.finishListener = listener;
    }

    public void notifyAfterDelay() {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyFinish(2);
            }
        }, 5000L);
    }

    public final void loadInitClasses() {
        for (String className : initClasses) {
            loadModule(className);
        }
    }

    /**
     * Returns true whenever the class is a ModuleInitializer and can be constructed, even if its
     * init returned false. Unknown classes, non-subclasses and exceptions give false. newInstance
     * requires an accessible no-argument constructor.
     */
    public final boolean loadModule(String className) {
        if (className == null) {
            return false;
        }

        try {
            Class<ModuleInitializer> CS = ModuleInitializer.class;
            Class<?> moduleClass = Class.forName(className);
            if (CS.isAssignableFrom(moduleClass)) {
                ModuleInitializer module = (ModuleInitializer) moduleClass.newInstance();
                boolean result = module.init(SdkBridge.getSharedInstance().getApplication());

                if (result) {
                    modules.add(module);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void init() {
        // The flag makes repeated calls no-ops, so the delayed notification is scheduled at most
        // once per instance.
        if (initialized) {
            return;
        }
        initialized = true;

        loadInitClasses();
        if (initClasses.size() > 0) {
            notifyAfterDelay();
        } else {
            // Notify init finish
            notifyFinish(1);
        }
    }

    public void notifyFinish(int type) {
        Logger.e(StringDecoder.decode(new byte[]{}, 146), XorStringDecoder.decode(new byte[]{}, 173) + type);
        // If no listener is set at this moment, the notification is dropped, and a listener set
        // later is not called for it.
        if (finishListener != null) {
            if (type == 2) {
                Logger.e(StringDecoder.decode(new byte[]{}, 119), XorStringDecoder.decode(new byte[]{}, 165));
            }

            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    FinishCallback callback = finishListener;
                    if (callback != null) {
                        callback.onFinish();

                        // Cleared after the call, so a second notifyFinish that reaches this point
                        // finds no callback and does nothing.
                        finishListener = null;
                    }
                }
            });
        }
    }
}
