/*
 * Abstract contract for an analytics plugin. Subclasses must implement the lifecycle hooks for
 * application create and attach and for activity create, pause, resume, destroy and result. They
 * must also implement page, profile and level tracking, the virtual-currency pay, buy, use and
 * bonus calls, and the event variants. The five methods at the end have empty bodies, so a
 * subclass that does not override them silently drops those calls.
 */
package app.adsdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/** An analytics plugin that com.talmetec.dispatch.EventDispatcher loads by class name and hands every event to. */
public abstract class AdSdkDelegate {
    public abstract boolean init(Context context);

    public abstract void setDebugMode(boolean debug);

    public abstract void applicationOnCreate(Application application);

    public abstract void applicationAttachBaseContext(Application application);

    public abstract void onCreate(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Takes a GL10 from the javax.microedition OpenGL ES binding that Android ships.
     */
    public abstract void setOpenGLContext(GL10 gl);

    public abstract void onPageStart(String page);

    public abstract void onPageEnd(String page);

    public abstract void profileSignIn(String id);

    /**
     * Overload that adds a provider alongside the id. Both profileSignIn forms are abstract, so
     * each subclass implements both.
     */
    public abstract void profileSignIn(String provider, String id);

    public abstract void profileSignOff();

    public abstract void setPlayerLevel(int level);

    public abstract void startLevel(String level);

    public abstract void finishLevel(String level, String reason);

    public abstract void failLevel(String level, String reason);

    /**
     * Two pay overloads: cash and coin with a source, or the same plus an item and an amount.
     */
    public abstract void pay(double cash, double coin, int source);

    public abstract void pay(double cash, String item, int amount, double coin, int source);

    public abstract void buy(String item, int amount, double price);

    public abstract void use(String item, int amount, double price);

    public abstract void bonus(double coin, int source);

    public abstract void bonus(String item, int amount, double price, int source);

    public abstract void setFirstLaunchEvent(Context context, List<String> events);

    /**
     * Pairs the string params with an int value, unlike the three event overloads below it.
     */
    public abstract void eventValue(Context context, String id, HashMap<String, String> data, int value);

    public abstract void event(Context context, String id);

    public abstract void event(Context context, String id, String label);

    public abstract void event(Context context, String id, HashMap<String, String> data);

    /**
     * Default no-op, like setAccountId, realTimeUpload and crashUpload after it.
     */
    public void trackCustomParameter(String name) {
    }

    public void trackCommonParameter(Map<String, Object> parameter) {
    }

    public void setAccountId(String id) {
    }

    public void realTimeUpload(String id, HashMap<String, Object> data) {
    }

    public void crashUpload(String id, HashMap<String, Object> data) {
    }
}
