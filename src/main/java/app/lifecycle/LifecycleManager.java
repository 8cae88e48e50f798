/*
 * Loads a list of extension class names from configuration files, creates those classes by
 * reflection and runs their setup hooks, and passes application and activity lifecycle events on
 * to registered listeners. applicationAttachBaseContext drives the first phase: it fills extNames,
 * runs the reInit pass over them, then notifies listeners. A later init call runs the init pass,
 * reusing any LifecycleModule instances that the reInit pass stored in loadedExts. A single
 * pay-result listener is also held and forwarded to. Both passes are guarded by flags, so each
 * runs at most once per instance.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.asset.loader.ConfigLoader;
import app.asset.loader.Logger;
import app.bootstrap2.SdkBridge;
import app.config.AppConfig;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.registry2.InstanceRegistry;

import org.json.JSONObject;

/**
 * @Description: 用来监控应用生命周期
 */
public final class LifecycleManager extends InstanceRegistry {
    /**
     * Listeners are notified in registration order; null entries are skipped at dispatch, and
     * nothing here removes entries.
     */
    private final ArrayList<LifecycleListener> listeners = new ArrayList<>();
    /**
     * Class names in config-file order; duplicates are kept, since nothing here removes them.
     */
    private final ArrayList<String> extNames = new ArrayList<>();   //所有拓展集合
    private boolean initialized = false;                            //是否已经调用过了init方法
    private boolean reInitialized = false;                          //是否已经调用过了reInit方法
    private PayResultListener payResultListener = null;             //PayResultListener回调
    /**
     * Keyed by class name. Only instances that extend LifecycleModule are stored, so other
     * extension classes are instantiated afresh on each pass.
     */
    private HashMap<String, LifecycleModule> loadedExts = new HashMap<String, LifecycleModule>();   //已加载的拓展


    /**
     * Looks up the shared object by this class in InstanceRegistry and casts it to this type.
     */
    public static LifecycleManager getInstance() {
        return (LifecycleManager) InstanceRegistry.getInstance(LifecycleManager.class);
    }

