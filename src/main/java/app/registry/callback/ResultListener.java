package app.registry.callback;

/** Receives a result text (the signed-in user id). */
public interface ResultListener {
    void onResult(String result);
}
