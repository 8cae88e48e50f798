/*
 * Keeps one shared list of result listeners and turns each incoming NamedCode into a success or
 * failure callback on every listener. getInstance lazily creates the single dispatcher, and
 * callers add listeners to the public list directly.
 */
package app.dialog;

import java.util.concurrent.CopyOnWriteArrayList;

import app.http.NamedCode;
import app.registry.result.listener.ResultListener2;

public class ResultDispatcher {

    public static ResultDispatcher instance;
    public CopyOnWriteArrayList<ResultListener2> listeners = new CopyOnWriteArrayList<>();

    public static ResultDispatcher getInstance() {
        if (instance == null) {
            synchronized (ResultDispatcher.class) {
                if (instance == null) {
                    instance = new ResultDispatcher();
                }
            }
        }
        return instance;
    }

    public void dispatch(NamedCode event) {
        if (event == null) return;
        for (ResultListener2 listener : listeners) {
            if (listener != null) {
                // Codes 0 and 2 count as success; any other code reports failure with a fixed -1
                // and the event's name.
                if (event.code == 0 || event.code == 2 ) {
                    listener.onSuccess();
                } else {
                    listener.onFailure( -1, event.name );
                }
            }
        }
    }

    public void onEvent(NamedCode event) {
    }

}