    /**
     * Each non-empty file content is parsed as a JSON object, and one that has the checked key
     * adds the class name read from it. Any exception ends the scan but keeps the names gathered
     * so far: if the second of three files fails to parse, only the first file's name remains.
     */
    public void loadExtNames(Context context) {
        // Clearing first means a second call replaces the list rather than appending to it.
        extNames.clear();
        try {
            List<String> contents = ConfigLoader.loadFiles(context, AppConfig.shared().getRaw(XorStringDecoder.decodeXor(new byte[]{}, 171)));
            Logger.log(StringDecoder.decrypt2(new byte[]{}, 152), StringDecoder.decrypt2(new byte[]{}, 150) + contents.size());
            for (int i =0;i<contents.size();i++) {
                String content = contents.get(i);
                if (!TextUtils.isEmpty(content)) {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.has(StringDecoder.decrypt2(new byte[]{}, 23))) {
                        extNames.add(jsonObject.getString(XorStringDecoder.decodeXor(new byte[]{}, 34)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log(XorStringDecoder.decodeXor(new byte[]{}, 240), StringDecoder.decrypt2(new byte[]{}, 61) + extNames.size());
    }

    public interface PayResultListener {
        void onResult(int resultCode,long data);
    }

    /**
     * Holds one listener; a new call replaces the previous one, and passing null clears it.
     */
    public void setOnPayResult(PayResultListener l){
        this.payResultListener = l;
    }

    /**
     * A result that arrives while no listener is set is dropped.
     */
    public void onPayResult(int resultCode,long data){
        if (this.payResultListener != null){
            this.payResultListener.onResult(resultCode, data);
        }
    }

    public interface LifecycleListener {
        void onAttachBaseContext(Application app);

        void onApplicationCreate(Application app);

        void onActivityCreate(Activity activity);

        void onActivityPause(Activity activity);

        void onActivityResume(Activity activity);
    }

    /**
     * Order matters: extension names must be loaded before reInit runs over them, and reInit
     * finishes before listeners see the attach event. Because reInit is flag-guarded, a second
     * attach reloads the names but does not rerun the reInit pass.
     */
    public void applicationAttachBaseContext(Application app) {
        Logger.log(StringDecoder.decrypt2(new byte[]{}, 22), XorStringDecoder.decodeXor(new byte[]{}, 100));
        loadExtNames(app);
        reInit();
        for (LifecycleListener l :
                listeners) {
            if (l != null) {
                l.onAttachBaseContext(app);
            }
        }
    }

    public void applicationOnCreate(Application app) {
        Logger.log(XorStringDecoder.decodeXor(new byte[]{}, 59), StringDecoder.decrypt2(new byte[]{}, 102));
        for (LifecycleListener l :
                listeners) {
            if (l != null) {
                l.onApplicationCreate(app);
            }
        }
    }

    public void activityOnCreate(Activity activity) {
        for (LifecycleListener l :
                listeners) {
            if (l != null) {
                l.onActivityCreate(activity);
            }
        }
    }

    public void activityOnPause(Activity activity) {
        for (LifecycleListener l :
                listeners) {
            if (l != null) {
                l.onActivityPause(activity);
            }
        }
    }

    public void activityOnResume(Activity activity) {
        for (LifecycleListener l :
                listeners) {
            if (l != null) {
                l.onActivityResume(activity);
            }
        }
    }

    public void addLifeCycleListener(LifecycleListener lifecycleListener) {
        listeners.add(lifecycleListener);
    }

    /**
     * The message is logged on every call, but extension init runs only on the first call; later
     * calls do nothing more, even after extNames changes.
     */
    public void init(){
        String msg = XorStringDecoder.decodeXor(new byte[]{}, 147) + extNames.toString();
        Logger.logInit(StringDecoder.decrypt2(new byte[]{}, 43), msg);
        if (!initialized) {
            initialized = true;
            for (String ext : extNames) {
                initExts(ext);
            }
        }
    }

    /**
     * @Description: 调用拓展的init方法
     */
    public void initExts(String extName){
        String buf = XorStringDecoder.decodeXor(new byte[]{}, 106)+ extName;
        Logger.logInit(StringDecoder.decrypt2(new byte[]{}, 207), buf);
        ClassLoader classLoader = LifecycleManager.class.getClassLoader();
        try {
            Class<?> loadClass;
            // A name already in loadedExts was created by the reInit pass. That same instance gets
            // init unless its isExecInit flag is set, and the method returns without loading the
            // class again.
            if(!loadedExts.containsKey(extName)){
                loadClass = classLoader.loadClass(extName);
            }else {
                Logger.logModule(XorStringDecoder.decodeXor(new byte[]{}, 81), StringDecoder.decrypt2(new byte[]{}, 111) + extName);
                LifecycleModule lifecycleModule = loadedExts.get(extName);
                if(lifecycleModule != null){
                    if(!lifecycleModule.isExecInit) {
                        Logger.logModule(StringDecoder.decrypt2(new byte[]{}, 201), StringDecoder.decrypt2(new byte[]{}, 46));
                        lifecycleModule.init(SdkBridge.getSharedInstance().getApplication());
                    }
                }
                return;
            }

            // newInstance needs an accessible no-argument constructor; otherwise the exception is
            // caught at the end and this extension is skipped.
            Object instance = loadClass.newInstance();
            if(instance == null){
                return;
            }
            if(instance instanceof LifecycleModule){
                Logger.logModule(StringDecoder.decrypt2(new byte[]{}, 35), XorStringDecoder.decodeXor(new byte[]{}, 94));
                LifecycleModule lifecycleModule = (LifecycleModule) instance;
                // The flag is set before init runs, so if init throws, the module counts as
                // initialized but is never put in loadedExts.
                lifecycleModule.isExecInit = true;
                lifecycleModule.init(SdkBridge.getSharedInstance().getApplication());
                loadedExts.put(extName, lifecycleModule);
            } else {
                // Classes that don't extend LifecycleModule must declare a method with this name
                // that takes one Context. getDeclaredMethod throws when it is absent, and the
                // catch below absorbs that.
                String funcName =  XorStringDecoder.decodeXor(new byte[]{}, 183);
                Method declaredMethod = loadClass.getDeclaredMethod(funcName, Context.class);
                if(declaredMethod != null){
                    declaredMethod.invoke(instance, SdkBridge.getSharedInstance().getContext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: 调用拓展的reInit方法
     */
    public void reInit() {
        // The flag is set before the loop, so a failure partway through still prevents a rerun.
        if(!reInitialized){
            reInitialized = true;
            // Each extension is handled in its own try, so one failing class does not stop the
            // rest. With names [A, A] where A extends LifecycleModule, the first A is created and
            // stored; the second finds it stored with isExecReInit set and is skipped.
            for (String ext : extNames){
                ClassLoader classLoader = LifecycleManager.class.getClassLoader();
                try {
                    Class<?> loadClass;
                    if(!loadedExts.containsKey(ext)) {
                        loadClass = classLoader.loadClass(ext);
                    }else {
                        Logger.logModule(XorStringDecoder.decodeXor(new byte[]{}, 253), StringDecoder.decrypt2(new byte[]{}, 249) + ext);
                        LifecycleModule lifecycleModule = loadedExts.get(ext);
                        if(lifecycleModule != null){
                            if(!lifecycleModule.isExecReInit) {
                                Logger.logModule(XorStringDecoder.decodeXor(new byte[]{}, 87), StringDecoder.decrypt2(new byte[]{}, 38));
                                lifecycleModule.reInit(SdkBridge.getSharedInstance().getApplication());
                            }
                        }
                        continue;
                    }

                    Object instance=null;

                    // An instantiation failure leaves instance null, and the check below moves on
                    // to the next name.
                    try {
                        instance = loadClass.newInstance();
                    } catch (Exception e) {
                        // 无法实例化的拓展直接跳过
                    }
                    if(instance == null){
                        continue;
                    }
                    if(instance instanceof LifecycleModule){
                        Logger.logModule(XorStringDecoder.decodeXor(new byte[]{}, 211), StringDecoder.decrypt2(new byte[]{}, 228));
                        LifecycleModule lifecycleModule = (LifecycleModule) instance;
                        lifecycleModule.isExecReInit = true;
                        lifecycleModule.reInit(SdkBridge.getSharedInstance().getApplication());
                        loadedExts.put(ext, lifecycleModule);
                    } else {
                        // The same reflective fallback as in initExts, using this pass's method
                        // name; any failure only skips this name.
                        String funcName= StringDecoder.decrypt2(new byte[]{}, 204);
                        Method declaredMethod = loadClass.getDeclaredMethod(funcName, Context.class);
                        if(declaredMethod != null){
                            declaredMethod.invoke(instance, SdkBridge.getSharedInstance().getContext());
                        }
                    }
                } catch (Exception e) {
                    // 加载失败的拓展直接跳过
                }
            }
        }
    }
}
