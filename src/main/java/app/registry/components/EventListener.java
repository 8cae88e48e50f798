package app.registry.components;

import java.util.HashMap;

/** Receives a named event with its parameters (UmengReporter hands it the crash SDK's log messages). */
public interface EventListener {
    void onEvent(String event, HashMap params);
}
