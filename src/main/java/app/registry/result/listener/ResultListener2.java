package app.registry.result.listener;

/** Told whether a step succeeded. */
public interface ResultListener2 {
    void onSuccess();

    void onFailure(int code, String message);
}
