package app.adsdk.bridge;

import android.content.Context;

import com.talmetec.dispatch.EventDispatcher;

import java.util.HashMap;

import app.registry.components.EventReporter;

/** The registered EventReporter: hands a reported event to the analytics plugins through the dispatcher. */
public class AdSdkDelegateImpl implements EventReporter {
    @Override
    public void report(Context context, String event, HashMap params) {
        EventDispatcher.getInstance().event(context, event, params);
    }
}
