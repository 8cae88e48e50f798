// Stand-in for the VirtualView template engine's context (com.vivo.advv): holds the view manager and the
// event manager that hands template events to the processors registered for their type.
package com.vivo.advv.vaf.framework;

import android.content.Context;

import com.vivo.advv.vaf.virtualview.event.EventData;
import com.vivo.advv.vaf.virtualview.event.IEventProcessor;

import java.util.ArrayList;
import java.util.List;

public class VafContext {
    private final Context context;
    private final ViewManager viewManager;
    private final EventManager eventManager = new EventManager();

    public VafContext(Context context) {
        this.context = context;
        this.viewManager = new ViewManager(context);
    }

    public Context getContext() {
        return context;
    }

    public ViewManager getViewManager() {
        return viewManager;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    public static class EventManager {
        private final List<Integer> types = new ArrayList<>();
        private final List<IEventProcessor> processors = new ArrayList<>();

        public void register(int type, IEventProcessor processor) {
            types.add(type);
            processors.add(processor);
        }

        /** Hands an event of the given type to its processors until one consumes it. */
        public boolean emitEvent(int type, EventData data) {
            for (int i = 0; i < processors.size(); i++) {
                if (types.get(i) == type && processors.get(i).process(data)) {
                    return true;
                }
            }
            return false;
        }
    }
}
