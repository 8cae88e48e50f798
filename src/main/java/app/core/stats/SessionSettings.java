/*
 * Gives AdSdkDelegate subclasses empty bodies for the lifecycle, page, profile, level, item and
 * event-value calls, so a concrete plugin only has to implement what AdSdkDelegate leaves
 * abstract.
 */
package app.core.stats;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import app.adsdk.bridge.AdSdkDelegate;

/**
 * An analytics plugin that only takes the session's events and payments: the dispatcher's other calls do nothing
 * here. Being an AdSdkDelegate, it is loaded by com.talmetec.dispatch.EventDispatcher.
 */
public abstract class SessionSettings extends AdSdkDelegate {
    /**
     * Not marked as an override; it does nothing unless a subclass replaces it.
     */
    public void trackEvent(Context context, String id, HashMap<String, String> data) {
    }

    @Override
    public void setDebugMode(boolean debug) {
    }

    /**
     * Application start-up hooks are ignored, so a subclass that needs set-up at onCreate or
     * attachBaseContext must override these itself.
     */
    @Override
    public void applicationOnCreate(Application application) {
    }

    @Override
    public void applicationAttachBaseContext(Application application) {
    }

    @Override
    public void setOpenGLContext(GL10 gl) {
    }

    @Override
    public void onPageStart(String page) {
    }

    @Override
    public void onPageEnd(String page) {
    }

    @Override
    public void profileSignIn(String id) {
    }

    @Override
    public void profileSignIn(String provider, String id) {
    }

    @Override
    public void profileSignOff() {
    }

    /**
     * The level and item calls from here down return at once; each must be overridden separately
     * to be recorded.
     */
    @Override
    public void setPlayerLevel(int level) {
    }

    @Override
    public void startLevel(String level) {
    }

    @Override
    public void finishLevel(String level, String reason) {
    }

    @Override
    public void failLevel(String level, String reason) {
    }

    @Override
    public void buy(String item, int amount, double price) {
    }

    @Override
    public void use(String item, int amount, double price) {
    }

    @Override
    public void bonus(double coin, int source) {
    }

    @Override
    public void bonus(String item, int amount, double price, int source) {
    }

    @Override
    public void setFirstLaunchEvent(Context context, List<String> events) {
    }

    /**
     * Value-carrying events are dropped here; a subclass receives them only by overriding this
     * method.
     */
    @Override
    public void eventValue(Context context, String id, HashMap<String, String> data, int value) {
    }
}
