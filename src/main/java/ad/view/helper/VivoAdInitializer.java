package ad.view.helper;

import android.app.Application;

import com.vivo.mobilead.manager.AppContextHolder;

import app.asset.loader.ThreadUtils;

/** Starts the ad SDK once with the media id and tells the router when it has, on the main thread. */
public class VivoAdInitializer {
    /** Hears that the SDK is up. */
    public interface InitCallback2 {
        void onSuccess();
    }

    private static final VivoAdInitializer instance = new VivoAdInitializer();
    private InitCallback2 initCallback;
    private long initTime;

    public static VivoAdInitializer getInstance() {
        return instance;
    }

    public void setInitCallback(InitCallback2 callback) {
        initCallback = callback;
    }

    public boolean isInitSuccess() {
        return initTime > 0;
    }

    public long getInitTime() {
        return initTime;
    }

    public void init(Application application, String appId) {
        if (isInitSuccess()) return;
        AppContextHolder.getInstance().init(application, appId);
        initTime = System.currentTimeMillis();
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (initCallback != null) initCallback.onSuccess();
            }
        });
    }
}
