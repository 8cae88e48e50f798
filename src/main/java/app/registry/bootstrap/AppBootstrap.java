package app.registry.bootstrap;

/** Hears that a session ad has finished, by its key. */
public interface AppBootstrap {
    void onFinished(int key);
}
