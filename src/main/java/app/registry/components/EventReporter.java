package app.registry.components;

import android.content.Context;

import java.util.HashMap;

/** Reports a named event with its parameters. */
public interface EventReporter {
    void report(Context context, String event, HashMap params);
}
