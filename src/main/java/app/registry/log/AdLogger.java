package app.registry.log;

import app.registry.callback.ResultListener;

/** The account service: calls the listener back with the signed-in user id. */
public interface AdLogger {
    void register(ResultListener listener);
}
