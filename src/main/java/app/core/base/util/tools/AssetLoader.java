package app.core.base.util.tools;

import android.content.Context;

import app.asset.loader.ConfigManager;

/** Whether the app's asset config could be read, which the vivo sign-in steps need. */
public class AssetLoader {
    public static boolean isAvailable(Context context) {
        return ConfigManager.getInstance(context).isLoaded();
    }
}
